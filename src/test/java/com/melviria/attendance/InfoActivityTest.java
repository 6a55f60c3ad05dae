/*
 * Drives InfoActivity under Robolectric with a student's extras and follows the camera flow from
 * start to hand-off. The screen must show the display name and today's date. A camera tap without
 * permission goes through PermissionX's rationale dialog and requests a permission set without
 * opening the camera. Once CAMERA is granted, the tap starts an image-capture intent. A cancelled
 * result leaves the user logged out, while a returned bitmap is stored as Base64 text under
 * "username", creates the login session and moves on to AttendanceActivity.
 */
package com.melviria.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.SharedHelper;
import com.permissionx.guolindev.dialog.RationaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * filled before any assertion reads them.
     */
    private InfoActivity start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("username", "S1001").putExtra("userID", "1001").putExtra("userType", "S")
                .putExtra("rollNo", "R7").putExtra("studentName", "Asha Rao");
        return Robolectric.buildActivity(InfoActivity.class, i).setup().get();
    }

    @Test
    public void photoFromCameraStoresItAndOpensAttendance() {
        InfoActivity a = start();
        assertEquals("Asha Rao", ((TextView) a.findViewById(R.id.txt_name)).getText().toString());
        // The expected date is formatted when the test runs with the same dd MMM yyyy pattern, so
        // no fixed date is needed.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()),
                ((TextView) a.findViewById(R.id.txt_date)).getText().toString());

        // A device knows the platform's permission groups, which PermissionX's reason dialog lists.
        for (String g : new String[]{"LOCATION", "CAMERA", "NEARBY_DEVICES"}) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + g;
            // getIdentifier looks the label up in the framework "android" package, so for CAMERA
            // it finds permgrouplab_camera and the dialog has a readable label for each group.
            info.labelRes = a.getResources().getIdentifier("permgrouplab_" + g.toLowerCase(), "string", "android");
            shadowOf(a.getPackageManager()).addPermissionGroupInfo(info);
        }
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.img_cam).performClick();
        // Without a grant, the first tap must ask for CAMERA first rather than open the camera.
        assertEquals(Manifest.permission.CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
        ((RationaleDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // Idling the main looper runs the work posted by the dialog's positive button before the
        // next request is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing sets ignores order: accepting the rationale requests fine location, camera and
        // both Bluetooth permissions together.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)),
                new HashSet<>(Arrays.asList(sa.getLastRequestedPermission().requestedPermissions)));
        // Drains every intent started for a result so far, and none of them may be an image
        // capture, since nothing has been granted yet.
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; )
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());

        // With CAMERA granted at the application shadow, the next tap skips the permission flow
        // and launches the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.img_cam).performClick();
        ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A cancelled capture with null data must neither log the user in nor finish the screen.
        sa.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(CommonHelper.isLoggedIn(a));
        assertFalse(a.isFinishing());

        // A 4x3 bitmap goes in the "data" extra. Reading width 4 after the Base64 round trip shows
        // that this same image was stored.
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        sa.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        byte[] png = Base64.decode(SharedHelper.getkey(a, "username"), Base64.DEFAULT);
        assertEquals(4, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(CommonHelper.isLoggedIn(a));
        // The session keeps the userID extra "1001", not the username "S1001".
        assertEquals("1001", CommonHelper.getUserDetails().get(CommonHelper.KEY_USERID));
        assertEquals(AttendanceActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
