/*
 * Stand-in for HBRecorder (com.github.HBiSoft:HBRecorder, JitPack only, not served by the registry): a plain recorder
 * that captures nothing. Starting creates the (empty) output file the app asks for, at the output URI when one is
 * set, else as <output path>/<file name>, runs ScreenRecordService, and tells the listener it started; stopping (or
 * stopping the service) tells it the recording is complete. The recording's name is the file name given with the
 * ".mp4" extension the recorder adds; the video settings are kept but not used.
 */
package com.hbisoft.hbrecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HBRecorder {
    public static final int GENERAL_ERROR = 100;

    // The recording in progress, which ScreenRecordService completes when it is stopped.
    static HBRecorder active;

    private final Context context;
    private final HBRecorderListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String fileName;
    private String outputPath;
    private Uri outputUri;
    private String recordingName;
    private String filePath;
    private boolean busy;

    private boolean audioEnabled = true;
    private boolean showNotification;
    private boolean customSettings;
    private String videoEncoder = "DEFAULT";
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate = 30;
    private int videoBitrate;
    private String outputFormat = "DEFAULT";

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public boolean wasUriSet() {
        return outputUri != null;
    }

    public void isAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void shouldShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void enableCustomSettings() {
        customSettings = true;
    }

    public void setVideoEncoder(String videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    public void setScreenDimensions(int heightInPx, int widthInPx) {
        videoHeight = heightInPx;
        videoWidth = widthInPx;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    /** The name of the last recording started (with its extension). */
    public String getFileName() {
        return recordingName;
    }

    /** The file of the last recording started, or null when it went to an output URI. */
    public String getFilePath() {
        return filePath;
    }

    public boolean isBusyRecording() {
        return busy;
    }

    /** data and resultCode are the screen-capture permission result; this stand-in does not capture. */
    public void startScreenRecording(Intent data, int resultCode) {
        if (busy) {
            return;
        }
        String base = fileName != null ? fileName
                : "HD-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        recordingName = base + ".mp4";
        try {
            if (outputUri != null) {
                filePath = null;
                try (OutputStream out = context.getContentResolver().openOutputStream(outputUri, "w")) {
                    if (out == null) {
                        throw new IOException("No stream for " + outputUri);
                    }
                }
            } else {
                File dir = outputPath != null ? new File(outputPath)
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File file = new File(dir, recordingName);
                dir.mkdirs();
                if (!file.exists() && !file.createNewFile()) {
                    throw new IOException("Cannot create " + file);
                }
                filePath = file.getAbsolutePath();
            }
        } catch (IOException | RuntimeException e) {
            mainHandler.post(() -> listener.HBRecorderOnError(GENERAL_ERROR, e.getMessage()));
            return;
        }
        busy = true;
        active = this;
        context.startService(new Intent(context, ScreenRecordService.class));
        mainHandler.post(listener::HBRecorderOnStart);
    }

    public void stopScreenRecording() {
        context.stopService(new Intent(context, ScreenRecordService.class));
        complete();
    }

    /** Ends the recording in progress, once. */
    void complete() {
        if (!busy) {
            return;
        }
        busy = false;
        active = null;
        mainHandler.post(listener::HBRecorderOnComplete);
    }
}
