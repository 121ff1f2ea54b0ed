/*
 * Shared date formats, plus helpers that measure the absolute gap between two dates in a unit
 * given as a count of milliseconds.
 */
package com.bravevel.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    
	public static long toMillis(Date time) {

		return time.getTime();
	}

	/**
	 * unit must be one of the listed millisecond counts; any other value returns -1. The gap is
	 * taken as an absolute value and truncated, so 90000 ms in minutes (60000) gives 1.
	 */
	private static long convertToUnit(long milliseconds, int unit) {

		long result = -1;
		switch (unit) {

			case 1: // 毫秒
			case 1000: // 秒
			case 60000: // 分钟
			case 3600000: // 小时
			case 86400000: // 天
				result = Math.abs(milliseconds) / unit;
				break;
		}
		return result;
	}

	public static long diffInUnits(Date t1, Date t2, int unit) {

		return convertToUnit((toMillis(t2) - toMillis(t1)), unit);
	}

	public static Date now() {

		return new Date();
	}

	/**
	 * Because the gap is absolute, a date in the past and a date in the future the same distance
	 * away give the same result.
	 */
	public static long timeSince(Date t, int unit) {
		return diffInUnits(now(), t, unit);
	}

}
