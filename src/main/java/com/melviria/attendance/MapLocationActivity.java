/*
 * Lets the user record a set of coordinate slots and a radius, and saves them to the
 * "IITHAttendance" preferences. The slot count is the length of lats: one by default, or as many
 * comma-separated values as a previous save stored. Location fixes arrive from two sources, the
 * fused provider through mLocationCallback and the GPS provider through this activity's
 * onLocationChanged, and both write the shared mLocation. Each list row's button copies mLocation
 * into its slot, and the save button writes all slots as comma-joined "lats" and "lons" plus
 * "radius" and closes the screen. onDestroy removes the updates that both sources registered.
 */
package com.melviria.attendance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.melviria.attendance.databinding.ActivityMapLocationBinding;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity extends AppCompatActivity implements LocationListener {
    private ActivityMapLocationBinding mapLocationBinding;
    private SharedPreferences sharedPreferences;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    /**
     * Request code used only by requestPermissions; onRequestPermissionsResult handles code 1
     * alone, so answers to this request get no response.
     */
    int PERMISSION_ID = 44;
    LocationRequest mLocationRequest;
    private ProgressDialog mProgDialog;
    /**
     * Latest fix from either source; it stays null until the first fix arrives, which the row
     * buttons check before copying it.
     */
    private Location mLocation;
    /**
     * Fixed labels for the building and floor dropdowns, filled in onCreate.
     */
    List<String> buildings=new ArrayList<>();
    List<String> floor=new ArrayList<>();
    /**
     * One slot per list row; the default single slot holds null until it is filled, so its row
     * shows "null:null" and saving is refused until it is set.
     */
    String [] lats = new String[1];
    String [] lons = new String[1];
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLocationBinding = ActivityMapLocationBinding.inflate(getLayoutInflater());
        setContentView(mapLocationBinding.getRoot());
        sharedPreferences = getApplicationContext().getSharedPreferences("IITHAttendance", MODE_PRIVATE);

        // getLocation must run first: it creates fusedLocationClient and locationRequest, which
        // the next line uses. These updates reach mLocationCallback only, so they set mLocation
        // without dismissing the progress dialog.
        getLocation();
        fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());

        if (sharedPreferences.contains("lats")){
            // Restores the slot count from the last save. For example "17.1,17.2" splits into two
            // slots and so two rows; split drops trailing empty strings.
            lats = sharedPreferences.getString("lats","").split(",");
            lons = sharedPreferences.getString("lons","").split(",");
        }

        // The dialog must exist before checkForPermission, which shows it; it cannot be cancelled
        // and is dismissed only in onLocationChanged.
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setCancelable(false);
        mProgDialog.setMessage("Fetching location please wait ...");
        checkForPermission();

        buildings.add("Building 1");
        buildings.add("Building 2");
        buildings.add("Building 3");
        buildings.add("Building 4");
        buildings.add("Building 5");

        floor.add("Floor 1");
        floor.add("Floor 2");
        floor.add("Floor 3");
        floor.add("Floor 4");
        floor.add("Floor 5");
        ArrayAdapter<String> bld = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, buildings);
        ArrayAdapter<String> flr = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, floor);

        mapLocationBinding.autoBuilding.setAdapter(bld);
        mapLocationBinding.autoFloor.setAdapter(flr);

        // The adapter holds no items of its own: getCount takes the row count from lats, and
        // getView reads each row straight from lats and lons.
        mapLocationBinding.lst.setAdapter(new ArrayAdapter<String[]>(this, R.layout.coords_item){
            @Override
            public int getCount() {
                return lats.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row view is inflated on every call and convertView is not reused, so each
                // redraw rebuilds the button and its listener.
                convertView=View.inflate(MapLocationActivity.this,R.layout.coords_item,null);
                TextView locationName=convertView.findViewById(R.id.txt_loc);
                TextView loc=convertView.findViewById(R.id.txt_lat_lon);
                AppCompatButton but=convertView.findViewById(R.id.btn_add);
                but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the latest fix from either the fused callback or the GPS listener;
                        // before the first fix the user is asked to wait.
                        if (mLocation == null) {
                            Toast.makeText(MapLocationActivity.this, "Fetching location please wait ...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // position is the row index captured by this listener, so each button
                        // writes only its own slot; notifyDataSetChanged then redraws the row with
                        // the new values.
                        lats[position] = String.valueOf(mLocation.getLatitude());
                        lons[position] = String.valueOf(mLocation.getLongitude());
                        // These per-row keys (Lat0, Lon0 and so on) differ from the "lats" and
                        // "lons" keys written on save. The value appends a comma and the new
                        // coordinate to whatever "Lat" or "Lon" holds: with no "Lat" entry, row 0
                        // stores ",17.4".
                        sharedPreferences.edit().putString("Lat"+(position), sharedPreferences.getString("Lat","")+","+lats[position]).apply();
                        sharedPreferences.edit().putString("Lon"+(position), sharedPreferences.getString("Lon","")+","+lons[position]).apply();
                        notifyDataSetChanged();
                    }
                });
                locationName.setText("Coordinates : "+(position+1));
                loc.setText(lats[position]+":"+lons[position]);

                return convertView;
            }
        });

        mapLocationBinding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked; the radius text is stored as typed, without being
                // parsed as a number.
                if (TextUtils.isEmpty(mapLocationBinding.txtRadius.getText().toString())){
                    Toast.makeText(MapLocationActivity.this, "Please enter radius", Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean isempty = false;
                // TextUtils.isEmpty is true for null as well as for "", so an untouched default
                // slot blocks the save.
                for (int i =0; i< lats.length;i++){
                    if (TextUtils.isEmpty(lats[i]) || TextUtils.isEmpty(lons[i])) {
                        isempty = true;
                    }
                }
                if (isempty){
                    Toast.makeText(MapLocationActivity.this, "Please select all locations", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    String lat = "", lon = "";
                    for (int i =0; i< lats.length;i++){
                        lat += lats[i]+",";
                        lon += lons[i]+",";
                    }
                    // Drops the trailing comma left by the join: slots "17.1" and "17.2" build
                    // "17.1,17.2," and end as "17.1,17.2".
                    lat = lat.substring(0,lat.length()-1);
                    lon = lon.substring(0,lon.length()-1);
                    sharedPreferences.edit().putString("lats", lat).apply();
                    sharedPreferences.edit().putString("lons", lon).apply();
                    sharedPreferences.edit().putString("radius", mapLocationBinding.txtRadius.getText().toString()).apply();
                }

                Toast.makeText(MapLocationActivity.this, "Location Saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Without fine location it asks for it with code 1 and returns; the grant path in
     * onRequestPermissionsResult calls this again. With the permission granted, the progress
     * dialog is shown, both update streams are started, and the last known GPS fix, if any, is fed
     * to onLocationChanged, which dismisses the dialog.
     */
    void checkForPermission() {
        if (ContextCompat.checkSelfPermission(MapLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MapLocationActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(MapLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(MapLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            mProgDialog.show();
            requestNewLocationData();
            // locationManager is assigned inside requestNewLocationData, so that call has to come
            // before this line.
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (null != location)
                onLocationChanged(location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(MapLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        // Calling back in now takes the granted branch and starts the location
                        // updates.
                        checkForPermission();
                    }
                } else {
                    Toast.makeText(MapLocationActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Fused fixes only update mLocation; they neither check for a mock provider nor dismiss the
     * progress dialog.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            mLocation = locationResult.getLastLocation();
        }
    };

    private void getLocation() {
        // Create the location request
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy fixes every 100 ms, or as often as every 50 ms, for the update
        // request made in onCreate.
        locationRequest = LocationRequest.create().setPriority(Priority.PRIORITY_HIGH_ACCURACY).setInterval(100).setFastestInterval(50);
    }

    // check permission
    private boolean checkPermissions() {
        // True only when both coarse and fine location are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    // request permission
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,}, PERMISSION_ID);
    }

    @Override
    public void onResume() {
        // Runs after onCreate and on every return to the screen. When the GPS setting is off,
        // getLastLocation opens the system location settings, so coming back from there repeats
        // the check.
        super.onResume();
        if (checkPermissions()) {
            getLastLocation();
        }
    }

    // check if the GPS provider is enabled
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // get last location using fused location client
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A non-null last location is not used; only a null one starts new
                        // updates.
                        Location location = task.getResult();
                        if (location == null) {
                            requestNewLocationData();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // GPS fixes go to this activity's onLocationChanged every 1000 ms or after 0.0001 m of
        // movement. Each call registers again; onDestroy removes these updates.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0001f, this);
        // A second fused request with a 5 ms interval, no fastest limit and a cap of 1000000
        // updates, delivered to the same mLocationCallback as the request from onCreate.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1000000);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // fusedLocationClient is set by the first call in onCreate, so it is not null here.
        fusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        mLocation = location;

        // A mock fix hides the save button for the rest of this screen, as nothing here shows it
        // again; the fix is still kept in mLocation, so the row buttons can still copy it.
        if (mLocation.isFromMockProvider()) {
            Toast.makeText(this, "Mock Location is set, please disable it", Toast.LENGTH_SHORT).show();
            mapLocationBinding.btnAdd.setVisibility(View.GONE);
        }
        // This is the only place the progress dialog is dismissed, so it stays up until a GPS fix
        // arrives here.
        if (mProgDialog.isShowing()) {
            mProgDialog.dismiss();
        }
    }

    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        // The default implementation passes each location in the batch to
        // onLocationChanged(Location), so batched GPS fixes get the same mock check.
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }
}
