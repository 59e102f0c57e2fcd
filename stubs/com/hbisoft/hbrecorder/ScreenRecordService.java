/*
 * Stand-in for HBRecorder's recording service (com.github.HBiSoft:HBRecorder, JitPack only, not served by the
 * registry), named by the manifest: it captures nothing; while it runs a recording is in progress, and stopping it
 * completes the recording of the HBRecorder that started it.
 */
package com.hbisoft.hbrecorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ScreenRecordService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        HBRecorder recorder = HBRecorder.active;
        if (recorder != null) {
            recorder.complete();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
