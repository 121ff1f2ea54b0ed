package com.bravevel.patie.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * Wraps an activity's base context so its text is laid out at font scale 1: the system font size
 * setting does not stretch the app's fixed-size layouts.
 */
public class FontContextWrapper extends ContextWrapper {

    public FontContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        return new FontContextWrapper(context.createConfigurationContext(configuration));
    }
}
