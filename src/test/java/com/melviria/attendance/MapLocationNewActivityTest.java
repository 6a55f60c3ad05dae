/*
 * Tests MapLocationNewActivity, which starts and binds BackgroundLocationService and shows the
 * fixes the service reports. start() registers a real service binder, so the activity's bind
 * connects and gpsService points at that instance. fix() advances the clock before each simulated
 * GPS fix so the service accepts it. The checks cover the three labels, the latest fix stored as
 * lats, lons and acc, list rows taking that fix, a radius stored only once one is entered, and the
 * permission request when location is not granted.
 */
package com.melviria.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapLocationNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final SharedPreferences prefs = app.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);

    private MapLocationNewActivity start() {
        // setupService creates the service and its onBind binder is registered for that component,
        // so the activity's bindService connects to this same instance.
        BackgroundLocationService service = Robolectric.setupService(BackgroundLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundLocationService.class), service.onBind(null));
        MapLocationNewActivity a = Robolectric.setupActivity(MapLocationNewActivity.class);
        // The activity must start the service as well as bind it.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(service, a.gpsService);
        return a;
    }

    /**
     * Sends one GPS fix with the given accuracy and returns the three labels joined by spaces, for
     * example "Lat:17.5 Lon:78.25 Acc:4.0".
     */
    private String fix(MapLocationNewActivity a, double lat, double lon, float acc) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(acc);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the service asks for fixes 1 s apart
        // The elapsed time is stamped after the clock advance, so the fix carries the current
        // time.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.txtLat)).getText() + " " + ((TextView) a.findViewById(R.id.txtLong)).getText()
                + " " + ((TextView) a.findViewById(R.id.txtAccuracy)).getText();
    }

    /**
     * Taps the first row's add button and returns its text read after the list is repopulated.
     */
    private static String clickRow(MapLocationNewActivity a) {
        ListView lst = a.findViewById(R.id.lst);
        shadowOf(lst).populateItems();
        lst.getChildAt(0).findViewById(R.id.btn_add).performClick();
        shadowOf(lst).populateItems();
        return ((TextView) lst.getChildAt(0).findViewById(R.id.txt_lat_lon)).getText().toString();
    }

    @Test
    public void serviceFixesAreShownStoredAndListed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapLocationNewActivity a = start();
        assertEquals("Lat:17.5 Lon:78.25 Acc:4.0", fix(a, 17.5, 78.25, 4));
        // A second fix replaces the first, both in the labels and in preferences, where accuracy
        // is stored as the text "3.5".
        assertEquals("Lat:17.75 Lon:78.5 Acc:3.5", fix(a, 17.75, 78.5, 3.5f));
        assertEquals("17.75", prefs.getString("lats", null));
        assertEquals("78.5", prefs.getString("lons", null));
        assertEquals("3.5", prefs.getString("acc", null));
        assertEquals("17.75:78.5", clickRow(a));
        // With the radius field empty, the tap still fills the row but shows the accuracy prompt
        // and stores no radius. After 30 is entered, the same tap stores it.
        assertEquals("Enter accuracy meters", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("radius"));
        ((EditText) a.findViewById(R.id.txt_radius)).setText("30");
        clickRow(a);
        assertEquals("30", prefs.getString("radius", null));
    }

    @Test
    public void asksForLocationPermission() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapLocationNewActivity a = start();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Without the permission no fix reaches the labels, so all three stay empty and the joined
        // text trims to "".
        assertEquals("", fix(a, 17.5, 78.25, 4).trim());
    }
}
