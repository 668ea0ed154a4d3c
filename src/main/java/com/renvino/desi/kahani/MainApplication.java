/*
 * Process-wide setup run once at app start: subscribes to the "subscribe" messaging topic and
 * builds an analytics tracker with exception reporting, advertising-id collection and automatic
 * activity tracking, kept in static fields.
 */
package com.renvino.desi.kahani;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainApplication extends Application {

	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseMessaging.getInstance().subscribeToTopic("subscribe");
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

	}

}
