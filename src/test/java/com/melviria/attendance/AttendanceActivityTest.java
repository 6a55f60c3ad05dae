package com.melviria.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.CustomDialog;
import com.melviria.attendance.retrofit.APIClient;
import com.melviria.attendance.host.StandIns;
import com.melviria.attendance.ui.login.LoginActivity;
import com.melviria.attendance.ui.login.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
    @Before
    public void setUp() throws Exception {
        StandIns.install();
    }

    /** Logs in the stand-in's student with this reference id, opens the screen and waits for its rows. */
    private static AttendanceActivity start(String referenceId) throws InterruptedException {
        // Only the reference id varies; the other session fields are fixed.
        new CommonHelper(RuntimeEnvironment.getApplication()).createLoginSession(referenceId, "S", "", "", "", "", "");
        AttendanceActivity a = Robolectric.setupActivity(AttendanceActivity.class);
        ListView list = a.findViewById(R.id.lst_view);
        // Gives up after 10 s without failing, idling the main looper every 20 ms so the server's
        // answer is delivered.
        for (long end = System.currentTimeMillis() + 10_000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps tab number tab (none if -1); returns the shown rows as "title|status". */
    private static List<String> rows(AttendanceActivity a, int tab) {
        ListView list = a.findViewById(R.id.lst_view);
        // tab is the child index within buttonGroup.
        if (tab >= 0) ((ViewGroup) a.findViewById(R.id.buttonGroup)).getChildAt(tab).performClick();
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list knows of the change
        // Lets the list lay out its new rows before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Only rows the list has laid out are read, not the adapter's whole count.
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txt_status)).getText());
        return shown;
    }

    @Test
    public void listsTabsAndOpensDetails() throws Exception {
        AttendanceActivity a = start("1001");
        // Student 1001's first tab before any tap; the other two tabs hold one row each.
        assertEquals(Arrays.asList("Compiler Design|Verified", "Computer Networks|Pending"), rows(a, -1));
        assertEquals("Today", text(a, R.id.txt_day));
        assertEquals(2, CommonHelper.time1ArrayList.size());
        assertEquals(Arrays.asList("Probability and Statistics|Pending"), rows(a, 1));
        assertEquals(Arrays.asList("Operating Systems|Verified"), rows(a, 2));

        ((ListView) a.findViewById(R.id.lst_view)).getChildAt(0).findViewById(R.id.btn_view).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The details screen gets the intent the list built, so its texts show that row.
        AttendanceDetailsActivity d = Robolectric.buildActivity(AttendanceDetailsActivity.class, details).setup().get();
        assertEquals("Operating Systems", text(d, R.id.txt_class));
        assertEquals("Dr. Rohan Mehta", text(d, R.id.txt_name));
        assertEquals("CS3530", text(d, R.id.txt_sub));
    }

    @Test
    public void emptyGroupShowsNoRecordsAndLogoutEndsSession() throws Exception {
        AttendanceActivity a = start("1002");
        assertEquals(Arrays.asList("Power Electronics|Pending"), rows(a, -1));
        // An empty tab shows no rows and adds "No Records Found" to the day label; going back to
        // tab 0 restores it.
        assertEquals(Arrays.asList(), rows(a, 1));
        assertEquals("Today\n\n No Records Found", text(a, R.id.txt_day));
        assertEquals(Arrays.asList("Power Electronics|Pending"), rows(a, 0));
        assertEquals("Today", text(a, R.id.txt_day));

        // Logout must start LoginActivity, finish this screen and leave an empty user id.
        a.findViewById(R.id.txt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(CommonHelper.isLoggedIn(a));
        assertEquals("", CommonHelper.getUserDetails().get(CommonHelper.KEY_USERID));
    }

    @Test
    public void outdatedInstallGetsOneUpdateDialog() throws Exception {
        // Lowers the installed versionCode before the screen starts, so the app must find itself
        // outdated.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 8;
        start("1001");
        // Distinct dialogs still showing are counted, so one dialog shown twice passes but two
        // dialogs fail.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()).distinct().count());
    }

    @Test
    public void serverErrorAndNoServerHideLoadingAndTellTheUser() throws Exception {
        // BASE_URL is static, so the finally restores it for later tests.
        String base = APIClient.BASE_URL;
        try {
            // Each case is a server URL and the toast text expected with it.
            for (String[] c : LoginActivityTest.failingServers()) {
                // Clears earlier toasts, so the wait below sees only this case's toast.
                ShadowToast.reset();
                APIClient.BASE_URL = c[0];
                new CommonHelper(RuntimeEnvironment.getApplication()).createLoginSession("1001", "S", "", "", "", "", "");
                Robolectric.setupActivity(AttendanceActivity.class);
                LoginActivityTest.await(() -> ShadowToast.getLatestToast() != null);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
                assertFalse(CustomDialog.dialog.isShowing());
            }
        } finally {
            APIClient.BASE_URL = base;
        }
    }
}
