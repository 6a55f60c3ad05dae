package com.melviria.attendance.utils.inappupdate;

import com.google.android.play.core.install.model.InstallStatus;

/**
 * An install state reported by InAppUpdateManager: one of Play's InstallStatus values.
 */
public class InAppUpdateStatus {
    private final int installStatus;

    InAppUpdateStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public boolean isDownloaded() {
        return installStatus == InstallStatus.DOWNLOADED;
    }
}
