/*
 * Tests Facebook sign-in on the login screen, sharing a deal, and the sign-in that sharing starts
 * when logged out. Session.signInAs chooses the account the Facebook stub answers with, or none;
 * its second argument is true where sharing succeeds and false where the publish permission is
 * declined. The stub answers on the main looper and records posts. Sign-ins are clicked and then
 * awaited until the screen finishes or an entry appears under the log tag "Code". Setting
 * server.down makes the stub deals server fail.
 */
package com.ixvevel.td;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.ixvevel.td.util.LoginPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Facebook sign-in, sharing a deal, and Facebook sign-in on the deal screen. */
public class FacebookTest extends AppTest {

	/**
	 * A null email leaves the account without an email field.
	 */
	static JSONObject account(String email) throws Exception {
		JSONObject account = new JSONObject().put("id", "4711").put("name", "Asha Rao")
				.put("first_name", "Asha").put("last_name", "Rao").put("gender", "female");
		return email == null ? account : account.put("email", email);
	}

	private static LoginActivity logInWithFacebook() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.fbloginbtn).performClick();
		// A failed sign-in is detected by a log entry under "Code", a successful one by the screen
		// finishing.
		waitUntil(() -> login.isFinishing() || !ShadowLog.getLogsForTag("Code").isEmpty());
		return login;
	}

	@Test
	public void facebookSignInLogsIn() throws Exception {
		JSONObject account = account("asha@example.com");
		// Sign-in must succeed without the gender field.
		account.remove("gender");
		Session.signInAs(account, false);
		LoginActivity login = logInWithFacebook();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertLoggedInAs("asha@example.com");
	}

	@Test
	public void facebookSignInFailures() throws Exception {
		// There are three failures, in order: the deals server is down, the account has no email,
		// and there is no account at all, which leaves the session closed.
		server.down = true;
		Session.signInAs(account("asha@example.com"), false);
		assertFalse(logInWithFacebook().isFinishing());
		assertFalse(LoginPreference.isLogin());

		server.down = false;
		// Clearing the log keeps the next wait from ending on the previous attempt's entry.
		ShadowLog.clear();
		// Resetting the active session makes each attempt open a new one.
		Session.setActiveSession(null);
		Session.signInAs(account(null), false);
		assertFalse(logInWithFacebook().isFinishing());
		assertFalse(LoginPreference.isLogin());

		Session.setActiveSession(null);
		Session.signInAs(null, false);
		assertFalse(logInWithFacebook().isFinishing());
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(LoginPreference.isLogin());
	}

	private static DealDetail share(String loggedInEmail) {
		DealDetail detail = DealDetailTest.open(deal("101", "1000", "9876543210"));
		if (loggedInEmail != null) {
			LoginPreference.setLoginPrefs("1");
			LoginPreference.setLoginEmailPrefs(loggedInEmail);
		}
		detail.findViewById(R.id.fbsharebtn).performClick();
		// Idling runs the stub's queued answers, which are posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static String dialogTitle() {
		// The title is read through the shadow, since AlertDialog has no public getter for it.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString();
	}

	@Test
	public void sharesTheDeal() throws Exception {
		Session.signInAs(account("asha@example.com"), true);
		DealDetail detail = share("asha@example.com");
		assertEquals("Success", dialogTitle());
		Bundle post = Request.posts.get(0);
		assertEquals("Pizza for two", post.getString("name"));
		assertEquals("Pizza for two", post.getString("description"));
		assertEquals("http://deals.example/deal/101", post.getString("link"));
		// The picture posted is the image URL with the _200x160 size suffix removed.
		assertEquals("http://deals.example/img/pizza.jpg", post.getString("picture"));
		// The share button must be enabled again after the post completes.
		assertTrue(detail.findViewById(R.id.fbsharebtn).isEnabled());
	}

	@Test
	public void aDeclinedPublishPermissionShowsCancelled() throws Exception {
		Session.signInAs(account("asha@example.com"), false);
		share("asha@example.com");
		assertEquals("Cancelled", dialogTitle());
		// A declined publish permission records no post at all.
		assertTrue(Request.posts.isEmpty());
	}

	@Test
	public void facebookSignInOnTheDealScreenLogsIn() throws Exception {
		Session.signInAs(account("asha@example.com"), false);
		server.down = true;
		// Sharing while logged out starts a Facebook sign-in on the deal screen; here the server
		// is down, so it fails.
		DealDetail failed = share(null);
		waitUntil(() -> !ShadowLog.getLogsForTag("Code").isEmpty());
		assertFalse(failed.isFinishing());
		assertFalse(LoginPreference.isLogin());

		server.down = false;
		Session.setActiveSession(null);
		final DealDetail detail = share(null);
		// A successful sign-in from the deal screen finishes that screen.
		waitUntil(detail::isFinishing);
		assertLoggedInAs("asha@example.com");
	}
}
