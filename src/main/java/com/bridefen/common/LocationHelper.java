/*
 * Keeps the newest location from the GPS and network providers in a volatile field, so a read
 * through getLocation from any thread sees the latest write. startUpdates seeds the field from
 * each enabled provider's last known fix, then registers this listener for updates delivered on
 * the main looper; stopUpdates removes it. Status and provider changes are ignored.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the latest known location while updates run, for the GPS tags of pictures.
 */
class LocationHelper implements LocationListener {
    final Activity activity;
    private final LocationManager locationManager;
    private volatile Location location;

    LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    void startUpdates() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    // Of the cached fixes, the one with the later time wins, whichever provider
                    // gave it.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                    // At most one update a second per provider, with no minimum distance.
                    locationManager.requestLocationUpdates(provider, 1000, 0, this, activity.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Logger.logWarningException(e);
        }
    }

    void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
