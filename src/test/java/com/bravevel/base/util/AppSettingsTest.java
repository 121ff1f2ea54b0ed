package com.bravevel.base.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void keepsValuesInTheSettingsFile() {
		Context context = RuntimeEnvironment.getApplication();
		AppSettings.getInstance(context).putString2("login_id", "13800000000");

		assertEquals("13800000000", AppSettings.getInstance(context).getString("login_id", null));
		assertEquals("13800000000",
				context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("login_id", null));
	}
}
