package com.melviria.attendance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Started and bound service that, while tracking, sends each GPS fix to this app as the broadcast
 * "LOCATION_RECEIVED" with the extras "lat", "lon" and "acc" in the form "Lat:17.45".
 */
public class BackgroundLocationService extends Service implements LocationListener {
    private final LocationServiceBinder binder = new LocationServiceBinder();
    private LocationManager mLocationManager;

    public class LocationServiceBinder extends Binder {
        public BackgroundLocationService getService() {
            return BackgroundLocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Does nothing until fine location is granted; the screen calls it again on its next resume.
     * Calling it again keeps a single registration.
     */
    @SuppressLint("MissingPermission")
    public void startTracking() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    public void stopTracking() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onDestroy() {
        stopTracking();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        sendBroadcast(new Intent("LOCATION_RECEIVED").setPackage(getPackageName())
                .putExtra("lat", "Lat:" + location.getLatitude())
                .putExtra("lon", "Lon:" + location.getLongitude())
                .putExtra("acc", "Acc:" + location.getAccuracy()));
    }
}
