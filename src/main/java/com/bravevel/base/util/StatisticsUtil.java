/*
 * Thin wrappers around the TalkingData TCAgent. Event calls always pass the application instance
 * as context. Page start and end calls pass the caller's context and a page key.
 */
package com.bravevel.base.util;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.bravevel.base.YHApplication;

/**
 * TalkingData 统计
 */
public class StatisticsUtil {

	public static void onEventWithLabel(String key, String label) {
		TCAgent.onEvent(YHApplication.getInstance(), key, label);
	}

	public static void onEvent(String key) {
		TCAgent.onEvent(YHApplication.getInstance(), key);
	}

	public static void onPageStart(Context context, String key) {
		TCAgent.onPageStart(context, key);
	}

	public static void onPageEnd(Context context, String key) {
		TCAgent.onPageEnd(context, key);
	}
}
