/*
 * Feeds four simulated fixes to the best location provider, then starts a LocationLoader and waits
 * up to four seconds for its result, expecting the latitude of the newest fix. For i = 1 to 4 the
 * fixes have latitudes 28.61 to 28.64 and elapsed times of 5 to 20 seconds, so 28.64 identifies
 * the last fix.
 */
package com.ixvevel.td.tdloaders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Current location. */
@RunWith(RobolectricTestRunner.class)
public class LocationLoaderTest {

	@Test
	public void deliversTheProvidersLastKnownLocation() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Passing false lets a provider be returned even if it is disabled.
		String provider = manager.getBestProvider(new Criteria(), false);
		LocationLoader loader = new LocationLoader(context);
		for (int i = 1; i <= 4; i++) {
			Location update = new Location(provider);
			update.setLatitude(28.6 + i / 100.0);
			update.setLongitude(77.2);
			// Each fix is 5 seconds later than the one before; the long literal is needed because
			// 5000000000 does not fit in an int.
			update.setElapsedRealtimeNanos(i * 5000000000L);
			shadowOf(manager).simulateLocation(update);
			// Idling the looper delivers each fix before the next one is sent.
			shadowOf(Looper.getMainLooper()).idle();
		}
		final Object[] result = new Object[1];
		// A one-element array gives the lambda a final holder it can write the result into.
		loader.registerListener(0, (done, data) -> result[0] = data);
		loader.startLoading();
		loader.forceLoad();
		long deadline = System.currentTimeMillis() + 4000;
		while (result[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The result is cast to LocationFinder, and 1e-9 allows for floating-point error in 28.6 +
		// 4 / 100.0.
		assertEquals(28.64, ((LocationLoader.LocationFinder) result[0]).getLocation().getLatitude(), 1e-9);
	}
}
