/*
 * Password gate shown before the story list, using one screen in three modes: create a password,
 * log in, or change it. The password is a plain string under "pass" in the default shared
 * preferences. An empty value means none is set, so onCreate starts in create mode, otherwise in
 * log-in mode. setMode swaps field visibility and labels, and the submit and extra buttons each
 * branch on the current mode. A correct log-in, or Cancel in create mode, opens StoryListActivity
 * on a cleared stack and finishes this activity.
 */
package com.renvino.desi.kahani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvino.desi.R;

public class MainActivity extends Activity {

	EditText oldPasswordField, newPasswordField, confirmPasswordField;
	TextView messageView;
	Button extraButton;
	// 0 = create password, 1 = log in, 2 = change password
	int mode = 0;

	/**
	 * Only updates views; the click handlers read mode, so routing changes through here keeps them
	 * in step with what is shown. Values other than 0 to 2 store the mode but change nothing on
	 * screen.
	 */
	private void setMode(int newMode) {
		mode = newMode;
		switch (mode) {
		case 0:
			oldPasswordField.setVisibility(View.GONE);
			confirmPasswordField.setVisibility(View.VISIBLE);
			newPasswordField.setHint("New Password");
			confirmPasswordField.setHint("Confirm Password");
			messageView.setText("Set Your Password");
			extraButton.setText("Cancel");
			break;
		case 1:
			oldPasswordField.setVisibility(View.GONE);
			confirmPasswordField.setVisibility(View.GONE);
			newPasswordField.setHint("Password");
			messageView.setText("Log In");
			extraButton.setText("Change Password");
			break;
		case 2:
			oldPasswordField.setVisibility(View.VISIBLE);
			confirmPasswordField.setVisibility(View.VISIBLE);
			oldPasswordField.setHint("Old Password");
			newPasswordField.setHint("New Password");
			confirmPasswordField.setHint("Confirm Password");
			messageView.setText("Update Password");
			extraButton.setText("Cancel");
			break;

		default:
			break;

		}
	}

	public String getSavedPassword() {
		return PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("pass", "");
	}

	protected void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * commit writes synchronously, so getSavedPassword sees the new value straight after.
	 */
	public void savePassword(String pass) {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putString("pass", pass).commit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		oldPasswordField = (EditText) findViewById(R.id.ed_old);
		newPasswordField = (EditText) findViewById(R.id.ed_pass);
		confirmPasswordField = (EditText) findViewById(R.id.ed_confirm);
		messageView = (TextView) findViewById(R.id.txt_msg);
		extraButton = (Button) findViewById(R.id.btn_extra);
		// A stored non-empty password means setup is done, so the screen opens in log-in mode.
		if (getSavedPassword().length() > 0)
			mode = 1;
		setMode(mode);
		View.OnClickListener buttonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mode) {
				case 0:
					String newPass = newPasswordField.getText().toString();
					String confirmPass = confirmPasswordField.getText()
							.toString();
					// Passes when either field has text, so "abc" with an empty confirm field
					// reaches the equality check and fails as a mismatch; only both empty gives
					// the empty-field message.
					if (newPass.length() > 0 || confirmPass.length() > 0) {
						if (newPass.equals(confirmPass)) {
							savePassword(confirmPass);
							showToast("New password created");
							newPasswordField.setText("");
							confirmPasswordField.setText("");
							setMode(1);
						} else {
							showToast("Password not matched");
						}
					} else
						showToast("Password field empty");
					break;
				case 1:
					String tocheck = newPasswordField.getText().toString();
					String original = getSavedPassword();
					// In log-in mode newPasswordField holds the attempt; on mismatch it is cleared
					// and its hint reports the error.
					if (tocheck.equals(original)) {
						startActivity(new Intent(getApplicationContext(),
								StoryListActivity.class).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
					} else {
						newPasswordField.setText("");
						newPasswordField.setHint("Wrong Password");
					}
					break;

				case 2:
					String oldPass = oldPasswordField.getText().toString();
					String newPass2 = newPasswordField.getText().toString();
					String confirmPass2 = confirmPasswordField.getText()
							.toString();
					// Matching empty new and confirm fields save an empty password here, so the
					// next onCreate starts in create mode.
					if (getSavedPassword().equals(oldPass)) {
						if (newPass2.equals(confirmPass2)) {
							savePassword(confirmPass2);
							showToast("Password changed successfully");
							setMode(1);
						} else {
							showToast("Pasword not matched");
						}
					} else {
						oldPasswordField.setText("");
						oldPasswordField.setHint("Wrong old password");
					}
					break;
				}
			}
		};
		findViewById(R.id.btn_submit).setOnClickListener(buttonListener);
		extraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (mode) {
				// Cancel in create mode opens the story list without storing any password.
				case 0:
					startActivity(new Intent(getApplicationContext(),
							StoryListActivity.class).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
					break;
				case 1:
					// Clears the log-in attempt so it is not carried into the new-password field
					// of change mode.
					newPasswordField.setText("");
					setMode(2);
					break;
				case 2:
					setMode(1);
					break;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.trackScreen(getLocalClassName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.trackScreen(getLocalClassName());
	}
}
