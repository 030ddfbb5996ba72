// Stand-in for Google Analytics v2's Tracker (analytics, not served here): the member the app calls; it sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
	}
}
