/*
 * Finds a device location by registering for updates from the best provider, enabled or not, and
 * then waiting on the loader's background thread for up to five seconds or until four updates
 * arrive. After the wait it reads the provider's last known location, unregisters, and wraps the
 * result, which can be null, in a LocationFinder. The update callback and the timer share the
 * volatile counter and timerRunning flag with the waiting thread. The provider callbacks pick the
 * best provider again and register for it.
 */
package com.ixvevel.td.tdloaders;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loader that listens for location updates from the best available provider
 * for a short while and then returns that provider's last known location.
 */
public class LocationLoader extends AsyncTaskLoader implements LocationListener {
	public static final String DMRC_SETTINGS = "dmrc_settings";

	// The minimum distance to change Updates in meters
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;

	// The minimum time between updates in milliseconds
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
	private LocationManager locationManager;
	private LocationFinder mLocationFinder;
	Location location;
	private String bestProvider;

	private volatile int counter = 0;
	
	/**
	 * Set false once by the timer and never reset, so only the first loadInBackground on an
	 * instance waits.
	 */
	private volatile boolean timerRunning = true;

	public LocationLoader(Context context) {
		super(context);
		Log.i("TD_LOADER", "Loader init in constructor");
		
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, this);
		location = locationManager.getLastKnownLocation(bestProvider);
		
		Log.i("TD_LOADER", "loading done in constructor");
		if(location != null)
		Log.i("TD_LOADER", location.toString());
	}
	
	@Override
	public LocationFinder loadInBackground() {
		// run on background thread
		Log.i("TD_LOADER", "loading in background started");
		int delay = 5000; // 5 seconds wait time
		
		// The loop exits when the timer clears timerRunning after 5000 ms, or when counter equals
		// 4 at a check; the timer is cancelled in case the updates ended the wait first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timerRunning = false;
				
			}
		}, delay);

		// wait until the timer fires or four location updates have arrived
		do{
			Log.i("TD_LOADER", "Waiting...");
		}while (timerRunning && 4 != counter);
		timer.cancel();

		Log.i("TD_LOADER", "processing finished....");

		// Getting Current Location
		location = locationManager.getLastKnownLocation(bestProvider);

		// Unregistering here stops further counter updates; onProviderDisabled also unregisters,
		// after which only the timer can end a wait.
		locationManager.removeUpdates(this);

		mLocationFinder = new LocationFinder(location);
		return mLocationFinder;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update is only counted and its Location is not stored, because the last known
		// location is read after the wait.
		counter++;
	}

	@Override
	public void onProviderDisabled(String provider) {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Criteria criteria = new Criteria();
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, this);
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Criteria criteria = new Criteria();
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, this);
	}

	public static class LocationFinder {

		private Location mobileLocation;

		public LocationFinder(Location mobileLocation) {
			this.mobileLocation = mobileLocation;
		}

		public Location getLocation() {
			return mobileLocation;
		}
	}
}
