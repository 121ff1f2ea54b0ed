/*
 * Measures every child against the menu's own specs, pins the first child to the bottom-right
 * corner and places the others on an arc of radius 110dp around that child's centre.
 * onFinishInflate makes the first child call toggleMenu and hides the entries, so the menu starts
 * closed to match open=false. toggleMenu flips the flag, rotates the button and fades the entries
 * in or out, hiding them once a fade-out ends. Layout returns early with no children, while
 * toggling reads child 0 as the button.
 */
package com.bravevel.patie.widget.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fan-out menu. The first child is the menu button, in the bottom-right corner; the other children
 * are the entries, laid on a quarter circle around it while the menu is open and hidden while it
 * is closed. The button toggles the menu; the entries keep the click listeners their owner sets.
 */
public class ArcMenu extends ViewGroup {
    private static final int ANIM_DURATION = 200;
    private final int radius;
    private boolean open = false;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Radius converted once to pixels, the distance from the button's centre to each entry's
        // centre.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
        }
        // Starting at 1 keeps the button visible while hiding every entry.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured first so onLayout can read its measured width and height.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View button = getChildAt(0);
        int bw = button.getMeasuredWidth();
        int bh = button.getMeasuredHeight();
        // The arc is centred on the button's own centre, half its size in from the corner.
        int centerX = width - bw / 2;
        int centerY = height - bh / 2;
        button.layout(width - bw, height - bh, width, height);
        int items = getChildCount() - 1;
        for (int i = 0; i < items; i++) {
            View child = getChildAt(i + 1);
            // Entries spread evenly from straight up (90°) to straight left (180°).
            double angle = items == 1 ? Math.PI * 3 / 4 : Math.PI / 2 + Math.PI / 2 * i / (items - 1);
            // Three entries get 90°, 135° and 180°; with radius 300px the 135° one sits at
            // centreX-212, centreY-212, since a negative cosine moves left and subtracting the
            // sine moves up. A lone entry sits at 135°.
            int cx = (int) (centerX + radius * Math.cos(angle));
            int cy = (int) (centerY - radius * Math.sin(angle));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The entry is placed so its centre falls on (cx, cy).
            child.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void toggleMenu() {
        open = !open;
        View button = getChildAt(0);
        // The button turns 45° while open and back to 0 when closed.
        button.animate().rotation(open ? 45 : 0).setDuration(ANIM_DURATION).start();
        for (int i = 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (open) {
                child.setVisibility(View.VISIBLE);
                // Starting from transparent makes each opening fade in from nothing, even after a
                // fade-out was cut short.
                child.setAlpha(0f);
                // The null end action leaves this fade-in with nothing to run at its end, so it
                // never hides the entry.
                child.animate().alpha(1f).setDuration(ANIM_DURATION).withEndAction(null).start();
            } else {
                child.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Entries become GONE only after fading out, so they stay visible until
                        // then and then stop taking clicks.
                        child.setVisibility(View.GONE);
                    }
                }).start();
            }
        }
    }

    public void closeMenu() {
        // Toggling only when open means calling this on a closed menu does nothing.
        if (open) {
            toggleMenu();
        }
    }
}
