/*
 * Exercises LoginActivity's sign-in, its forgot-password panel and ResetPassword against the stub
 * deals server. The tests read the requests the server recorded and the mails in its outbox.
 * Signing in with an unknown email registers it, and a later sign-in must use the same password.
 * The mailed reset link is taken from the outbox, checked to resolve to ResetPassword as a
 * browsable VIEW intent, and opened to change the password, after which signing in with the new
 * password works.
 */
package com.ixvevel.td;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixvevel.td.util.LoginPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgot password and reset password. */
public class LoginTest extends AppTest {

	@Test
	public void signInRegistersANewUserAndLogsIn() throws Exception {
		LoginActivity login = signIn("new@example.com", "secret");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertLoggedInAs("new@example.com");
		// The password must not appear anywhere in the recorded request text.
		assertFalse(server.requests.toString().contains("secret"));
	}

	@Test
	public void signInErrorsShowTheirMessages() throws Exception {
		signIn("user@example.com", "secret");
		// The email is now registered, so a different password is rejected.
		LoginActivity wrong = signIn("user@example.com", "other");
		assertEquals("The password is wrong for this email", text(wrong, R.id.loginmsg));
		assertFalse(wrong.isFinishing());
		assertFalse(LoginPreference.isLogin());

		ShadowLog.clear();
		LoginActivity blank = signIn("user@example.com", "");
		assertEquals("Email or Password is blank", text(blank, R.id.loginmsg));
		// A blank field is caught before any loader is created, so nothing is logged under
		// "LoaderCreate".
		assertTrue(ShadowLog.getLogsForTag("LoaderCreate").isEmpty());

		// Setting http.proxyPort to 1 is how this test takes the network away; the expected result
		// is the toast, with the screen staying open.
		System.setProperty("http.proxyPort", "1");
		LoginActivity offline = signIn("user@example.com", "secret");
		assertEquals("Failed to load. Check your internet settings.", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	private LoginActivity sendResetLink(String typedEmail) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.txtUname)).setText(typedEmail);
		// The first click opens the forgot-password panel and the second sends the reset request.
		login.findViewById(R.id.btnforgotpassword).performClick();
		login.findViewById(R.id.btnForgot).performClick();
		waitUntil(() -> text(login, R.id.loginmsg).length() > 0);
		return login;
	}

	@Test
	public void forgotPasswordMailsTheResetLink() throws Exception {
		signIn("user@example.com", "secret");
		LoginActivity login = sendResetLink("user@example.com");
		// The forgot panel hides the login button and carries the typed email over into its own
		// field.
		assertEquals(View.GONE, login.findViewById(R.id.btnLogin).getVisibility());
		assertEquals("user@example.com", text(login, R.id.txtUname_forgotpasswd));
		assertEquals("A link to reset your password has been sent to user@example.com", text(login, R.id.loginmsg));
		assertEquals(1, server.outbox.size());
		// Each outbox entry is the recipient, then ": ", then the mail body.
		assertTrue(server.outbox.get(0).startsWith("user@example.com: "));

		// Going back to the sign-in panel shows the login button again and hides the forgot
		// button.
		login.findViewById(R.id.btnSignupShow).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.btnForgot).getVisibility());
	}

	@Test
	public void forgotPasswordErrors() throws Exception {
		assertEquals("This email is not registered", text(sendResetLink("nobody@example.com"), R.id.loginmsg));
		assertEquals("Email field is blank", text(sendResetLink(""), R.id.loginmsg));
		// An unknown or blank email sends no mail.
		assertTrue(server.outbox.isEmpty());
	}

	private static ResetPassword openLink(String link, String password1, String password2) throws Exception {
		final ResetPassword reset = Robolectric.buildActivity(ResetPassword.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		((TextView) reset.findViewById(R.id.forgot_password1)).setText(password1);
		((TextView) reset.findViewById(R.id.forgot_password2)).setText(password2);
		reset.findViewById(R.id.forgor_btnLogin).performClick();
		waitUntil(() -> text(reset, R.id.forgot_loginmsg).length() > 0);
		return reset;
	}

	@Test
	public void theMailedLinkResetsThePassword() throws Exception {
		signIn("user@example.com", "secret");
		sendResetLink("user@example.com");
		String mail = server.outbox.get(0);
		String link = mail.substring(mail.indexOf("http://"));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// The manifest's intent filter must route a browsable VIEW of this link to ResetPassword.
		assertEquals(ResetPassword.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

		ResetPassword reset = openLink(link, "newpass", "newpass");
		assertEquals("Your password has been changed", text(reset, R.id.forgot_loginmsg));
		// On success both fields are cleared and the button is disabled.
		assertEquals("", text(reset, R.id.forgot_password1));
		assertEquals("", text(reset, R.id.forgot_password2));
		assertFalse(reset.findViewById(R.id.forgor_btnLogin).isEnabled());
		// The new password must not appear in any recorded request either.
		assertFalse(server.requests.toString().contains("newpass"));
		assertTrue(signIn("user@example.com", "newpass").isFinishing());
	}

	@Test
	public void resetPasswordErrors() throws Exception {
		// The authtoken in this link matches no registered user.
		String link = "http://deals.example/reset_password?authtoken=OQ";
		// The checks run in order (blank new password, blank confirmation, mismatch), and only a
		// pair that passes them reaches the server.
		assertEquals("New Password field is blank", text(openLink(link, "", "x"), R.id.forgot_loginmsg));
		assertEquals("Confirm password field is blank", text(openLink(link, "x", ""), R.id.forgot_loginmsg));
		assertEquals("Passwords did mot match", text(openLink(link, "x", "y"), R.id.forgot_loginmsg));
		ResetPassword unknownUser = openLink(link, "x", "x");
		assertEquals("This reset link is not valid", text(unknownUser, R.id.forgot_loginmsg));
		// After a failure the button stays enabled, so the user can try again.
		assertTrue(unknownUser.findViewById(R.id.forgor_btnLogin).isEnabled());
	}
}
