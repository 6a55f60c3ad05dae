package com.melviria.attendance.utils.inappupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Flexible in-app updates through Google Play: asks Play for a newer version, starts the download
 * flow with the caller's request code and reports install states to the handler, which calls
 * completeUpdate() once the download is done.
 */
public class InAppUpdateManager implements InstallStateUpdatedListener {

    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    /** Error codes: Play could not be asked, or the update flow could not be started. */
    public static final int UPDATE_ERROR_CHECK = 100;
    public static final int UPDATE_ERROR_START_FLOW = 101;

    private final Activity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    private boolean resumeUpdates;
    private InAppUpdateHandler handler;

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    /**
     * With true, an update already downloading or downloaded is picked up again by the next check.
     */
    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    public void checkForAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (resumeUpdates && (info.installStatus() == InstallStatus.DOWNLOADED
                    || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)) {
                appUpdateManager.registerListener(this);
                handler.onInAppUpdateStatus(new InAppUpdateStatus(info.installStatus()));
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdate(info);
            }
        }).addOnFailureListener(e -> handler.onInAppUpdateError(UPDATE_ERROR_CHECK, e));
    }

    private void startUpdate(AppUpdateInfo info) {
        appUpdateManager.registerListener(this);
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            handler.onInAppUpdateError(UPDATE_ERROR_START_FLOW, e);
        }
    }

    /** Installs a downloaded update; Play restarts the app. */
    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    @Override
    public void onStateUpdate(InstallState state) {
        handler.onInAppUpdateStatus(new InAppUpdateStatus(state.installStatus()));
    }
}
