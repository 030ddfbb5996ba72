/*
 * Starts the stub deals server, resolves the package's launch intent to its activity class, builds
 * that activity and prints its visible screen as text, then stops the server. print walks the view
 * tree depth first. It skips hidden views together with their children, prints edit fields as
 * their hint in brackets followed by their text, prints text views that are not empty, and
 * recurses into groups in child order.
 */
package com.ixvevel.td;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DealsServer;

/**
 * The README's start, not a test: launches the manifest's launcher activity under Robolectric
 * with the stub deals server up, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		DealsServer server = DealsServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the launcher class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("== " + screen.getSimpleName() + " ==");
		// android.R.id.content is the container that holds the activity's own layout.
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
		server.stop();
	}

	private static void print(View view) {
		// A view that is GONE or INVISIBLE is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
