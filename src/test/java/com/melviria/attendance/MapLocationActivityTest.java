/*
 * Tests MapLocationActivity, which puts GPS fixes into list rows and saves the chosen points with
 * a radius to shared preferences. Most tests grant fine location, enable the GPS provider in
 * Robolectric's shadows, launch the screen and feed one simulated fix. The checks cover the order
 * of save validation (radius first, then every row), comma-joined storage when points were saved
 * before, hiding save for a mock fix, the waiting toast before any fix, listener removal on
 * destroy, and the permission request.
 */
package com.melviria.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * This handle opens the same preferences file the activity writes, so the tests can read saved
     * values directly and can seed points before launch.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);

    /** Starts the screen with fine location granted and GPS on, then sends one GPS fix. */
    private MapLocationActivity startWithFix(double lat, double lon, boolean mock) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapLocationActivity a = Robolectric.setupActivity(MapLocationActivity.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // setMock marks the fix as coming from a mock provider, which the mock test relies on to
        // hide saving.
        l.setMock(mock);
        shadowOf(lm).simulateLocation(l);
        // Idling delivers the simulated fix to the activity's listener before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Taps the add button in the given row and returns that row's "lat:lon" text. populateItems
     * runs before the click so the child views exist, and again after it so the text is read from
     * the refreshed list.
     */
    private static String clickRow(MapLocationActivity a, int row) {
        ListView lst = a.findViewById(R.id.lst);
        shadowOf(lst).populateItems();
        lst.getChildAt(row).findViewById(R.id.btn_add).performClick();
        shadowOf(lst).populateItems();
        return ((TextView) lst.getChildAt(row).findViewById(R.id.txt_lat_lon)).getText().toString();
    }

    /**
     * Taps save and returns the latest toast, which is how each validation outcome is seen.
     */
    private static String save(MapLocationActivity a) {
        a.findViewById(R.id.btnAdd).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rowTakesFixAndSaveChecksRadiusAndRows() {
        MapLocationActivity a = startWithFix(17.5, 78.25, false);
        // A dialog was shown during start-up (the call would fail on null), and it is closed once
        // a fix has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The radius is checked first: with none, save rejects. With radius 50 but no row filled,
        // it rejects for locations.
        assertEquals("Please enter radius", save(a));
        ((EditText) a.findViewById(R.id.txt_radius)).setText("50");
        assertEquals("Please select all locations", save(a));
        // The fix 17.5, 78.25 fills row 0. Saving then writes lats, lons and radius and finishes
        // the screen.
        assertEquals("17.5:78.25", clickRow(a, 0));
        assertEquals("Location Saved", save(a));
        assertEquals("17.5", prefs.getString("lats", null));
        assertEquals("78.25", prefs.getString("lons", null));
        assertEquals("50", prefs.getString("radius", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedPointsGiveRowsAndAreJoinedWithCommas() {
        // commit() writes synchronously, so the activity reads both saved points when it starts
        // and shows a row for each.
        prefs.edit().putString("lats", "17.1,17.2").putString("lons", "78.1,78.2").commit();
        MapLocationActivity a = startWithFix(17.5, 78.25, false);
        // Row 1 takes the fix while row 0 keeps 17.1, so saving gives "17.1,17.5": rows are joined
        // with commas in list order.
        assertEquals("17.5:78.25", clickRow(a, 1));
        ((EditText) a.findViewById(R.id.txt_radius)).setText("20");
        assertEquals("Location Saved", save(a));
        assertEquals("17.1,17.5", prefs.getString("lats", null));
        assertEquals("78.1,78.25", prefs.getString("lons", null));
    }

    @Test
    public void mockFixHidesSave() {
        // For a mock fix, the activity shows a toast and hides the save button rather than letting
        // the point be stored.
        MapLocationActivity a = startWithFix(17.5, 78.25, true);
        assertEquals("Mock Location is set, please disable it", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void rowBeforeFirstFixWaitsAndClosingStopsGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MapLocationActivity> screen = Robolectric.buildActivity(MapLocationActivity.class).setup();
        // Before any fix the row reads "null:null" and a waiting toast appears. The activity
        // itself is the registered location listener until destroy removes it.
        assertEquals("null:null", clickRow(screen.get(), 0));
        assertEquals("Fetching location please wait ...", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));
    }

    @Test
    public void asksForLocationPermission() {
        // Without a granted permission, start-up requests only ACCESS_FINE_LOCATION, with request
        // code 1.
        MapLocationActivity a = Robolectric.setupActivity(MapLocationActivity.class);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }
}
