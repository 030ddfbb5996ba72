/*
 * Opens DealDetail with a deal map from AppTest.deal and checks the text it shows, its map and
 * image, how the fine-print and address sections fold, the dial intent, buying through the stub
 * server, and the popup. open builds the screen through its full lifecycle. steal clicks the buy
 * button and waits for the next activity started: a login screen when logged out, otherwise
 * SimplePopup carrying the outcome. Login state is set directly through LoginPreference instead of
 * by signing in.
 */
package com.ixvevel.td;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixvevel.td.util.LoginPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** See a deal, fold its sections, call, buy, and the popup. */
public class DealDetailTest extends AppTest {

	static DealDetail open(HashMap<String, String> deal) {
		// The HashMap travels as a Serializable extra under "dealItem"; setup runs the screen
		// through create, start and resume.
		return Robolectric.buildActivity(DealDetail.class, new Intent().putExtra("dealItem", deal)).setup().get();
	}

	@Test
	public void showsTheDeal() {
		DealDetail detail = open(deal("101", "1000", "9876543210"));
		assertEquals("Pizza for two", text(detail, R.id.deal_title));
		assertEquals("Connaught Place", text(detail, R.id.deal_location));
		assertEquals("Food", text(detail, R.id.myshowCategory));
		// The expected texts must match exactly, including their newlines and padding spaces.
		assertEquals("40%\nOFF", text(detail, R.id.showPercentageOff));
		assertEquals("ORIGINAL PRICE\n         1000", text(detail, R.id.deal_original_price));
		assertEquals("YOU SAVE \n     450", text(detail, R.id.deal_yousave_price));
		assertEquals("Valid on weekdays\nTwo large pizzas", text(detail, R.id.fp_1));
		assertEquals("Pizza Place\n\n9876543210\n\n11am-11pm\n\n110001", text(detail, R.id.mer_location_address));
		// The map is expected to be centred at latlng_0_coordinate and to have a marker at
		// latlng_1_coordinate.
		GoogleMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dealMap)).getMap();
		assertEquals(28.63, map.camera.target.latitude, 0);
		assertEquals(77.21, map.markers.get(0).getPosition().longitude, 0);
		// The deal's image_url ends in _200x160.jpg, but the URL loaded is expected to begin with
		// .../pizza.jpg_, so the size suffix is rewritten before loading.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) detail.findViewById(R.id.imgDeal))
				.startsWith("http://deals.example/img/pizza.jpg_"));

		// The action bar's home item finishes the screen.
		detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void withNoOriginalPriceTheDiscountGivenShows() {
		// With an original value of 0 the percentage falls back to discount_given, and both price
		// texts show -NA-.
		DealDetail detail = open(deal("101", "0", "9876543210"));
		assertEquals("35%\nOFF", text(detail, R.id.showPercentageOff));
		assertEquals("ORIGINAL PRICE\n         -NA-", text(detail, R.id.deal_original_price));
		assertEquals("YOU SAVE \n     -NA-", text(detail, R.id.deal_yousave_price));
	}

	/**
	 * Drawables have no value equality, so they are compared by the resource id they were created
	 * from.
	 */
	private static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void sectionsFoldAndUnfold() {
		DealDetail detail = open(deal("101", "1000", "9876543210"));
		TextView finePrints = (TextView) detail.findViewById(R.id.btnFinePrints);
		// The fine-print section starts open: the first click hides it and swaps in expand_bg and
		// the right-hand (index 2) expand_icon.
		finePrints.performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.fp_container).getVisibility());
		assertEquals(R.drawable.expand_bg, resourceOf(finePrints.getBackground()));
		assertEquals(R.drawable.expand_icon, resourceOf(finePrints.getCompoundDrawables()[2]));
		finePrints.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.fp_container).getVisibility());
		assertEquals(R.drawable.collapse_icon, resourceOf(finePrints.getCompoundDrawables()[2]));

		TextView address = (TextView) detail.findViewById(R.id.btnAddress);
		// The address section starts folded, the reverse of the fine-print section.
		address.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.add_container).getVisibility());
		assertEquals(R.drawable.collapse_bg, resourceOf(address.getBackground()));
		address.performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.add_container).getVisibility());
		assertEquals(R.drawable.expand_bg, resourceOf(address.getBackground()));
	}

	private static Intent call(String phone) {
		DealDetail detail = open(deal("101", "1000", phone));
		detail.findViewById(R.id.clicktocall).performClick();
		// getNextStartedActivity returns null when nothing was started.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void callsTheMerchant() {
		Intent dial = call("9876543210");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// A 10-digit number gets the +91 prefix, a longer number is dialled as typed, and an empty
		// phone starts nothing.
		assertEquals("tel:+919876543210", dial.getData().toString());
		assertEquals("tel:01123456789012", call("01123456789012").getData().toString());
		assertNull(call(""));
	}

	static Intent steal(DealDetail detail) throws Exception {
		detail.findViewById(R.id.steal_it).performClick();
		// Buying goes through a loader to the stub server, so the test waits until an activity is
		// queued.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void stealingALoggedOutDealOpensLogin() throws Exception {
		Intent next = steal(open(deal("101", "1000", "9876543210")));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void stealingADealShowsTheOutcome() throws Exception {
		DealDetail detail = open(deal("101", "1000", "9876543210"));
		// Login is set after the screen opens, so the buy click must read the current login state.
		LoginPreference.setLoginPrefs("1");
		LoginPreference.setLoginEmailPrefs("buyer@example.com");
		Intent popup = steal(detail);
		assertEquals(SimplePopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("HURRAY", popup.getStringExtra("title"));
		assertEquals("YOUR DEAL VOUCHER HAS BEEN EMAILED TO YOU AT buyer@example.com", popup.getStringExtra("finalMsg"));
		assertEquals("1", popup.getStringExtra("status"));

		// Buying the same deal a second time reports it as already bought; deal 102 is sold out on
		// the stub server.
		assertEquals("You have already bought this deal! please check your order history", steal(detail).getStringExtra("finalMsg"));
		assertEquals("Deal is sold out", steal(open(deal("102", "1000", "9876543210"))).getStringExtra("finalMsg"));
	}

	@Test
	public void popupShowsTitleAndHighlightedMessage() {
		DealDetail detail = open(deal("101", "1000", "9876543210"));
		String message = "YOUR DEAL VOUCHER HAS BEEN EMAILED TO YOU AT buyer@example.com";
		// Start 45 is where the email begins in this message and the end is its length, so the
		// status sent is "1".
		detail.showPopup(detail, message, "", 45, message.length());
		Intent shown = shadowOf(detail).getNextStartedActivity();
		// on a device the extras come out of a parcel: the status is not the literal that went in
		shown.putExtra("status", new String(shown.getStringExtra("status")));
		SimplePopup popup = Robolectric.buildActivity(SimplePopup.class, shown).setup().get();
		// An empty title extra shows a fixed default title.
		assertEquals("Shopwise popup", text(popup, R.id.popupTitle));
		Spanned text = (Spanned) ((TextView) popup.findViewById(R.id.popup_msg)).getText();
		// The single highlight must cover exactly the range that was passed in.
		ForegroundColorSpan highlight = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(45, text.getSpanStart(highlight));
		assertEquals(message.length(), text.getSpanEnd(highlight));

		// The close button finishes the popup.
		popup.findViewById(R.id.close).performClick();
		assertTrue(popup.isFinishing());
	}
}
