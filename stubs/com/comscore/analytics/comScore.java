// Stand-in for comScore's analytics (ad measurement, not served here): the one call the app makes; it measures nothing.
package com.comscore.analytics;

import android.content.Context;

public class comScore {
	public static void setAppContext(Context context) {
	}
}
