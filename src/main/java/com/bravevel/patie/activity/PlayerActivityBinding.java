/*
 * Binds PlayerActivity to its inflated layout. The constructor finds the player and its background
 * view by resource id, stores both on the activity, and gives the background a debounced click
 * listener that calls the activity's no-argument onClick.
 */
package com.bravevel.patie.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import jcvideoplayer_lib.JCVideoPlayerStandardFresco;

public class PlayerActivityBinding<T extends PlayerActivity> implements Unbinder {
  protected T target;

  private View standardPlayerBgView;

  public PlayerActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.standardPlayer = finder.findRequiredViewAsType(source, R.id.standard_player, "field 'standardPlayer'", JCVideoPlayerStandardFresco.class);
    View view;
    view = finder.findRequiredView(source, R.id.standard_player_bg, "field 'standardPlayerBg' and method 'onClick'");
    target.standardPlayerBg = view;
    standardPlayerBgView = view;
    // A tap that follows right after an accepted one is dropped, so a double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }


  @Override 
  public void unbind() {
    this.target = null;
  }
}
