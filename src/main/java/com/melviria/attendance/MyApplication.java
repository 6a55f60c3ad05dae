/*
 * Builds one CronetEngine when the Application object is created and hands it out through
 * getCronetEngine, so every caller shares that engine.
 */
package com.melviria.attendance;

import android.app.Application;

import org.chromium.net.CronetEngine;

public class MyApplication extends Application {
    private CronetEngine cronetEngine;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Cronet in the Application class
        cronetEngine = new CronetEngine.Builder(this)
                .build();

    }

    public CronetEngine getCronetEngine() {
        return cronetEngine;
    }

}
