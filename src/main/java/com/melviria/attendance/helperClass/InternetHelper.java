package com.melviria.attendance.helperClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class InternetHelper {
    private static Context context;
    public InternetHelper (Context context) {
        this.context=context;
    }
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if
        (connectivity.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                connectivity.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
                connectivity.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
                connectivity.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return true;

        } else if (
                connectivity.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
                        connectivity.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(context, "Please Check Internet", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
