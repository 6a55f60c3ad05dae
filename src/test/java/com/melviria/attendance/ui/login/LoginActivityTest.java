/*
 * Drives LoginActivity end to end under Robolectric, with StandIns.install() run and notification
 * permission granted before each test. Helpers launch the screen, fill and submit the form, and
 * poll the main looper until the screen finishes or shows a toast. The next started intent then
 * shows where login led. Tests cover a saved session skipping the form, a forced update dialog for
 * old versions, a direct Cronet request, form and connectivity checks, failure toasts, student and
 * admin logins with their destinations and encrypted key storage, and installing a downloaded
 * in-app update.
 */
package com.melviria.attendance.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.melviria.attendance.AttendanceActivity;
import com.melviria.attendance.InfoActivity;
import com.melviria.attendance.MyApplication;
import com.melviria.attendance.R;
import com.melviria.attendance.activity.StudentAttendanceListActivity;
import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.CustomDialog;
import com.melviria.attendance.host.StandIns;
import com.melviria.attendance.retrofit.APIClient;
import com.melviria.attendance.utils.inappupdate.InAppUpdateManager;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.apihelpers.UploadDataProviders;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round so replies from
     * background threads can post back. After about 5 s it fails the test if the condition is
     * still false.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A path the stand-in does not serve and a port nothing listens on, each with the toast it gives. */
    public static String[][] failingServers() throws IOException {
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so a connection to it is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Each pair holds a base URL and the toast expected when login is pointed at it.
        return new String[][]{{APIClient.BASE_URL + "Missing/", "Server error, please try again"},
                {"http://127.0.0.1:" + port + "/MobileAPI/", "Unable to reach server, please try again"}};
    }

    /**
     * Returns the next started activity's intent, or null when login only showed a toast.
     */
    private static Intent login(LoginActivity activity, String id, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.username)).setText(id);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // The request runs off the main thread, so this waits for either outcome instead of
        // checking at once.
        await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startSendsSavedSessionOn() {
        // A session created beforehand makes start go straight to AttendanceActivity with no alert
        // shown.
        new CommonHelper(app).createLoginSession("1001", "S", "CS21B1001", "", "", "", "Asha Verma");
        LoginActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AttendanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionBelowNineShowsUpdateDialog() {
        // Setting versionCode to 8 puts it below 9, which brings up a non-cancelable "Update
        // Required" dialog. Exactly one distinct showing dialog proves nothing else opens on top.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 8;
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Required", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).distinct().count());
    }

    @Test
    public void cronetEngineSendsRequests() throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        ((MyApplication) app).getCronetEngine().newUrlRequestBuilder(APIClient.BASE_URL + "GetApplicationKeyForMobileApp", new UrlRequest.Callback() {
            // Collects the body. After the response starts it reads into a 4 KB direct buffer.
            // Each completed read flips the buffer, decodes it as UTF-8, clears it and reads
            // again, until onSucceeded completes the future with the status code and text.
            final StringBuilder text = new StringBuilder();
            @Override public void onRedirectReceived(UrlRequest r, UrlResponseInfo info, String url) { r.followRedirect(); }
            @Override public void onResponseStarted(UrlRequest r, UrlResponseInfo info) { r.read(ByteBuffer.allocateDirect(4096)); }
            @Override public void onReadCompleted(UrlRequest r, UrlResponseInfo info, ByteBuffer buffer) {
                text.append(StandardCharsets.UTF_8.decode(buffer.flip()));
                r.read(buffer.clear());
            }
            @Override public void onSucceeded(UrlRequest r, UrlResponseInfo info) { reply.complete(info.getHttpStatusCode() + " " + text); }
            @Override public void onFailed(UrlRequest r, UrlResponseInfo info, CronetException e) { reply.completeExceptionally(e); }
        }, Executors.newSingleThreadExecutor()).setHttpMethod("POST").addHeader("Content-Type", "application/json")
                .setUploadDataProvider(UploadDataProviders.create("{\"ApplicationId\":\"STU1001\"}".getBytes()),
                        Executors.newSingleThreadExecutor()).build().start();
        // The reply must arrive within 10 seconds with status 200 and contain the key issued for
        // that application id.
        assertTrue(reply.get(10, TimeUnit.SECONDS).matches("200 .*AKIASTANDIN1001.*"));
    }

    @Test
    public void formChecksShowToasts() throws Exception {
        LoginActivity activity = start();
        // An empty ID is rejected before the password is looked at, and both checks come before
        // connectivity.
        login(activity, "", "x");
        assertEquals("Enter User ID", ShadowToast.getTextOfLatestToast());
        login(activity, "STU1001", "");
        assertEquals("Enter User Password", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // With both mobile and Wi-Fi marked disconnected, login stops with the noInternet
            // string and the screen stays open.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        login(activity, "STU1001", "Asha@1001");
        assertEquals(app.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wifiOnlyDeviceLogsIn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile network info is null, as on a Wi-Fi-only device, and login must still succeed
        // over a connected Wi-Fi network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(StudentAttendanceListActivity.class.getName(),
                login(start(), "ADM9001", "Admin@9001").getComponent().getClassName());
    }

    @Test
    public void failedRepliesHideProgressAndTellTheUser() throws Exception {
        LoginActivity activity = start();
        assertNull(login(activity, "STU1003", "Meera@1003")); // its key list is empty
        assertEquals("Error in configuration", ShadowToast.getTextOfLatestToast());
        String base = APIClient.BASE_URL;
        try {
            for (String[] c : failingServers()) {
                // Toasts are reset so each case sees only its own message.
                ShadowToast.reset();
                // BASE_URL is a mutable static, so it is swapped for each case and restored in
                // finally for the tests that follow.
                APIClient.BASE_URL = c[0];
                assertNull(login(activity, "STU1001", "Asha@1001"));
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
                // The progress dialog must be dismissed after every failure.
                assertFalse(CustomDialog.dialog.isShowing());
            }
        } finally {
            APIClient.BASE_URL = base;
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void studentLoginShowsServerErrorThenOpensInfoWithKeysStored() throws Exception {
        LoginActivity activity = start();
        // A wrong password gives the invalid-credentials toast and no navigation.
        assertNull(login(activity, "STU1001", "wrong"));
        assertEquals("Invalid User ID or Password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Intent info = login(activity, "STU1001", "Asha@1001");
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The returned intent is launched to confirm it carries the display name on to
        // InfoActivity.
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals("Asha Verma", ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        // The file name and AES256 schemes must match those used when the app wrote the values, or
        // they could not be decrypted and read back here.
        SharedPreferences keys = EncryptedSharedPreferences.create(app, "IITHAttendance",
                new MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        assertEquals("AKIASTANDIN1001", keys.getString("awskey", null));
        assertEquals("standin-secret-1001", keys.getString("awssecret", null));
        assertEquals("attendance-stu1001", keys.getString("awsusername", null));
    }

    @Test
    public void adminLoginSavesSessionAndOpensAttendanceList() throws Exception {
        Intent next = login(start(), "ADM9001", "Admin@9001");
        assertEquals(StudentAttendanceListActivity.class.getName(), next.getComponent().getClassName());
        // A second fresh start finds the saved admin session and opens the list at once.
        assertEquals(StudentAttendanceListActivity.class.getName(),
                shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadedUpdateIsInstalled() throws Exception {
        LoginActivity activity = start();
        // Reflection replaces the manager's Play Core client with a FakeAppUpdateManager, so each
        // step of the update flow can be driven by hand.
        FakeAppUpdateManager play = new FakeAppUpdateManager(activity);
        Field manager = LoginActivity.class.getDeclaredField("inAppUpdateManager");
        Field client = InAppUpdateManager.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        client.setAccessible(true);
        client.set(manager.get(activity), play);
        play.setUpdateAvailable(10);
        // After a cancelled result for request 530, the fake's confirmation dialog must appear,
        // which await waits for.
        activity.onActivityResult(530, Activity.RESULT_CANCELED, null);
        await(play::isConfirmationDialogVisible);
        // Once the user accepts and the download starts and completes, the install splash screen
        // must show, meaning the downloaded update goes on to install.
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        await(play::isInstallSplashScreenVisible);
    }
}
