// Stand-in for Google Mobile Ads' AdListener: callers override what they need.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
