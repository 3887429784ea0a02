package com.belmetix.mobile.webview.utilities;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * A process-wide singleton. The first context passed in is kept for good, and the cached fix is
 * static, so all callers share it.
 */
public class LocationHelper 
{
	private static LocationHelper instance;
	private static Location cachedLocation = null;
	private Context context;
	private LocationListener gpsLocationListener = null;
	private LocationListener networkLocationListener = null;
	private boolean gpsHasLock = false;
	
	private LocationHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static LocationHelper getInstance(Context context)
	{
		if( instance == null ){
			instance = createInstance(context);
		}	
		if (instance == null)
			throw new IllegalStateException();
		return instance;
	}
	
	public static LocationHelper createInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LocationHelper(context);
		}
		return instance;
	}
	

	public LocationListener getGpsLocationListener() {
		return gpsLocationListener;
	}

	public void setGpsLocationListener(LocationListener gpsLocationListener) {
		this.gpsLocationListener = gpsLocationListener;
	}

	public LocationListener getNetworkLocationListener() {
		return networkLocationListener;
	}

	public void setNetworkLocationListener(
			LocationListener networkLocationListener) {
		this.networkLocationListener = networkLocationListener;
	}
	
	public void startLocationListener() {
		try {
			LocationManager locManager =
	        	(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			final String networkProvider = LocationManager.NETWORK_PROVIDER;
			final String gpsProvider = LocationManager.GPS_PROVIDER;
			
			// try and get first fix, prior to setting up location listener.
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// With enabledOnly true, the result can be null when no enabled provider meets the
			// fine-accuracy criteria. The network provider's fix is then tried instead.
			String provider = locManager.getBestProvider(criteria, true);
			
			Location loc = provider == null ? null : locManager.getLastKnownLocation(provider);
			if (loc == null) {
				// The provider name is switched as well, so the network-versus-GPS rule in
				// cacheBetterLocation applies to this fallback fix.
				provider = networkProvider;
				loc = locManager.getLastKnownLocation(networkProvider);
			}
			
			if (loc != null)
			{
				Log.d("Belmetix SDK", "We have the last known Location of latitude: " + loc.getLatitude() +  " and longitude: " + loc.getLongitude());
				cacheBetterLocation(loc, provider);
			}
			
			gpsLocationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					cacheBetterLocation(location, gpsProvider);
				}
	
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					return;
				}
	
				@Override
				public void onProviderEnabled(String provider) {
					return;
				}
	
				@Override
				public void onProviderDisabled(String provider) {
					return;
				}
				
			};
			
			networkLocationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					cacheBetterLocation(location, networkProvider);
				}
	
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					return;
				}
	
				@Override
				public void onProviderEnabled(String provider) {
					return;
				}
	
				@Override
				public void onProviderDisabled(String provider) {
					return;
				}
				
			};			
			// Zero time and zero distance deliver every update. A device without GPS makes the GPS
			// call throw, so it has its own try block and the network listener is still registered.
			try {
				locManager.requestLocationUpdates(gpsProvider, 0, 0, gpsLocationListener);
			}
			catch (Exception ex)
			{
				Log.e("Belmetix SDK", "Failed to start the GPS LocationListener: " + ex.getMessage());
			}
			locManager.requestLocationUpdates(networkProvider, 0, 0, networkLocationListener);
		}
		catch (Exception ex)
		{
			Log.e("Belmetix SDK", "Failed to start LocationListeners: " + ex.getMessage());
		}
	}
	
	protected void cacheBetterLocation(Location location, String provider)
	{
		try {
			// If GPS has lock, and we get a location from Network within 30 seconds of the GPS fix,
			// we ignore it. A later one means GPS has stopped delivering fixes, and it can replace it.
			if( !LocationManager.NETWORK_PROVIDER.equals(provider) || !gpsHasLock || location.getTime() - cachedLocation.getTime() > 30 * 1000 )
			{
				if(isBetterLocation(location, cachedLocation)) {
					Log.d("Belmetix SDK", "Provider: " + provider + " - Replacing cachedLocation with new Location of latitude: " + location.getLatitude() +  " and longitude: " + location.getLongitude());
					cachedLocation = location;
					gpsHasLock = provider.equals(LocationManager.GPS_PROVIDER);
			}
			}
		}
		catch (Exception ex)
		{
			Log.e("Belmetix SDK", "Failed to cache better location: " + ex.getMessage());
		}
	}
	
	
	protected boolean isBetterLocation(Location newLocation, 
			Location cachedLocation) {
	
		// A new location is always better than no location
	    if (cachedLocation == null) {
	    	return true;
	    }
	    
		try {
			
		    // How significantly newer is the new location ?
		    long timeSinceCachedLocationUpdate = newLocation.getTime() - cachedLocation.getTime();
		    // Thirty seconds in milliseconds, because Location.getTime is in milliseconds.
		    final long THIRTY_SECONDS = 30 * 1000;
		    boolean isSignificantlyNewer = timeSinceCachedLocationUpdate > THIRTY_SECONDS;
		    boolean isSignificantlyOlder = timeSinceCachedLocationUpdate < -THIRTY_SECONDS;
		    boolean isNewer = timeSinceCachedLocationUpdate > 0;
		    
		 	// Case 1: if Location is more than 30 seconds newer, always use it.
		 	if (isSignificantlyNewer) {
		 		return true;
		 	}
		 	else if (isSignificantlyOlder) {
		 		return false;
		 	}
		 	
		 	// Case 2 or 3: Location that is not significantly new (within 30 seconds), use the most accurate location.
		 	int accuracyDiffWhenComparingTwoLocations = (int)(newLocation.getAccuracy() - cachedLocation.getAccuracy());
		 	boolean isLessAccurate = accuracyDiffWhenComparingTwoLocations > 0;
		 	boolean isMoreAccurate = accuracyDiffWhenComparingTwoLocations < 0;
		 	boolean isSignificantlyLessAccurate = accuracyDiffWhenComparingTwoLocations > 200;
			
		 	// check if the provider for 2 locations is the same.
		 	boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
		                cachedLocation.getProvider());
	
		 	// Within the 30-second window, the checks run in this order. A more accurate fix
		 	// always wins, even if it is slightly older. A newer fix with no worse accuracy wins.
		 	// A newer fix at most 200 m worse wins only if it comes from the same provider.
		 	if (isMoreAccurate) {
		 		return true;
		 	}
		 	else if( isNewer && isLessAccurate == false ) {
		 		return true;
		 	}
		 	else if( isNewer 
		 			&& isSignificantlyLessAccurate == false
		 			&& isFromSameProvider == true ) {
		 		return true;
		 	}
		 	else {
		 		return false;
		 	}
	
	    }
		catch (Exception ex)
		{
			Log.e("Belmetix SDK", "Failed on isBetterLocation: " + ex.getMessage());
			// On any failure, the cached fix is kept.
			return false;
		}

	}
	
	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		boolean same = false;
		try {
			if (provider1 == null) {
				same = (provider2 == null);
			} else {
				same = provider1.equals(provider2);
			}
		}
		catch (Exception ex)
		{
			Log.e("Belmetix SDK", "Failed on isSameProvier: " + ex.getMessage());
			return false;
		}
		return same;
	}
	
	public Location getCachedLocation() {
		return cachedLocation;
	}
	
	/**
	 * The listener fields are not cleared after removal. startLocationListener replaces them with
	 * new instances.
	 */
	public void stopUpdates() {
		// Remove the listeners to no longer get updates from locationManager
		try {
			if (gpsLocationListener != null) {
	            LocationManager locManager = (LocationManager) context
	                    .getSystemService(Context.LOCATION_SERVICE);
	            locManager.removeUpdates(gpsLocationListener);
			}
			if (networkLocationListener != null) {
	            LocationManager locManager = (LocationManager) context
	                    .getSystemService(Context.LOCATION_SERVICE);
	            locManager.removeUpdates(networkLocationListener);
	        }
		}
		catch (Exception ex)
		{
			Log.e("Belmetix SDK", "Failure to stop updates for LocationHelper: " + ex.getMessage());
		}
    }
}
