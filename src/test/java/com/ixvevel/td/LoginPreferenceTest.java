/*
 * Checks that a sign-in survives a simulated relaunch, that a failed sign-in clears it, and that
 * an email containing '#' reaches the voucher message whole after a relaunch and a buy.
 */
package com.ixvevel.td;

import static org.junit.Assert.*;


import com.ixvevel.td.util.LoginPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login kept across launches. */
public class LoginPreferenceTest extends AppTest {

	/** A new launch: the statics are gone, the stored preferences stay. */
	private static void relaunch() {
		// The static state is wiped while the stored preferences stay; building LoginActivity then
		// sets LoginPreference up again through Base.onCreate.
		LoginPreference.appSharedPrefs = null;
		LoginPreference.prefsEditor = null;
		LoginPreference.setLogin(false);
		LoginPreference.setUserEmail(null);
		Robolectric.buildActivity(LoginActivity.class).setup();
	}

	@Test
	public void loginIsKeptAcrossLaunches() throws Exception {
		signIn("kept@example.com", "secret");
		relaunch();
		assertLoggedInAs("kept@example.com");

		// A wrong password for the logged-in email must leave the user logged out after the next
		// launch as well.
		signIn("kept@example.com", "wrong");
		relaunch();
		assertFalse(LoginPreference.isLogin());
	}

	@Test
	public void theVoucherGoesToAnEmailWithAHashWhole() throws Exception {
		// '#' begins a URL fragment, which makes it the character to check here.
		signIn("a#b@example.com", "secret");
		relaunch();
		String message = DealDetailTest.steal(DealDetailTest.open(deal("101", "1000", "9876543210"))).getStringExtra("finalMsg");
		assertEquals("YOUR DEAL VOUCHER HAS BEEN EMAILED TO YOU AT a#b@example.com", message);
	}
}
