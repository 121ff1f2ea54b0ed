/*
 * Binds a FileDetailActivity's views into its fields with Butter Knife's Finder: the background
 * image, title, file logo, name, description, submit button and download ProgressBar. Clicks on
 * the submit and back buttons go to the activity's onClick(View). unbind() nulls those fields and
 * the binding's two click-view references, then nulls target so a further call throws
 * IllegalStateException.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

public class FileDetailActivityBinding<T extends FileDetailActivity> implements Unbinder {
  protected T target;

  private View submitView;

  private View backView;

  public FileDetailActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.appBg = finder.findRequiredViewAsType(source, R.id.app_bg, "field 'appBg'", FrescoImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.fileLogo = finder.findRequiredViewAsType(source, R.id.file_logo, "field 'fileLogo'", ImageView.class);
    target.fileName = finder.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileDescription = finder.findRequiredViewAsType(source, R.id.file_description, "field 'fileDescription'", TextView.class);
    // btn_submit is found once as a View, cast to Button for the field and kept in submitView for
    // the listener; a non-Button at that id throws IllegalStateException.
    View view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    submitView = view;
    // Both listeners forward the clicked view, so onClick(View) separates submit from back by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadProgress = finder.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind already finished; this stops a second one before any
    // field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBg = null;
    target.title = null;
    target.fileLogo = null;
    target.fileName = null;
    target.fileDescription = null;
    target.btnSubmit = null;
    target.downloadProgress = null;

    submitView = null;
    backView = null;

    this.target = null;
  }
}
