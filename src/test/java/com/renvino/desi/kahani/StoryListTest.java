package com.renvino.desi.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvino.desi.R;
import com.renvino.desi.kahani.story.StoryDatabase;
import com.renvino.desi.kahani.story.StoryItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Jobs 5, 6, 8, 10, 11 and 12, offline, on 12 stored stories. */
@RunWith(RobolectricTestRunner.class)
public class StoryListTest {

	StoryDatabase database;

	static StoryItem story(String id, String date) throws Exception {
		return new StoryItem(new JSONObject().put("id", id).put("title", "Title " + id)
				.put("description", "<p>Story " + id + "</p>").put("date", date));
	}

	@Before
	public void storeStories() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		database = new StoryDatabase(context);
		for (int i = 1; i <= 11; i++) {
			database.insertStory(story("s" + i, String.format("2020-01-%02d 10:00:00", i)));
		}
		SimpleDateFormat nepalTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nepalTime.setTimeZone(TimeZone.getTimeZone("GMT+5:45"));
		database.insertStory(story("new", nepalTime.format(new Date())));
		database.markRead("s11", true);
	}

	@Test
	public void listShowsNewestPageWithReadAndNewMarks() {
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(10, activity.stories.size());
		assertEquals("new", activity.stories.get(0).getId());
		assertEquals("s3", activity.stories.get(9).getId());

		View fresh = activity.storyAdapter.getView(0, null, null);
		TextView title = (TextView) fresh.findViewById(R.id.txt_story_title);
		assertEquals("Title new", title.getText().toString());
		assertNotEquals(Typeface.DEFAULT, title.getTypeface());
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.iv_new).getVisibility());
		assertEquals(R.drawable.drop_shadow, shadowOf(fresh.getBackground()).getCreatedFromResId());
		View read = activity.storyAdapter.getView(1, null, null);
		assertEquals(R.drawable.drop_shadow_selected, shadowOf(read.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, read.findViewById(R.id.iv_new).getVisibility());
		assertEquals("Jan 11, 2020", ((TextView) read.findViewById(R.id.txt_story_date)).getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsNextPageThenSaysNoMoreData() {
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lv_storyylist);
		list.onScroll(list, 5, 6, 11);
		assertEquals("a layout pass loads nothing", 10, activity.stories.size());

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 5, 6, 11);
		assertEquals(12, activity.stories.size());
		assertEquals("s1", activity.stories.get(11).getId());
		list.onScroll(list, 7, 6, 13);
		assertEquals("No more data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clickingStoryMarksItReadAndOpensReader() {
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lv_storyylist);
		list.performItemClick(null, 0, 0);

		assertTrue(database.loadStories(0).get(0).isRead());
		assertEquals(R.drawable.drop_shadow_selected,
				shadowOf(activity.storyAdapter.getView(0, null, null).getBackground()).getCreatedFromResId());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryDescriptionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Title new", intent.getStringExtra("title"));
		assertEquals("<p>Story new</p>", intent.getStringExtra("desc"));
	}

	@Test
	public void menuShowsDisclaimerContactAndRatePages() {
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(3);
		assertEquals("Disclaimer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(activity).clickMenuItem(5);
		AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Contact Us", shadowOf(contact).getTitle().toString());
		assertTrue(((TextView) shadowOf(contact).getView()).getText().toString().contains("stories.example"));

		shadowOf(activity).clickMenuItem(2);
		assertEquals(Uri.parse("market://details?id=com.renvino.desi"), shadowOf(activity).getNextStartedActivity().getData());
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.renvino.desi"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(2);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void backAsksBeforeLeaving() {
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit ? ", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensAndOpenedStoriesAreReported() {
		Robolectric.buildActivity(MainActivity.class).setup();
		StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
		((LoadMoreListView) activity.findViewById(R.id.lv_storyylist)).performItemClick(null, 0, 0);
		Robolectric.buildActivity(StoryDescriptionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.append(item.msg).append(',');
		}
		assertEquals("kahani.MainActivity,kahani.StoryListActivity,Story/Title new,/Title-new,", hits.toString());
	}
}
