package com.melviria.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import org.robolectric.RuntimeEnvironment;

import com.amazonaws.services.rekognition.model.Image;
import com.melviria.attendance.helperClass.SharedHelper;
import com.melviria.attendance.host.HostCamera;
import com.melviria.attendance.host.StandIns;
import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTimeTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CamNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AttendanceDetailsActivity details;
    private ShadowActivity.IntentForResult started;
    private CamNewActivity cam;

    /** Starts the stand-ins and stores login's keys in the encrypted preferences as LoginActivity does. */
    static void storeKeys(Context context) throws Exception {
        StandIns.install();
        // Writes the login keys into the encrypted preferences; commit writes them synchronously,
        // before any activity reads them.
        EncryptedSharedPreferences.create(context, "IITHAttendance",
                new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                .edit().putString("awskey", "AKIDTEST").putString("awssecret", "secret").commit();
    }

    /** A picture whose grey level runs along x (a face) or along y (another face), side pixels square. */
    static Bitmap picture(boolean face, int side) {
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            // The grey level follows the column for a face and the row otherwise. With side 64,
            // pixel 70 is column 6 and row 1, so grey is 255*6/64 = 23 or 255*1/64 = 3; levels run
            // from 0 to 251.
            int grey = 255 * (face ? i % side : i / side) / side;
            // The same grey goes into red, green and blue under full alpha: 23 gives 0xFF171717.
            pixels[i] = 0xFF000000 | grey * 0x010101;
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    static Image image(Bitmap bitmap) {
        return new Image().withBytes(ByteBuffer.wrap(png(bitmap)));
    }

    /**
     * Each step advances the main looper's clock by step and sleeps 20 ms of real time so other
     * threads progress; it returns without failing after 20 s.
     */
    static void loopUntil(BooleanSupplier done, Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        storeKeys(app);
        // InfoActivity's reference photo.
        SharedHelper.putkey(app, "username", Base64.encodeToString(png(picture(true, 64)), Base64.DEFAULT));
        // Must come before the camera screen binds the camera.
        HostCamera.addFrontCamera(app);
    }

    private void openCamera() {
        details = Robolectric.buildActivity(AttendanceDetailsActivity.class,
                new Intent(app, AttendanceDetailsActivity.class).putExtra("attendance", new GetStudentTimeTable())).setup().get();
        // Enroll starts CamNewActivity for result with request code 100.
        details.findViewById(R.id.btn_enroll).performClick();
        started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        cam = Robolectric.buildActivity(CamNewActivity.class, started.intent).setup().get();
    }

    /** The camera shows frame until CamNewActivity closes; returns the details screen's status. */
    private String verify(Bitmap frame) throws InterruptedException {
        // Static, so it stays the camera's frame for the later tests too; null makes getBitmap
        // return null.
        HostCamera.frame = frame;
        // 250 ms of looper time per step moves the countdown on.
        loopUntil(cam::isFinishing, Duration.ofMillis(250));
        // Delivers the camera screen's result to the details screen as if it had come back for the
        // original request.
        shadowOf(details).receiveResult(started.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        return ((TextView) details.findViewById(R.id.txt_Status)).getText().toString();
    }

    @Test
    public void enrollShowsFrontCameraCountsDownAndVerifiesTheSameFace() throws Exception {
        openCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(cam).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission, then answers the request as the system would after the user
        // allows it.
        cam.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView timer = cam.findViewById(R.id.txtTimer);
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown starts at 5 and reads 4 after one second of looper time.
        assertEquals("5", timer.getText().toString());
        PreviewView preview = cam.findViewById(R.id.camera);
        // The front camera, once bound, asks the PreviewView for a surface to show its stream on.
        loopUntil(() -> preview.getChildCount() > 0, Duration.ZERO);
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", timer.getText().toString());

        // The reference picture scaled to 128 pixels keeps its ramp along x, so it counts as the
        // same face.
        assertEquals("Verified", verify(Bitmap.createScaledBitmap(picture(true, 64), 128, 128, true)));
        assertEquals("Verified", ((TextView) cam.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    public void differentFaceNoFrameOrFailedCallIsNotVerified() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String photo = SharedHelper.getkey(app, "username");
        // The last reference photo is no image: the stand-in refuses it, as Rekognition would.
        String[] photos = {photo, photo, ""};
        // Another face, no frame and a good face are paired with the first two photos and the
        // empty one, so each case must fail.
        Bitmap[] frames = {picture(false, 64), null, picture(true, 64)};
        for (int i = 0; i < frames.length; i++) {
            SharedHelper.putkey(app, "username", photos[i]);
            // Each case opens new screens, so one case's result cannot leak into the next.
            openCamera();
            assertEquals("Not Verified, try again", verify(frames[i]));
            assertEquals("Not Verified", ((TextView) cam.findViewById(R.id.txtStatus)).getText().toString());
        }
    }
}
