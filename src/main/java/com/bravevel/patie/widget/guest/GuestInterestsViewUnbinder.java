/*
 * Attaches the six interest tag views of a GuestInterestsView to its fields and routes their
 * clicks to the target's onClick, then fills its title TextView and six line views. All lookups
 * happen once, in the constructor, through the Finder. The constructor also keeps its own
 * reference to each clickable view so that unbind can remove the listeners later. unbind
 * dereferences those references without checks and then nulls them, so it must be called at most
 * once, after construction.
 */
package com.bravevel.patie.widget.guest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

/**
 * Binds the views and click handlers of {@link GuestInterestsView}.
 */
public class GuestInterestsViewUnbinder<T extends GuestInterestsView> implements Unbinder {
  /**
   * Cleared by unbind. The click listeners capture the constructor's final parameter rather than
   * this field, so they keep calling onClick until unbind removes them.
   */
  protected T target;

  /**
   * This field and the five after it hold the same View objects assigned to the target's tag
   * fields. They let unbind reach each view after the target reference is dropped.
   */
  private View sportView;

  private View musicView;

  private View foodView;

  private View movieView;

  private View bookView;

  private View travelView;

  public GuestInterestsViewUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Fails with an error naming this field and method if the id is absent from source, so every
    // tag id must exist in the layout.
    view = finder.findRequiredView(source, R.id.layout_guest_interests_sport, "field 'layoutGuestInterestsSport' and method 'onClick'");
    // The cast checks that the view is a GuestInterestsTagView. A layout that uses another view
    // type fails here rather than at first use.
    target.layoutGuestInterestsSport = finder.castView(view, R.id.layout_guest_interests_sport, "field 'layoutGuestInterestsSport'", GuestInterestsTagView.class);
    sportView = view;
    // The debouncing listener suppresses clicks that follow a previous one in quick succession, so
    // a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six tags share the same onClick, so the target has to tell them apart by the id of
        // the view passed in.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_interests_music, "field 'layoutGuestInterestsMusic' and method 'onClick'");
    target.layoutGuestInterestsMusic = finder.castView(view, R.id.layout_guest_interests_music, "field 'layoutGuestInterestsMusic'", GuestInterestsTagView.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_interests_food, "field 'layoutGuestInterestsFood' and method 'onClick'");
    target.layoutGuestInterestsFood = finder.castView(view, R.id.layout_guest_interests_food, "field 'layoutGuestInterestsFood'", GuestInterestsTagView.class);
    foodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_interests_movie, "field 'layoutGuestInterestsMovie' and method 'onClick'");
    target.layoutGuestInterestsMovie = finder.castView(view, R.id.layout_guest_interests_movie, "field 'layoutGuestInterestsMovie'", GuestInterestsTagView.class);
    movieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_interests_book, "field 'layoutGuestInterestsBook' and method 'onClick'");
    target.layoutGuestInterestsBook = finder.castView(view, R.id.layout_guest_interests_book, "field 'layoutGuestInterestsBook'", GuestInterestsTagView.class);
    bookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_guest_interests_travel, "field 'layoutGuestInterestsTravel' and method 'onClick'");
    target.layoutGuestInterestsTravel = finder.castView(view, R.id.layout_guest_interests_travel, "field 'layoutGuestInterestsTravel'", GuestInterestsTagView.class);
    travelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Combines lookup and cast in one call. The title and line views get no listener, so no
    // reference is kept for unbind.
    target.layoutGuestInterestsTitle = finder.findRequiredViewAsType(source, R.id.layout_guest_interests_title, "field 'layoutGuestInterestsTitle'", TextView.class);
    // The line views are taken as plain View with no cast, so any view type under these ids is
    // accepted.
    target.lineSport = finder.findRequiredView(source, R.id.line_sport, "field 'lineSport'");
    target.lineMusic = finder.findRequiredView(source, R.id.line_music, "field 'lineMusic'");
    target.lineFood = finder.findRequiredView(source, R.id.line_food, "field 'lineFood'");
    target.lineMovie = finder.findRequiredView(source, R.id.line_movie, "field 'lineMovie'");
    target.lineBook = finder.findRequiredView(source, R.id.line_book, "field 'lineBook'");
    target.lineTravel = finder.findRequiredView(source, R.id.line_travel, "field 'lineTravel'");
  }

  @Override
  public void unbind() {
    // Release the listeners and references held by this binding
    sportView.setOnClickListener(null);
    // Cleared only after its listener is detached, because the listener is removed through this
    // reference.
    sportView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    foodView.setOnClickListener(null);
    foodView = null;
    movieView.setOnClickListener(null);
    movieView = null;
    bookView.setOnClickListener(null);
    bookView = null;
    travelView.setOnClickListener(null);
    travelView = null;
    // Dropped last, after every listener is removed. The target's own view fields are not cleared
    // here and still point at the views.
    target = null;
  }
}
