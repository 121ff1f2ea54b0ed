/*
 * Wires the add-contact screen's layout into an AddContanctActivity and sends its clicks back to
 * that activity. The constructor finds each view by resource id through the ButterKnife Finder and
 * assigns it to a field of the target. Seven views also get a debouncing listener and are kept in
 * this binder: six pass the clicked view to onClick(View), and the back button calls the
 * no-argument onClick. unbind reverses this by clearing the 16 target fields, detaching and
 * dropping the seven listeners, and forgetting the target, so it works once, after construction.
 */
package com.bravevel.patie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.bravevel.patie.R;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Generic over subclasses of AddContanctActivity; the target is held from construction until
 * unbind and is captured by every listener installed here.
 */
public class AddContanctActivityBinding<T extends AddContanctActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to reject a second call.
   */
  protected T target;

  /**
   * Each clickable view is kept in a field of its own, apart from the target's typed field, so
   * unbind can still reach the view to clear its listener after the target's fields are nulled;
   * for the back button this is the only reference at all.
   */
  private View qrScanView;

  private View maillistView;

  private View addressView;

  private View qrDownView;

  private View qrShareView;

  private View qrSendView;

  private View backButtonView;

  /**
   * Every lookup is required: a layout without one of these ids, or with a view of another class,
   * makes the Finder throw, and the constructor stops with the earlier bindings already set and
   * the later ones not made.
   */
  public AddContanctActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Display-only views are found and cast in a single call and receive no listener.
    target.showInMyQrCodeLayout = finder.findRequiredViewAsType(source, R.id.show_in_my_qr_code_layout, "field 'showInMyQrCodeLayout'", LinearLayout.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchLayout = finder.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.imageViewBackGroundAvator = finder.findRequiredViewAsType(source, R.id.imageView_back_ground_avator, "field 'imageViewBackGroundAvator'", FrescoImageView.class);
    target.fragmentChatSessionEditSearch = finder.findRequiredViewAsType(source, R.id.fragment_chat_session_edit_search, "field 'fragmentChatSessionEditSearch'", CustomEditText.class);
    target.textViewUsername = finder.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.imageViewGender = finder.findRequiredViewAsType(source, R.id.imageView_gender, "field 'imageViewGender'", ImageView.class);
    target.imageViewPake = finder.findRequiredViewAsType(source, R.id.imageView_pake, "field 'imageViewPake'", TextView.class);
    target.imageViewQr = finder.findRequiredViewAsType(source, R.id.imageView_qr, "field 'imageViewQr'", FrescoImageView.class);
    // Clickable views take two steps: findRequiredView returns the untyped view that is stored for
    // unbind, then castView checks it against the field's class before assigning it.
    view = finder.findRequiredView(source, R.id.imageView_qr_scan, "field 'imageViewQrScan' and method 'onClick'");
    target.imageViewQrScan = finder.castView(view, R.id.imageView_qr_scan, "field 'imageViewQrScan'", ImageView.class);
    qrScanView = view;
    // The listener captures the final target, so this view keeps the activity reachable until
    // unbind removes it; DebouncingOnClickListener drops a click that arrives before an earlier
    // debounced click has been re-enabled on the main thread, so a double tap reaches onClick
    // once.
    qrScanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_maillist, "field 'imageViewMaillist' and method 'onClick'");
    target.imageViewMaillist = finder.castView(view, R.id.imageView_maillist, "field 'imageViewMaillist'", ImageView.class);
    maillistView = view;
    maillistView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_address, "field 'imageViewAddress' and method 'onClick'");
    target.imageViewAddress = finder.castView(view, R.id.imageView_address, "field 'imageViewAddress'", ImageView.class);
    addressView = view;
    addressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_qr_down, "field 'imageViewQrDown' and method 'onClick'");
    target.imageViewQrDown = finder.castView(view, R.id.imageView_qr_down, "field 'imageViewQrDown'", ImageView.class);
    qrDownView = view;
    qrDownView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_qr_share, "field 'imageViewQrShare' and method 'onClick'");
    target.imageViewQrShare = finder.castView(view, R.id.imageView_qr_share, "field 'imageViewQrShare'", ImageView.class);
    qrShareView = view;
    qrShareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_qr_send, "field 'imageViewQrSend' and method 'onClick'");
    target.imageViewQrSend = finder.castView(view, R.id.imageView_qr_send, "field 'imageViewQrSend'", ImageView.class);
    qrSendView = view;
    qrSendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageViewAvator = finder.findRequiredViewAsType(source, R.id.imageView_avator, "field 'imageViewAvator'", FrescoImageView.class);
    // The back button is bound only for its click; no field of the target receives it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backButtonView = view;
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other listeners, this calls the activity's no-argument onClick, so that
        // handler does not receive the view that was clicked.
        target.onClick();
      }
    });
  }

  /**
   * Releases the activity's view references and this binder's listeners; it may run only once per
   * binder.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These lines drop the activity's references to the layout's views; a field added to the
    // constructor needs a matching line here, or the activity keeps holding that view.
    target.showInMyQrCodeLayout = null;
    target.title = null;
    target.searchLayout = null;
    target.imageViewBackGroundAvator = null;
    target.fragmentChatSessionEditSearch = null;
    target.textViewUsername = null;
    target.imageViewGender = null;
    target.imageViewPake = null;
    target.imageViewQr = null;
    target.imageViewQrScan = null;
    target.imageViewMaillist = null;
    target.imageViewAddress = null;
    target.imageViewQrDown = null;
    target.imageViewQrShare = null;
    target.imageViewQrSend = null;
    target.imageViewAvator = null;

    // Each listener holds the target, so it is removed before the view field is dropped; otherwise
    // the view would keep the activity reachable through its listener.
    qrScanView.setOnClickListener(null);
    qrScanView = null;
    maillistView.setOnClickListener(null);
    maillistView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    qrDownView.setOnClickListener(null);
    qrDownView = null;
    qrShareView.setOnClickListener(null);
    qrShareView = null;
    qrSendView.setOnClickListener(null);
    qrSendView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Cleared last so that the check at the top of unbind sees null on any later call.
    this.target = null;
  }
}
