/*
 * Static helpers shared by the screens: sending a screen view through the application-wide
 * analytics tracker, parsing story date strings, turning a timestamp into relative text, and
 * deciding whether a date is at most a week old. The date methods print and swallow parse errors
 * instead of throwing.
 */
package com.renvino.desi.kahani;

import android.text.format.DateUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AnalyticsHelper {

	public static void trackScreen(String screenName) {
		
		Tracker tracker = MainApplication.tracker;
		tracker.setScreenName(screenName);
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static Date parseDate(String date) {
		Date result = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			result =  format.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String formatRelativeDate(String when) {
		String result = "Just Now";
		
		if (when == null || when.isEmpty()) return result;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Input is read as GMT+5:45 wall-clock time, then compared with the device's current
			// instant.
			format.setTimeZone(TimeZone.getTimeZone("GMT+5:45"));
			Date date = format.parse(when);
			CharSequence rSeq = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
			result = String.valueOf(rSeq);
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the raw input text is shown instead of the "Just Now" default.
			result = when;
		}
		return result;
	}
	
	public static boolean isRecent(String when) {
		
		Date now = new Date();
		Date date = parseDate(when);
		
		long diffMillis = now.getTime() - date.getTime() ;
		
		log(" time  = " + diffMillis/DateUtils.DAY_IN_MILLIS);
		// Integer division truncates, so 7 days 23 hours gives 7 and still counts as recent while
		// 8 days does not; a future date gives a negative value and also counts.
		return (diffMillis/DateUtils.DAY_IN_MILLIS <= 7);
	}
	
	public static void log(String str) {
		System.out.println(str);
	}
}
