/*
 * Shows a screen that lists stored coordinates and takes a radius, fed by a bound location service
 * whose broadcasts are saved to shared preferences. onResume starts and binds
 * BackgroundLocationService, registers LocationReceiver and a sensor listener, then calls
 * initViews; onPause removes these registrations, so each resume pairs with the next pause.
 * LocationReceiver writes the newest latitude, longitude and accuracy into the "IITHAttendance"
 * preferences and shows them on screen. initViews and the row button read "lats" and "lons" back
 * from there into the arrays behind the list. initViews builds nothing unless GPS is on and fine
 * location permission is held.
 */
package com.melviria.attendance;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melviria.attendance.databinding.ActivityMapLocationNewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a SensorEventListener in onResume; onSensorChanged ignores every reading and
 * onAccuracyChanged only logs.
 */
public class MapLocationNewActivity extends AppCompatActivity implements SensorEventListener {


    private ActivityMapLocationNewBinding binding;
    private SensorManager sensorManager;
    int PERMISSION_ID = 44;
    /**
     * Set when the service binding connects and cleared on disconnect, so it stays null until
     * onServiceConnected has run.
     */
    public BackgroundLocationService gpsService;
    private LocationReceiver mLocationReceiver;
    private SharedPreferences sharedPreferences;
    /**
     * Parallel arrays behind the coordinate list: getCount uses lats.length, and row i shows
     * lats[i] and lons[i]. Each starts with one null slot, so before any location is stored the
     * list has one row whose text reads null:null.
     */
    String[] lats = new String[1];
    String[] lons = new String[1];
    /**
     * Dropdown contents for building and floor, refilled with five fixed labels each time
     * initViews runs.
     */
    List<String> buildings = new ArrayList<>();
    List<String> floor = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMapLocationNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Plain preferences file shared with LocationReceiver and the row button: the receiver
        // writes lats, lons and acc, and the button writes radius. Views are not filled here; that
        // waits for initViews in onResume.
        sharedPreferences = getApplicationContext().getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);

    }

    private void initViews() {
        // When permission is missing, checkForPermission sends a request and returns false. On
        // that pass nothing below runs, and the list and dropdowns keep whatever adapters they
        // already had.
        if (isLocationEnabled() && checkForPermission()) {
            if (sharedPreferences.contains("lats")) {
                // The receiver stores a single value per key, so split(",") normally yields one
                // element. For example, a stored "17.59" gives lats = ["17.59"] and one list row.
                lats = sharedPreferences.getString("lats", "").split(",");
                lons = sharedPreferences.getString("lons", "").split(",");
            }
            // initViews runs on every resume, so start from empty lists
            buildings.clear();
            floor.clear();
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
            ArrayAdapter<String> adapterBuilding = new ArrayAdapter<String>(
                    this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, buildings);
            binding.autoBuilding.setAdapter(adapterBuilding);
            ArrayAdapter<String> adapterFloor = new ArrayAdapter<String>(
                    this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, floor);
            binding.autoFloor.setAdapter(adapterFloor);
            // The adapter gets no backing list. getCount and getView read the activity's lats and
            // lons fields directly, so reassigning those arrays and then calling
            // notifyDataSetChanged is what refreshes the rows.
            binding.lst.setAdapter(new ArrayAdapter<String[]>(this, R.layout.coords_item) {
                @Override
                public int getCount() {
                    return lats.length;
                }

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // Each row is inflated fresh without reusing convertView, so every row gets
                    // its own button listener.
                    View mView = View.inflate(MapLocationNewActivity.this, R.layout.coords_item, null);
                    TextView txt_loc = mView.findViewById(R.id.txt_loc);
                    TextView txt_lat_lon = mView.findViewById(R.id.txt_lat_lon);
                    AppCompatButton btn_add = mView.findViewById(R.id.btn_add);
                    btn_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads the arrays from preferences first, so the redraw below picks
                            // up any location saved since the list was built.
                            if (sharedPreferences.contains("lats")) {
                                lats = sharedPreferences.getString("lats", "").split(",");
                                lons = sharedPreferences.getString("lons", "").split(",");
                            }
                            // An empty radius shows a toast and leaves the stored radius
                            // unchanged. Any other text is stored as typed, with no numeric check.
                            if (TextUtils.isEmpty(binding.txtRadius.getText().toString())) {
                                Toast.makeText(MapLocationNewActivity.this, "Enter accuracy meters", Toast.LENGTH_SHORT).show();
                            } else {
                                sharedPreferences.edit().putString("radius", binding.txtRadius.getText().toString()).apply();
                            }
                            // Runs in both branches, so the rows redraw even when the radius was
                            // rejected.
                            notifyDataSetChanged();
                        }
                    });
                    // Rows are labelled from 1: position 0 shows "Coordinates : 1".
                    txt_loc.setText("Coordinates : " + (position + 1));
                    txt_lat_lon.setText(lats[position] + ":" + lons[position]);
                    return mView;
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and onPause unregisters it, so at most one is
        // registered at a time.
        mLocationReceiver = new LocationReceiver();

        // Calling startService as well as bindService keeps the service running after onPause
        // unbinds it.
        Intent Callintent = new Intent(getApplication(), BackgroundLocationService.class);
        getApplication().startService(Callintent);
        bindService(Callintent, serviceConnection, Context.BIND_AUTO_CREATE);
        // RECEIVER_NOT_EXPORTED limits delivery of LOCATION_RECEIVED to broadcasts sent from this
        // app.
        ContextCompat.registerReceiver(this, mLocationReceiver, new IntentFilter("LOCATION_RECEIVED"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ALL), SensorManager.SENSOR_DELAY_NORMAL);
        // Binding completes asynchronously, so gpsService may still be null when initViews runs.
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the setup in onResume, so repeated resume and pause cycles do not stack sensor
        // listeners, bindings or receivers.
        sensorManager.unregisterListener(this);
        if (serviceConnection != null) {

            unbindService(serviceConnection);
        }
        if (mLocationReceiver != null) {
            unregisterReceiver(mLocationReceiver); // Unregister the receiver
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The class-name check means only a binder from BackgroundLocationService is cast to
            // LocationServiceBinder.
            if (className.getClassName().endsWith("BackgroundLocationService")) {
                gpsService = ((BackgroundLocationService.LocationServiceBinder) service).getService();
                // Tracking starts once per connection; the service's broadcasts then reach
                // LocationReceiver.
                gpsService.startTracking();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (className.getClassName().endsWith("BackgroundLocationService")) {
                // onServiceDisconnected is called when the service's process goes away
                // unexpectedly, not on unbindService.
                gpsService.stopTracking();
                gpsService = null;
            }
        }
    };

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts: a device with only network location enabled returns false,
        // and initViews then does nothing.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise both branches send the
     * same request with code 1, which onRequestPermissionsResult handles, and the method returns
     * false.
     */
    boolean checkForPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else {
            return true;
        }
        return false;
    }

    // Handle permission Grant/Denied
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the request code that checkForPermission uses.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // With permission now held, this call returns true without sending a new
                        // request, and its result is not used.
                        checkForPermission();
                    }

                } else {
                    // Also reached when the dialog is cancelled, because grantResults is then
                    // empty.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("MapLocationNewActivity", "::" + accuracy);
    }

    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects string extras lat, lon and acc shaped as label:value. Only the second
            // colon-separated piece is stored, while the whole string is shown. For example, lat
            // "x:17.59" stores "17.59" under lats and shows "x:17.59".
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String latc = bundle.getString("lat");
                String lonc = bundle.getString("lon");
                String accuracy = bundle.getString("acc");
                Log.d("LocationReceiver", "::" + bundle.getString("lat"));
                // Each put overwrites the previous value, so preferences hold only the newest
                // reading. initViews and the row button then read it back as a one-element array.
                sharedPreferences.edit().putString("lats", latc.split(":")[1]).apply();
                sharedPreferences.edit().putString("lons", lonc.split(":")[1]).apply();
                sharedPreferences.edit().putString("acc", accuracy.split(":")[1]).apply();
                binding.txtLat.setText(latc);
                binding.txtLong.setText(lonc);
                binding.txtAccuracy.setText(accuracy);

            }
        }
    }


}
