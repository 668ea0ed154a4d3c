package com.renvino.desi.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvino.desi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the reader. */
@RunWith(RobolectricTestRunner.class)
public class StoryDescriptionTest {

	@Test
	public void readerShowsStorySavesSizeAndThemeAndClosesOnUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDescriptionActivity.class)
				.putExtra("title", "Hill Path").putExtra("desc", "<p>Once upon a time</p>");
		StoryDescriptionActivity reader = Robolectric.buildActivity(StoryDescriptionActivity.class, intent).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(reader);
		WebView webView = (WebView) reader.findViewById(R.id.webView1);
		assertEquals("Hill Path", reader.getTitle().toString());
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data
				.contains("<h4>Hill Path</h4><hr/><p>Once upon a time</p>"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.adView).getVisibility());

		reader.findViewById(R.id.ll_setsize).performClick();
		SeekBar zoom = (SeekBar) reader.findViewById(R.id.seekbar_zoom);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		zoom.setProgress(51);
		shadowOf(zoom).getOnSeekBarChangeListener().onStopTrackingTouch(zoom);
		assertEquals(25, prefs.getInt("FONT", 0));
		assertEquals(25, webView.getSettings().getDefaultFontSize());
		assertEquals(View.GONE, zoom.getVisibility());

		ImageView themeIcon = (ImageView) reader.findViewById(R.id.img_theme);
		assertEquals(R.drawable.lighton, shadowOf(themeIcon.getDrawable()).getCreatedFromResId());
		reader.findViewById(R.id.ll_settheme).performClick();
		assertTrue(prefs.getBoolean("MODE", false));
		assertEquals(R.drawable.lightoff, shadowOf(themeIcon.getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("background-color:#000000"));

		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertTrue(reader.isFinishing());
	}
}
