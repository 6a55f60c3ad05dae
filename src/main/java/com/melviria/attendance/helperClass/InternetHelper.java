/*
 * Reports whether a mobile or Wi-Fi network is usable and shows a toast when it finds one
 * disconnected.
 */
package com.melviria.attendance.helperClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class InternetHelper {
    private Context context;
    public InternetHelper (Context context) {
        this.context=context;
    }
    /**
     * Returns true when either network is CONNECTED or CONNECTING, e.g. no mobile radio (null)
     * with Wi-Fi CONNECTED gives true.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile or Wi-Fi radio has no info for it: disconnected
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.DISCONNECTED : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? NetworkInfo.State.DISCONNECTED : wifi.getState();

        if
        (mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTED) {
            return true;

        } else if (
                mobileState == NetworkInfo.State.DISCONNECTED ||
                        wifiState == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(context, "Please Check Internet", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
