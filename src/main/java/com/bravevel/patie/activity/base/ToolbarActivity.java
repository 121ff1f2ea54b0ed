/*
 * Base screen that turns the layout's toolbar into the action bar, with a title TextView and a
 * custom back TextView. Subclasses call initToolbar after their layout is set, since it looks
 * views up by id. initToolbar strips ImageButton children, fixes the toolbar height at 48dp, then
 * inserts the back button, whose tap calls goBack.
 */
package com.bravevel.patie.activity.base;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.PatieUtils;

public abstract class ToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;

    protected TextView toolbarTitle;

    protected TextView backButton;

    protected void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setMaxEms(15);

        setSupportActionBar(toolbar);

        cleanToolbar();

        addBackButton();
    }

    /**
     * Removes ImageButton children from the toolbar, then sets its height to 48dp converted to
     * pixels for the screen density.
     */
    private void cleanToolbar() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof  ImageButton) {
                Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 0;
                view.setPadding(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                toolbar.removeView(view);
            }
        }

        PatieUtils.setViewSize(toolbar, -1, DensityUtils.dipToPx(this, 48.0F));
    }

    protected void addBackButton() {
        // Zeroing both kinds of inset lets the back button sit flush against the toolbar's start
        // edge.
        toolbar.setContentInsetsRelative(0, 0);

        toolbar.setContentInsetsAbsolute(0, 0);

        backButton = new TextView(this);
        backButton.setText("");
        backButton.setTextColor(getResources().getColor(R.color.app_main_color));
        backButton.setTextSize(16);
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_back_gray), null, null, null);
        // The text is empty, so only the back icon shows. The padding gives 10dp on the right,
        // plus 2dp between the icon and the text.
        backButton.setPadding(0, 0, DensityUtils.dipToPx(this, 10.0F), 0);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setCompoundDrawablePadding(DensityUtils.dipToPx(this, 2.0F));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Index 0 places the button before all other toolbar children.
        toolbar.addView(backButton, 0);

        PatieUtils.setViewSize(backButton, -2, DensityUtils.dipToPx(this, 48.0F));
    }

    protected void setTitleText(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Subclasses override this to intercept back taps; by default the screen just finishes.
     */
    protected void goBack() {
        finish();
    }

}
