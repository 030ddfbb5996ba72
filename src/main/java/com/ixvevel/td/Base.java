/*
 * Shared activity base for the app's screens. On creation it sets up LoginPreference when its
 * static preferences field is still null, fills the static city-name-to-id map from two
 * index-paired string arrays, and selects the first city. Subclasses use it to start and stop
 * analytics, to colour part of a string orange, and to launch SimplePopup with a title, a message
 * and a status flag. The city map and the selected city are static, so every screen in the process
 * sees the same values.
 */
package com.ixvevel.td;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.google.analytics.tracking.android.EasyTracker;
import com.ixvevel.td.util.LoginPreference;

import java.util.HashMap;

/**
 * Common base of the app's screens: login preferences, cities, analytics and the popup.
 */
public class Base extends FragmentActivity {

	/** city name -> city id */
	public static HashMap<String, String> cityContainer = new HashMap<String, String>();
	private static String selectedCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a screen created while the static field is null constructs LoginPreference; the
		// tests null it before each launch to get this path again.
		if (LoginPreference.appSharedPrefs == null) {
			new LoginPreference(getApplicationContext());
		}
		String[] cityNames = getResources().getStringArray(R.array.city_names);
		String[] cityIds = getResources().getStringArray(R.array.city_ids);
		// city_ids must have at least as many entries as city_names, or this throws; a repeated
		// name keeps the id of its last occurrence.
		for (int i = 0; i < cityNames.length; i++) {
			cityContainer.put(cityNames[i], cityIds[i]);
		}
		// Every screen creation resets the selection to the first name, and an empty city_names
		// array would throw here.
		selectedCity = cityNames[0];
	}

	public static String getSelectedCity() {
		return selectedCity;
	}

	public static String getLoginEmail() {
		return LoginPreference.getUserEmail();
	}

	public void comScoreSetting() {
		comScore.setAppContext(getApplicationContext());
	}

	public void setAnalyticsToStart() {
		EasyTracker.getInstance().activityStart(this);
	}

	public void setAnalyticsToStop() {
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Colours the characters from startIndex up to, but not including, endIndex; with the voucher
	 * message and start 45, the highlight begins at the first character of the email. setSpan
	 * throws if the range is reversed or outside the string.
	 */
	public SpannableString formatStringsColor(String inputString, int startIndex, int endIndex) {
		
		
		SpannableString ss = new SpannableString(inputString);
		Log.i("^^^^^^^^", ""+startIndex+"  ^^ "+endIndex+" ^^^^ "+inputString.length());
		
			
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8000")), startIndex, endIndex,
					0);
	        
		return ss;
	}

	public void showPopup(Context context, String finalMsg, String title, int start, int end) {
		Intent popup = new Intent(context, SimplePopup.class);
		popup.putExtra("title", title);
		popup.putExtra("finalMsg", finalMsg);
		// The status is "1" only for a non-empty range, so start 45 with end 45 gives "0".
		popup.putExtra("status", end > start ? "1" : "0");
		context.startActivity(popup);
	}
}
