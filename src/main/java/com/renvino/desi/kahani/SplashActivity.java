/*
 * Splash screen that, on a background task, copies the bundled "story" database from assets to the
 * app's database path when loadStories(0) returns no stories, then waits two seconds and opens
 * MainActivity. The timer starts in onPostExecute, so the password screen opens only after the
 * copy ends, or after a failure that is printed and ignored.
 */
package com.renvino.desi.kahani;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.renvino.desi.R;
import com.renvino.desi.kahani.story.StoryDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SplashActivity extends Activity {

	private void prepareDatabase() {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				StoryDatabase db = new StoryDatabase(SplashActivity.this);
				// copy the bundled database from assets when no stories are present
				if (db.loadStories(0).size() <= 0) {
					File dbFile = getDatabasePath("story");
					try (InputStream is = getAssets().open("story");
							FileOutputStream os = new FileOutputStream(dbFile)) {
						byte[] buffer = new byte[8192];
						int length;
						// read returns -1 at end of stream, which ends the loop; each pass writes
						// only the bytes read, up to 8192.
						while ((length = is.read(buffer)) > 0) {
							os.write(buffer, 0, length);
						}
						try {
							os.flush();
							os.close();
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			};

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				openMainAfterDelay();
			};
		}.execute();
	}

	public void openMainAfterDelay() {
		// The interval equals the total time, so onTick does nothing and only onFinish matters.
		new CountDownTimer(2000, 2000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				startActivity(new Intent(SplashActivity.this,
						MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		}.start();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		prepareDatabase();
	}
}
