package com.renvino.desi.kahani.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseTest {

	StoryDatabase database = new StoryDatabase(RuntimeEnvironment.getApplication());

	StoryItem store(String id, String date) throws Exception {
		StoryItem story = new StoryItem(new JSONObject().put("id", id).put("date", date));
		database.insertStory(story);
		return story;
	}

	@Test
	public void pagesTenAtATimeNewestFirstUntilTheEnd() throws Exception {
		for (int day : new int[] { 5, 12, 1, 9, 3, 11, 7, 2, 10, 4, 8, 6 }) {
			store("d" + day, String.format("2026-03-%02d 08:00:00", day));
		}
		List<StoryItem> first = database.loadStories(0);
		assertEquals(10, first.size());
		assertEquals("d12", first.get(0).getId());
		assertEquals("d3", first.get(9).getId());
		List<StoryItem> second = database.loadStories(10);
		assertEquals(2, second.size());
		assertEquals("d1", second.get(1).getId());
		assertTrue(database.loadStories(20).isEmpty());
	}

	@Test
	public void storedAndReadAreKeptById() throws Exception {
		StoryItem story = store("7", "2026-03-01 08:00:00");
		assertTrue(database.isStored(new StoryItem(new JSONObject().put("id", "7"))));
		assertFalse(database.isStored(new StoryItem(new JSONObject().put("id", "8"))));
		assertFalse(database.loadStories(0).get(0).isRead());
		database.markRead(story.getId(), true);
		assertTrue(database.loadStories(0).get(0).isRead());
		database.markRead(story.getId(), false);
		assertFalse(database.loadStories(0).get(0).isRead());
	}
}
