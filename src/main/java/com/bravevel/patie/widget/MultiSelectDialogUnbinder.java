/*
 * Wires a MultiSelectDialog's view fields and click handling to views found in a source through
 * ButterKnife's Finder, and undoes that wiring. The constructor looks up each required view by id
 * and stores it on the target. Clicks on the add-tag, cancel and ok views go to the target's
 * single onClick(View). Those three views are also kept in this object's own fields so that unbind
 * can detach their listeners. Unbind then clears the target's fields and drops the target.
 */
package com.bravevel.patie.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import eightbitlab.com.blurview.BlurView;

public class MultiSelectDialogUnbinder<T extends MultiSelectDialog> implements Unbinder {
  /**
   * The dialog being bound; unbind sets it to null, so any later unbind call returns at once and
   * does nothing.
   */
  protected T target;

  private View addCustomTagView;

  private View cancelView;

  private View okView;

  /**
   * Each findRequired call fails with its description string when the id is missing from source,
   * so the layout must contain every id used here.
   */
  public MultiSelectDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.edtAddTag = finder.findRequiredViewAsType(source, R.id.edt_add_tag, "field 'edtAddTag'", EditText.class);
    target.layoutMultiTitle = finder.findRequiredViewAsType(source, R.id.layout_multi_title, "field 'layoutMultiTitle'", TextView.class);
    // The add-tag view is looked up once as a plain View for the listener and then cast to
    // TextView for the field, so both refer to the same instance.
    View view = finder.findRequiredView(source, R.id.add_custom_tag, "field 'addCustomTag' and method 'onClick'");
    target.addCustomTag = finder.castView(view, R.id.add_custom_tag, "field 'addCustomTag'", TextView.class);
    addCustomTagView = view;
    // ButterKnife's debouncing listener drops a click that arrives before it re-enables after a
    // previous one. All three buttons forward to the same onClick, which must branch on the view
    // id.
    addCustomTagView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutMultiSelectList = finder.findRequiredViewAsType(source, R.id.layout_multi_select_list, "field 'layoutMultiSelectList'", RecyclerView.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line1 = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    view = finder.findRequiredView(source, R.id.layout_multi_select_cancel, "field 'layoutMultiSelectCancel' and method 'onClick'");
    target.layoutMultiSelectCancel = finder.castView(view, R.id.layout_multi_select_cancel, "field 'layoutMultiSelectCancel'", TextView.class);
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityMainBlurView = finder.findRequiredViewAsType(source, R.id.activity_main_blurView, "field 'activityMainBlurView'", BlurView.class);
    target.addCustomTagLayout = finder.findRequiredViewAsType(source, R.id.add_custom_tag_layout, "field 'addCustomTagLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.layout_multi_select_ok, "field 'layoutMultiSelectOk' and method 'onClick'");
    target.layoutMultiSelectOk = finder.castView(view, R.id.layout_multi_select_ok, "field 'layoutMultiSelectOk'", TextView.class);
    okView = view;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }
    target.edtAddTag = null;
    target.layoutMultiTitle = null;
    target.addCustomTag = null;
    target.layoutMultiSelectList = null;
    target.line = null;
    target.line1 = null;
    target.layoutMultiSelectCancel = null;
    target.activityMainBlurView = null;
    target.addCustomTagLayout = null;
    target.layoutMultiSelectOk = null;

    // Listeners are detached because each anonymous listener holds the target; leaving them set
    // would keep the dialog reachable from these views.
    addCustomTagView.setOnClickListener(null);
    addCustomTagView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
