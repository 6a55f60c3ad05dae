package com.melviria.attendance.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.melviria.attendance.RekognitionVideoProcessor;
import com.melviria.attendance.retrofit.APIClient;

import org.robolectric.RuntimeEnvironment;

import backend.MobileApiServer;
import keystore.SoftwareKeyStoreProvider;
import rekognition.RekognitionServer;

/**
 * What a device and the college's servers would give the app, set up for the start program and the
 * tests (not by the app): Retrofit's main-looper callbacks, the AndroidKeyStore provider, the
 * MobileAPI and Rekognition stand-ins (the app's endpoints pointed at them) and the manifest's
 * content providers.
 */
public final class StandIns {
    private static boolean installed;

    /** Call before anything touches Retrofit; repeated calls set up nothing twice. */
    public static synchronized void install() throws Exception {
        if (!installed) {
            // A device's value: Retrofit then posts its callbacks on the main looper.
            System.setProperty("java.vm.name", "Dalvik");
            SoftwareKeyStoreProvider.install();
            APIClient.BASE_URL = MobileApiServer.start() + "MobileAPI/";
            RekognitionVideoProcessor.endpoint = RekognitionServer.start();
            installed = true;
        }
        // A device creates these at process start (FirebaseInitProvider initializes Firebase);
        // Robolectric only when first asked for.
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }
}
