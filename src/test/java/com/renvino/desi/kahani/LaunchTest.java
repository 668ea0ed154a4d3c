package com.renvino.desi.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvino.desi.R;
import com.renvino.desi.kahani.story.StoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Job 1: a fresh install starts MainApplication and SplashActivity, which copies the bundled
 * stories in and opens the password screen after 2 s. Run alone, this is the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchPreparesDatabaseAndOpensPasswordScreen() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("subscribed to subscribe", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
		assertEquals(4, new StoryDatabase(splash).loadStories(0).size());
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity gate = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Set Your Password", ((TextView) gate.findViewById(R.id.txt_msg)).getText().toString());
	}
}
