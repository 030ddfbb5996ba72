/*
 * Base class for the Robolectric tests. Before each test it clears LoginPreference's static
 * preferences and the Facebook stub's active session, signed-in account and recorded posts, then
 * starts the stub deals server, which is stopped after the test. The helpers drive the real
 * screens: waitUntil pumps the main looper until a condition holds, signIn fills in and submits
 * the login form, and deal builds the map that a deal screen receives as its "dealItem" extra.
 */
package com.ixvevel.td;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.ixvevel.td.util.LoginPreference;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DealsServer;

/** Each test is a fresh launch of the app with the stub deals server up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	DealsServer server;

	@Before
	public void freshLaunch() throws Exception {
		// Base.onCreate checks this field, so nulling it makes the next screen set up
		// LoginPreference again, as on a new launch.
		LoginPreference.appSharedPrefs = null;
		Session.setActiveSession(null);
		Session.signInAs(null, false);
		// posts is a static list and would otherwise carry posts from one test into the next.
		Request.posts.clear();
		server = DealsServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the loaders' results are in. */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		// The wait is capped at 10 seconds; fail throws, which ends the loop.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Loader results are delivered on the main looper, which Robolectric runs only when it
			// is idled. The sleep gives the background thread time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static void assertLoggedInAs(String email) {
		assertTrue(LoginPreference.isLogin());
		assertEquals(email, LoginPreference.getUserEmail());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Signs in on a new login screen and waits for its answer. */
	static LoginActivity signIn(String email, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.txtUname)).setText(email);
		((TextView) login.findViewById(R.id.txtPwd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// Three outcomes end the wait: the screen finishing on success, a message in loginmsg for
		// form or server errors, or a toast for a network failure.
		waitUntil(() -> login.isFinishing() || text(login, R.id.loginmsg).length() > 0 || ShadowToast.getLatestToast() != null);
		return login;
	}

	/**
	 * Only the id, original_value and phone vary between tests. For the numbers,
	 * DealListing.calculateDiscount(1000, 600, 35) gives (1000 − 600) × 100 / 1000 = 40, and with
	 * an original value of 0 it returns the discount_given of 35.
	 */
	static HashMap<String, String> deal(String dealId, String originalValue, String phone) {
		HashMap<String, String> deal = new HashMap<String, String>();
		deal.put("deal_id", dealId);
		deal.put("category_name", "Food");
		deal.put("original_value", originalValue);
		deal.put("pay_at_retailer", "600");
		deal.put("discount_given", "35");
		deal.put("deal_short_desc", "Pizza for two");
		deal.put("loc_name_ft", "Connaught Place");
		deal.put("amount_saved_by_user", "400");
		deal.put("timesdeal_margin_amount", "50");
		deal.put("image_url", "http://deals.example/img/pizza_200x160.jpg");
		deal.put("dealPageUrl", "http://deals.example/deal/" + dealId);
		deal.put("fine_print_striptags", "Valid on weekdays");
		deal.put("highlights_striptags", "Two large pizzas");
		deal.put("mer_location_name", "Pizza Place");
		deal.put("mer_location_email", "");
		deal.put("mer_location_phone", phone);
		deal.put("mer_location_fax", "");
		deal.put("mer_location_timings", "11am-11pm");
		deal.put("mer_pincode", "110001");
		deal.put("latlng_0_coordinate", "28.63");
		deal.put("latlng_1_coordinate", "77.21");
		return deal;
	}
}
