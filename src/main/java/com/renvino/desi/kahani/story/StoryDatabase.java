package com.renvino.desi.kahani.story;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stored stories, in the database "story". SplashActivity copies the bundled assets/story,
 * which has this schema and version, over it when it holds no stories.
 */
public class StoryDatabase extends SQLiteOpenHelper {

	public StoryDatabase(Context context) {
		super(context, "story", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE stories (id TEXT PRIMARY KEY, title TEXT, description TEXT,"
				+ " date TEXT, read INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns at most 10 stories from offset skip, newest first.
	 */
	public ArrayList<StoryItem> loadStories(int skip) {
		ArrayList<StoryItem> list = new ArrayList<StoryItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, title, description, date, read FROM stories"
						+ " ORDER BY date DESC, id DESC LIMIT 10 OFFSET ?",
				new String[] { String.valueOf(skip) });
		try {
			while (cursor.moveToNext()) {
				JSONObject object = new JSONObject();
				for (int i = 0; i < 4; i++) {
					object.put(cursor.getColumnName(i), cursor.getString(i));
				}
				StoryItem story = new StoryItem(object);
				story.setRead(cursor.getInt(4) != 0);
				list.add(story);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	public boolean isStored(StoryItem story) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "stories", "id = ?",
				new String[] { story.getId() }) > 0;
	}

	/**
	 * Stores the story unread.
	 */
	public void insertStory(StoryItem story) {
		ContentValues values = new ContentValues();
		values.put("id", story.getId());
		values.put("title", story.getTitle());
		values.put("description", story.getDescription());
		values.put("date", story.getDate());
		getWritableDatabase().insert("stories", null, values);
	}

	public void markRead(String id, boolean read) {
		ContentValues values = new ContentValues();
		values.put("read", read ? 1 : 0);
		getWritableDatabase().update("stories", values, "id = ?", new String[] { id });
	}
}
