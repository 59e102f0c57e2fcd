/*
 * An immutable value holding the five install-state values given to its constructor. Each getter
 * overrides InstallState and returns its field as stored, and toString lists all five.
 */
package com.google.android.play.core.install;

/**
 * An InstallState read from an install-status broadcast.
 */
public final class InstallStatusEvent extends InstallState {
    /**
     * The values are stored exactly as passed, with no range check on the status, the error code
     * or the byte counts.
     */
    private final int installStatus;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int installErrorCode;
    private final String packageName;

    public InstallStatusEvent(int installStatus, long bytesDownloaded, long totalBytesToDownload, int installErrorCode, String packageName) {
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.installErrorCode = installErrorCode;
        this.packageName = packageName;
    }

    @Override
    public int installStatus() {
        return installStatus;
    }

    @Override
    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    @Override
    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    @Override
    public int installErrorCode() {
        return installErrorCode;
    }

    @Override
    public String packageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // The text uses the name InstallState rather than this class's own name, for example
        // InstallState{installStatus=2, bytesDownloaded=100, totalBytesToDownload=400,
        // installErrorCode=0, packageName=null}.
        return "InstallState{installStatus=" + installStatus + ", bytesDownloaded=" + bytesDownloaded
                + ", totalBytesToDownload=" + totalBytesToDownload + ", installErrorCode=" + installErrorCode
                + ", packageName=" + packageName + "}";
    }
}
