package com.bravevel.patie.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard: while the window's visible area is shorter than the screen by more
 * than a quarter, that gap is the keyboard. The last height seen is kept, so a panel shown in the
 * keyboard's place can take its height after it hides. Before any keyboard has shown, the height
 * is DEFAULT_HEIGHT_DP.
 */
public class KeyboardHeightHelper {
    private static final int DEFAULT_HEIGHT_DP = 260;
    private final View view;
    private int keyboardHeight;

    public KeyboardHeightHelper(Context context, View view) {
        this.view = view;
        keyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measure();
            }
        });
    }

    private void measure() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int screenHeight = view.getRootView().getHeight();
        int gap = screenHeight - visible.bottom;
        if (gap > screenHeight / 4) {
            keyboardHeight = gap;
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
