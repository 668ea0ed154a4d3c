package com.renvino.desi.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvino.desi.R;
import com.renvino.desi.kahani.story.StoryDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import server.StoryServer;

/** Job 7 and the menu's Refresh (job 10), online, against the story server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryServerTest {

	HttpServer server;
	Path data;
	StoryListActivity activity;

	@Before
	public void startServerAndList() throws Exception {
		data = Files.createTempDirectory("server").resolve("stories.txt");
		Files.copy(Paths.get("stubs/server/stories.txt"), data);
		Files.copy(Paths.get("stubs/server/notice.png"), data.resolveSibling("notice.png"));
		server = StoryServer.start(0, data);
		System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopServer() {
		System.clearProperty("api.url");
		server.stop(0);
	}

	@Test
	public void openingOnlineShowsNoticeAndStoresServerStories() throws Exception {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_notify).getVisibility());
		assertEquals("नयाँ कविता एप", ((TextView) activity.findViewById(R.id.notify_title)).getText().toString());
		ImageView icon = (ImageView) activity.findViewById(R.id.notify_icon);
		for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertNotNull("Picasso loads the notice's image", icon.getDrawable());
		activity.findViewById(R.id.cv_notify).performClick();
		assertEquals(Uri.parse("market://details?id=com.example.kabita"), shadowOf(activity).getNextStartedActivity().getData());

		assertEquals(5, activity.stories.size());
		assertEquals("18", activity.stories.get(0).getId());
		assertEquals("14", activity.stories.get(4).getId());
		StoryDatabase database = new StoryDatabase(activity);
		assertEquals(8, database.loadStories(0).size());
		assertTrue(activity.preferences.getLong("timestamp", 0) > 0);
	}

	@Test
	public void refreshFromMenuAddsStoriesNewOnServer() throws Exception {
		Files.write(data, "story\t5\t19\t2026-12-15 07:00:00\tनयाँ बिहान\t<p>नयाँ कथा</p>\n".getBytes("UTF-8"),
				StandardOpenOption.APPEND);
		shadowOf(activity).clickMenuItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, activity.stories.size());
		assertEquals("19", activity.stories.get(5).getId());
	}
}
