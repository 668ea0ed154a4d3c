/*
 * Shows a list of stories read from the local database, ten more per load-more, and keeps that
 * database filled from a web service. When online, onCreate starts a chained fetch: a config
 * request first drives an optional promotion card, then story pages are requested and stored if
 * new, and the first page's new stories are inserted at the top of the list. Paging continues
 * while more than half of a page was new, after which a timestamp is saved. Tapping a story marks
 * it read in the database and in memory before opening its detail screen.
 */
package com.renvino.desi.kahani;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.renvino.desi.R;
import com.renvino.desi.kahani.story.NetworkHelper;
import com.renvino.desi.kahani.story.StoryDatabase;
import com.renvino.desi.kahani.story.StoryItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoryListActivity extends Activity {


	
	/**
	 * Backing list for the adapter; getView reads rows straight from it, so it is changed in place
	 * and followed by notifyDataSetChanged.
	 */
	ArrayList<StoryItem> stories = new ArrayList<StoryItem>();
	BaseAdapter storyAdapter;
	Typeface typeface;
	SharedPreferences preferences;
	/**
	 * Offset of the last database page loaded; starts at 0 and grows by 10 per load-more.
	 */
	int skip = 0;
	boolean loaded = false;
	StoryDatabase database;
	/**
	 * Position for the next freshly fetched story, so new stories stack at the top in arrival
	 * order above those loaded from the database; it is only ever incremented.
	 */
	int insertIndex = 0;
	boolean active = false;
	
	/**
	 * Reads the config response: active equal to 1 shows the card, anything else, including a
	 * missing key that optInt reads as 0, hides it. Missing title, description or image come back
	 * from optString as empty strings and hide their views. Parse errors are printed and leave the
	 * card as it was.
	 */
	private void showNotifyCard(String result) {


		AnalyticsHelper.log("StoryListActivity, result = " + result);
		try {
			JSONObject object = new JSONObject(result);
			boolean isActive = object.optInt("active") == 1;
			AnalyticsHelper.log("StoryListActivity, isActive = " + isActive);
			
			
			CardView cvNotify = (CardView) findViewById(R.id.cv_notify);
			
			if (!isActive) 
				cvNotify.setVisibility(View.GONE);
			else {
				
				cvNotify.setVisibility(View.VISIBLE);
				TextView title = (TextView) findViewById(R.id.notify_title);
				TextView desc = (TextView) findViewById(R.id.notify_desc);
				ImageView ivImg = (ImageView) findViewById(R.id.notify_icon);
				String titleStr = object.optString("title");
				String descStr = object.optString("description");
				String imageStr = object.optString("image");
				
				if (titleStr.isEmpty()) {
					title.setVisibility(View.GONE);
				} else {
					title.setVisibility(View.VISIBLE);
					title.setText(titleStr);
				}
				
				if (descStr.isEmpty()) {
					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					desc.setText(descStr);
				}
				
				if ( imageStr.isEmpty()) {
					ivImg.setVisibility(View.GONE);
				} else {
					ivImg.setVisibility(View.VISIBLE);
					Picasso.with(getApplicationContext()).load(imageStr).into(ivImg);
				}
				
				final String packageName = object.optString("pkg_name");
				
				cvNotify.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
						
						// Open the store page when the promoted app is not installed
						if (intent == null)
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Records when the last fetch chain ended; the Refresh menu resets this same key to 0.
	 */
	public void saveTimestamp() {

		preferences.edit().putLong("timestamp", System.currentTimeMillis()).commit();
	}

	/**
	 * A linear search by id keeps duplicates out; the loop reaching the end means no match. A new
	 * story goes in at insertIndex, so fetched stories A then B end up as A, B ahead of the
	 * earlier contents.
	 */
	public void addStory(StoryItem story) {


		int i = 0;
		for (i = 0; i < stories.size(); i++) {
			if (stories.get(i).getId().equals(story.getId()))
				break;
		}
		
		if (i == stories.size()) {
			stories.add(insertIndex, story);
			insertIndex++;
		}

		
		storyAdapter.notifyDataSetChanged();
	}

	protected void showToast(String text) {
		
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();

	}

	public void showMessageDialog(String msg, String title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();

	}

	public void showDisclaimer() {

		showMessageDialog(
				"This app is rated high maturity,"
						+ " as the content is user generated."
						+ "Please report if you find any unsuitable "
						+ "content and we will make sure to remove it from the app.",
				"Disclaimer");

	}

	public void showContactDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.contactus, null);
		builder.setTitle("Contact Us");
		builder.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	@Override
	public void onBackPressed() {

		// The NO button is the one that performs the default back action; YES only closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle("Do you want to exit ? ")
				.setMessage("No, I want to read more stories")
				.setPositiveButton("YES", null)
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						StoryListActivity.super.onBackPressed();
					}
				}).create().show();
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storylist);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		database = new StoryDatabase(getApplicationContext());
		// Replaces the initial empty list with the first database page (skip is 0 here); the
		// adapter below is built on this same list object.
		stories = database.loadStories(skip);
		typeface = Typeface
				.createFromAsset(getAssets(), "Kalimati.ttf");
		// Rows are reused through convertView, so each bind resets the background and the
		// new-marker visibility to clear what a recycled row showed before. Any error while
		// binding is printed and the row is returned as it stands.
		storyAdapter = new ArrayAdapter<StoryItem>(this, R.layout.row_storylist,stories) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View row = convertView;
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.row_storylist, null);

				try {
					StoryItem story = stories.get(position);
					TextView textView = (TextView) row
							.findViewById(R.id.txt_story_title);
					textView.setTypeface(typeface);
					textView.setText(story.getTitle());
					TextView txDate = (TextView) row.findViewById(R.id.txt_story_date);
					txDate.setTypeface(typeface);
					txDate.setText(AnalyticsHelper.formatRelativeDate(story.getDate()));
					
					if (story.isRead()) {
						row.setBackgroundResource(R.drawable.drop_shadow_selected);
						
					} else {
						row.setBackgroundResource(R.drawable.drop_shadow);
					}
					
					ImageView newMarker = (ImageView) row.findViewById(R.id.iv_new);
					// The marker shows only for a story dated within seven days that is still
					// unread.
					if (AnalyticsHelper.isRecent(story.getDate()) && !story.isRead()) {
						newMarker.setVisibility(View.VISIBLE);
					} else {
						newMarker.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return row;
			}
		};

		final LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.lv_storyylist);
		listView.setAdapter(storyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				if (position < stories.size()) {
					StoryItem story = stories.get(position);
					// Read state is written to the database and to the in-memory item so the row
					// switches to the selected background at once, without reloading.
					database.markRead(story.getId(), true);
					story.setRead(true);
					storyAdapter.notifyDataSetChanged();
					
					AnalyticsHelper.trackScreen("Story/" + story.getTitle());
					Intent intent = new Intent(getApplicationContext(),StoryDescriptionActivity.class);
					intent.putExtra("title", story.getTitle());
					intent.putExtra("desc", story.getDescription());
					intent.putExtra("date", story.getDate());
					startActivity(intent);
				}
			}
		});


		
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {


				// The offset advances before loading, so pages read are 0 in onCreate, then 10, 20
				// and so on.
				skip += 10;
				List<StoryItem> storyList = database.loadStories(skip);
				if (storyList.size() > 0) {
					
					for (int i = 0; i < storyList.size(); i++) {
						stories.add(storyList.get(i));
					}
					
					storyAdapter.notifyDataSetChanged();
					listView.finishLoading();
				}
				else showToast("No more data");
			}

		});
		
		AdView adView = (AdView) findViewById(R.id.adView);
		// Ads and the remote fetch run only when online; progress dialog id 1 comes from
		// onCreateDialog and is dismissed in the first task's onPostExecute.
		if (NetworkHelper.isOnline(getApplicationContext())) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			new FetchStoriesTask("config", skip).execute();
			showDialog(1);
		}
		else {
			showToast("No internet connection");
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes one network request per instance; onPostExecute may start the next instance, forming
	 * the config-then-story-pages chain.
	 */
	class FetchStoriesTask extends AsyncTask<Void, Void, String> {

		/**
		 * Used as the server's start parameter, separate from the activity's database skip.
		 */
		int skip = 0;

		String action = "get_kathas";

		FetchStoriesTask(String action, int skip) {
			this.action = action;
			this.skip = skip;
			AnalyticsHelper.log("StroyList, skip = " + skip + " action = " + action);
		}

		@Override
		protected String doInBackground(Void... params) {

			NetworkHelper helper = new NetworkHelper();
			AnalyticsHelper.log("StoryListActivity, skip = " + skip + " action = " + action);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("action", action));
			if (action.equals("config")) {
				data.add(new BasicNameValuePair("pkg_name", getPackageName()));
				AnalyticsHelper.log("StoryListActivity, packageName = " + getPackageName());
			}
			data.add(new BasicNameValuePair("type", "5"));
			// The first page (start 0) asks for 5 stories, later pages for 20.
			data.add(new BasicNameValuePair("limit", skip == 0 ? "5" : "20"));

			data.add(new BasicNameValuePair("start", String.valueOf(skip)));
			return helper
					.post("https://api.stories.example/v1/", data);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				// Errors in this block are ignored so that processing falls through to the story
				// parsing below.
				dismissDialog(1);
				
				// The config response only feeds the card; the story chain then begins at the
				// offset this task was given.
				if (action.equals("config")) {
					showNotifyCard(result);
					new FetchStoriesTask("get_kathas", skip).execute();
					return;
				}
			} catch (Exception e) {
				
			}
			try {

				JSONArray array = new JSONArray(result);

				int count = 0, savedCount = 0;

				count = array.length();

				for (int i = 0; i < count; i++) {
					StoryItem story = new StoryItem(array.getJSONObject(i));
					
					if (!database.isStored(story)) {
						savedCount++;
						database.insertStory(story);
						// Only the first page's new stories are pushed into the visible list; new
						// stories from later pages are only stored in the database.
						if (skip == 0) {
							addStory(story);
						}
					} 
				}

				// Keep fetching while most of the page was new
				if (count > 0 && savedCount > count / 2) {
					// For example, 20 results with 11 new (11 > 10) request the next page at skip
					// + 20, while 10 new, or an empty page, end the chain and save the timestamp.
					new FetchStoriesTask("get_kathas", skip + count).execute();
				} else
					saveTimestamp();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Only dialog id 1 is ever shown, and every id gets the same progress dialog.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading list...");
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item ids here are the numbers matched in onOptionsItemSelected.
		menu.add(0, 4, 0, "Refresh");
		menu.add(0, 3, 0, "Disclaimer");
		menu.add(0, 5, 0, "Contact Us");
		menu.add(0, 2, 0, "Rate This App");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 2:
			try {
				// Tries the store app first and falls back to the web page when no activity
				// handles the market link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}

			break;

		case 3:
			showDisclaimer();

			break;

		case 4:
			if (NetworkHelper.isOnline(getApplicationContext())) {
				new AlertDialog.Builder(this)
						.setTitle("Reload data from server")
						.setMessage("\nDo you want to continue?")
						.setPositiveButton("Okay",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showToast("Refreshing..");
										// Resets the saved timestamp to 0 and refetches, using the
										// activity's current database skip as the start offset.
										preferences.edit().putLong("timestamp", 0).commit();
										new FetchStoriesTask("get_kathas", skip)
												.execute();
									}
								}).setNegativeButton("Cancel", null).create()
						.show();
			} else
				showToast("No internet connection");

			break;
		case 5:
			showContactDialog();
			break;
		case 6:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=com.sachchi.kahani")));
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Sends a screen view named after the activity class each time it becomes visible; onStop
		// sends the same name on leaving.
		AnalyticsHelper.trackScreen(getLocalClassName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.trackScreen(getLocalClassName());
	}

}
