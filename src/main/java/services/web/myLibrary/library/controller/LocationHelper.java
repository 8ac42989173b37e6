package services.web.myLibrary.library.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, sent with the login.
 */
public class LocationHelper {

    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * @return latitude and longitude of the freshest last known fix of any provider, or (0, 0) when
     * the app may not read the location or no provider has a fix
     */
    public Pair<Double, Double> getLatLongPair() {
        Location best = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (allowed && locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            return new Pair<>(0.0, 0.0);
        }
        return new Pair<>(best.getLatitude(), best.getLongitude());
    }
}
