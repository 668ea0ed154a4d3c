/*
 * Shows one story, passed as "title" and "desc" intent extras, in a WebView, with reader settings
 * kept in the default shared preferences. The title is prepended as a heading, and applyTheme
 * wraps the text in an HTML page whose inline CSS picks black or white colors by night mode, then
 * reloads it. Toggling the theme stores "MODE" and calls applyTheme again; a seek bar sets the
 * font size, saved as "FONT". A banner ad loads only when online, and an interstitial is loaded at
 * start, reloaded after each close and shown from finish if ready.
 */
package com.renvino.desi.kahani;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvino.desi.R;
import com.renvino.desi.kahani.story.NetworkHelper;

public class StoryDescriptionActivity extends Activity {

	WebView webView;
	String title, description;
	SeekBar zoomBar;
	boolean zoomVisible = false, nightMode = false;
	ImageView themeIcon;
	int fontSize;
	SharedPreferences prefs;
	InterstitialAd interstitialAd;

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	private void setupViews() {
		LinearLayout fontSizeView = (LinearLayout) findViewById(R.id.ll_setsize);
		LinearLayout themeView = (LinearLayout) findViewById(R.id.ll_settheme);
		themeIcon = (ImageView) findViewById(R.id.img_theme);
		zoomBar = (SeekBar) findViewById(R.id.seekbar_zoom);
		zoomBar.setVisibility(View.GONE);
		// Reads prefs, so onCreate must assign prefs before calling setupViews; applyTheme at the
		// end also needs description and webView set.
		nightMode = isNightMode();
		fontSize = getFontSize();
		// The bar holds twice the font size and onProgressChanged halves it, so the default 20
		// shows as progress 40; setProgress runs before the listener is attached, so it does not
		// touch the WebView.
		zoomBar.setProgress(fontSize * 2);
		fontSizeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomVisible = !zoomVisible;
				zoomBar.setVisibility(zoomVisible ? View.VISIBLE : View.GONE);
			}
		});
		themeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nightMode = !nightMode;
				setNightMode(nightMode);
				applyTheme(nightMode);
			}
		});
		zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb hides the bar and persists the last size.
				zoomBar.setVisibility(View.GONE);
				zoomVisible = false;
				saveFontSize(fontSize);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer truncation drops odd steps: progress 41 gives 20.5, stored as 20.
				fontSize = (int) (progress * 0.5);
				webView.getSettings().setDefaultFontSize(fontSize);
			}
		});
		applyTheme(nightMode);
	}

	public void saveFontSize(int size) {
		prefs.edit().putInt("FONT", size).commit();
	}

	protected void loadHtml(String fullHtml) {
		webView.loadDataWithBaseURL(null, fullHtml, "text/html", "UTF-8", null);
	}

	public void applyTheme(boolean nightTheme) {
		String theme = "body{background-color:#" + (nightTheme ? "000000"
				: "FFFFFF") + ";color:#"
				+ (nightTheme ? "FFFFFF" : "000000") + ";}";
		// The img rule scales images to the page width while keeping their aspect ratio.
		String fullHtml = "<html><head><style type = text/css>img { width:100%; height:auto !important;}"
				+ theme
				+ "</style></head><body>"
				+ description
				+ "</body></html>";
		themeIcon.setImageResource(nightTheme ? R.drawable.lightoff
				: R.drawable.lighton);
		loadHtml(fullHtml);
	}

	public boolean isNightMode() {
		return prefs.getBoolean("MODE", false);
	}

	public int getFontSize() {
		return prefs.getInt("FONT", 20);
	}

	public void setNightMode(boolean nightTheme) {
		prefs.edit().putBoolean("MODE", nightTheme).commit();
	}

	public void finish() {
		// The interstitial shows only if already loaded; the activity finishes either way.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		super.finish();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
		Intent i = getIntent();
		title = i.getStringExtra("title");
		description = i.getStringExtra("desc");
		description = "<h4>" + title + "</h4><hr/>" + description;
		setTitle(title);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long click, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});
		webView.setLongClickable(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setDefaultFontSize(getFontSize());
		AdView adView = (AdView) findViewById(R.id.adView);
		// Offline, the banner is hidden and no ad request is made.
		if (!NetworkHelper.isOnline(getApplicationContext()))
			adView.setVisibility(View.GONE);
		else {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		setupViews();
		webView.setKeepScreenOn(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayShowHomeEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_id));
		interstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				// Loads the next interstitial as soon as one is closed, so a later finish can show
				// it.
				loadAd();
			}
		});
		loadAd();
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The action bar's up button goes through finish so the interstitial logic runs.
			finish();
		}
		return super.onMenuItemSelected(featureId, item);
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (title != null) {
			// Spaces become hyphens, e.g. title "Old Tale" is tracked as "/Old-Tale".
			AnalyticsHelper.trackScreen("/"+title.replace(" ", "-"));
		}
	}
}
