// Stand-in for Firebase Cloud Messaging: no push service; a topic subscription is only logged
// under the tag "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

	public static FirebaseMessaging getInstance() {
		return new FirebaseMessaging();
	}

	public void subscribeToTopic(String topic) {
		Log.i("FirebaseMessaging", "subscribed to " + topic);
	}
}
