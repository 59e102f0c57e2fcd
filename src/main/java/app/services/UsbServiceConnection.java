/*
 * Keeps MainActivity's usbService pointing at the bound service: a connection casts the binder to
 * UsbServiceBinder and stores its service, and a disconnect clears the field, so readers must
 * allow for null.
 */
package app.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrovan.pa.utility.MainActivity;

import app.device.UsbServiceBinder;

/**
 * Kind 1: MainActivity's binding to UsbService; sets activity.usbService while bound.
 */
public final class UsbServiceConnection implements ServiceConnection {
    public final int kind;
    public final MainActivity activity;

    public UsbServiceConnection(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type throws ClassCastException here.
        activity.usbService = ((UsbServiceBinder) binder).service;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.usbService = null;
    }
}
