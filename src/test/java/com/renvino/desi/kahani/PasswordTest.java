package com.renvino.desi.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvino.desi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: the password gate in its three modes. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	MainActivity gate;

	MainActivity open(String savedPassword) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pass", savedPassword).commit();
		return gate = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	EditText field(int id) {
		return (EditText) gate.findViewById(id);
	}

	void submit(String old, String pass, String confirm) {
		field(R.id.ed_old).setText(old);
		field(R.id.ed_pass).setText(pass);
		field(R.id.ed_confirm).setText(confirm);
		gate.findViewById(R.id.btn_submit).performClick();
	}

	String message() {
		return ((TextView) gate.findViewById(R.id.txt_msg)).getText().toString();
	}

	void assertOpenedStoryList() {
		assertEquals(StoryListActivity.class.getName(),
				shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void createsPasswordFromMatchingPair() {
		open("");
		submit("", "", "");
		assertEquals("Password field empty", ShadowToast.getTextOfLatestToast());
		submit("", "ab12", "ab21");
		assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
		submit("", "ab12", "ab12");
		assertEquals("New password created", ShadowToast.getTextOfLatestToast());
		assertEquals("ab12", gate.getSavedPassword());
		assertEquals("Log In", message());
	}

	@Test
	public void cancelOnFirstRunOpensStoryList() {
		open("");
		gate.findViewById(R.id.btn_extra).performClick();
		assertOpenedStoryList();
	}

	@Test
	public void logsInOnlyWithSavedPassword() {
		open("ab12");
		assertEquals("Log In", message());
		submit("", "nope", "");
		assertEquals("", field(R.id.ed_pass).getText().toString());
		assertEquals("Wrong Password", field(R.id.ed_pass).getHint().toString());
		submit("", "ab12", "");
		assertOpenedStoryList();
	}

	@Test
	public void changesPasswordAfterRightOldOne() {
		open("ab12");
		gate.findViewById(R.id.btn_extra).performClick();
		assertEquals("Update Password", message());
		submit("wrong", "cd34", "cd34");
		assertEquals("Wrong old password", field(R.id.ed_old).getHint().toString());
		submit("ab12", "cd34", "cd43");
		assertEquals("Pasword not matched", ShadowToast.getTextOfLatestToast());
		submit("ab12", "cd34", "cd34");
		assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("cd34", gate.getSavedPassword());
		assertEquals("Log In", message());
		gate.findViewById(R.id.btn_extra).performClick();
		gate.findViewById(R.id.btn_extra).performClick();
		assertEquals("Log In", message());
	}
}
