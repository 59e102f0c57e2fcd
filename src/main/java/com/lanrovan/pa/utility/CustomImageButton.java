package com.lanrovan.pa.utility;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

import androidx.appcompat.widget.AppCompatImageButton;

import app.device.ButtonAnimationListener;
import app.device.CharKeySender;
import app.device.ButtonRepeatThread;
import app.device.ActionRunnable;
import app.device.TerminalFragment;
import app.device.BleConfig;
import app.device.MainFragment;
import app.device.DeviceTask;
import app.device.BluetoothTaskQueue;

public class CustomImageButton extends AppCompatImageButton {

    public static final SparseIntArray activePointers = new SparseIntArray();
    public static int repeatCount = 0;
    public static final int[] repeatDelays = {400, 350, 300, 250, 200, 150, 100};
    public static boolean touchActive = false;
    public static ButtonRepeatThread repeatThread = null;

    public boolean animating;
    public final ArrayList animationQueue = new ArrayList<>();
    public char pendingKey = '\0';
    public final Handler pressHandler = new Handler();
    public final ActionRunnable longPressTask = new ActionRunnable(9);

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static synchronized void sendKey(char key, boolean vibrate) {
        if (key > '\u0000') {
            long startTime = System.currentTimeMillis();
            if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized
                    && MainActivity.getInstance().usbService.getSerialPort() != null) {
                MainActivity.getInstance().usbService.getSerialPort().setDTR(true);
                MainActivity.getInstance().usbService.getSerialPort().setRTS(true);
                MainActivity.getInstance().usbService.getSerialPort().write(MainActivity.getInstance().displayHandler.encodeCommand(key));
                Log.d("ProcessTx Key Sent", String.valueOf(key));
                MainActivity.getInstance().usbService.getSerialPort().setDTR(false);
                MainActivity.getInstance().usbService.getSerialPort().setRTS(false);
            }
            if (BleConfig.connected) {
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new CharKeySender(key));
            }
            if (vibrate) {
                ((Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 100L) {
                SystemClock.sleep(100L - elapsed);
            }
        }
    }

    public static synchronized void dispatchKeys(SparseIntArray keys) {
        if (repeatThread == null) {
            repeatThread = new ButtonRepeatThread();
            repeatThread.start();
        }

        if (keys.size() > 1) {
            boolean hasAlt = false;
            boolean hasW = false;
            for (int i = 0; i < keys.size(); i++) {
                byte val = (byte) keys.get(keys.keyAt(i));
                if (val == -65) hasAlt = true;
                else if (val == 87) hasW = true;
            }

            for (int i = 0; i < keys.size(); i++) {
                byte val = (byte) keys.get(keys.keyAt(i));
                if (hasW) {
                    // Keys held together with 'W' send their alternate codes
                    switch (val) {
                        case -69:
                            sendKey('Þ', true);
                            break;
                        case -68:
                            sendKey('ß', true);
                            break;
                        case -67:
                            sendKey('à', true);
                            break;
                        case -66:
                            sendKey('á', true);
                            break;
                        case -36:
                            sendKey('Ý', true);
                            break;
                        case 27:
                            sendKey('â', true);
                            break;
                        default: break;
                    }
                } else if (hasAlt) {
                    if (val == 27 && MainActivity.currentScreenClass == MainFragment.class) {
                        MainFragment mainFragment = MainActivity.getInstance().mainScreen;
                        if (mainFragment.connection != null) {
                            BluetoothTaskQueue.clearQueue();
                            BluetoothTaskQueue.execute(new DeviceTask(7, mainFragment));
                        }
                    }
                } else {
                    sendKey((char) val, true);
                }
            }
        } else {
            for (int i = 0; i < keys.size(); i++) {
                sendKey((char) keys.get(keys.keyAt(i)), true);
            }
        }
    }

    public static void sendPressedKeys(SparseIntArray keys) {
        if (repeatThread == null) {
            repeatThread = new ButtonRepeatThread();
            repeatThread.start();
        }
        try {
            if (keys.size() > 1) {
                boolean hasW = false;
                for (int i = 0; i < keys.size(); i++) {
                    if ((byte) keys.get(keys.keyAt(i)) == 87) {
                        hasW = true;
                    }
                }
                for (int i = 0; i < keys.size(); i++) {
                    byte val = (byte) keys.get(keys.keyAt(i));
                    if (hasW) {
                        switch (val) {
                            case -69:
                                sendKey('Þ', true);
                                break;
                            case -68:
                                sendKey('ß', true);
                                break;
                            case -67:
                                sendKey('à', true);
                                break;
                            case -66:
                                sendKey('á', true);
                                break;
                            case -36:
                                sendKey('Ý', true);
                                break;
                            default: break;
                        }
                    } else {
                        sendKey((char) keys.get(keys.keyAt(i)), true);
                    }
                }
            } else {
                for (int i = 0; i < keys.size(); i++) {
                    char key = (char) keys.get(keys.keyAt(i));
                    if (key != 'W') {
                        sendKey(key, true);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stopRepeatThread() {
        if (repeatThread != null) {
            repeatThread.interrupt();
            try {
                if (repeatThread != null) {
                    repeatThread.join(100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            repeatThread = null;
        }
    }

    public static synchronized SparseIntArray getActivePointerInstance() {
        return activePointers;
    }

    public final boolean handleKeyTouch(View v, MotionEvent event) {
        int pointerId = event.getPointerId(event.getActionIndex());
        if (event.getPointerCount() > 1) {
            pendingKey = 0;
        } else {
            getActivePointerInstance().size();
        }

        switch (event.getAction()) {
            case 0:
            case 5:
            case 6:
            case 1:
                break;
            default:
                return true;
        }

        int viewId = v.getId();
        if (viewId == 2131362614) pendingKey = '1';
        else if (viewId == 2131362615) pendingKey = '2';
        else if (viewId == 2131362616) pendingKey = '3';
        else if (viewId == 2131362626) pendingKey = (char) 27;
        else if (viewId == 2131362627) pendingKey = '»';
        else if (viewId == 2131362617) pendingKey = '4';
        else if (viewId == 2131362618) pendingKey = '5';
        else if (viewId == 2131362619) pendingKey = '6';
        else if (viewId == 2131362631) {
            MainActivity.getInstance().keypadState.primaryActive = false;
            MainActivity.getInstance().keypadState.secondaryActive = false;
            pendingKey = 'p';
        } else if (viewId == 2131362628) pendingKey = '¼';
        else if (viewId == 2131362620) pendingKey = '7';
        else if (viewId == 2131362621) pendingKey = '8';
        else if (viewId == 2131362622) pendingKey = '9';
        else if (viewId == 2131362623) pendingKey = 'W';
        else if (viewId == 2131362629) pendingKey = '½';
        else if (viewId == 2131362613) pendingKey = '0';
        else if (viewId == 2131362624) pendingKey = 'Ó';
        else if (viewId == 2131362625) pendingKey = (char) 65500;
        else if (viewId == 2131362630) pendingKey = '¾';

        boolean shouldClear = event.getAction() == 1 || event.getAction() == 6;

        synchronized (getActivePointerInstance()) {
            if (shouldClear) {
                try {
                    for (int i = 0; i < getActivePointerInstance().size(); i++) {
                        if (getActivePointerInstance().valueAt(i) == pendingKey) {
                            getActivePointerInstance().removeAt(i);
                            i--;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                repeatCount = 0;
                touchActive = false;
            } else {
                getActivePointerInstance().put(pointerId, pendingKey);
                sendPressedKeys(getActivePointerInstance());
            }
        }
        return false;
    }

    public final void animatePress(float fromScale, float toScale) {
        Animation anim = new ScaleAnimation(
                fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(50L);
        anim.setAnimationListener(new ButtonAnimationListener(this));
        animationQueue.add(anim);
    }

    public final void startNextAnimation() {
        if (animationQueue.size() <= 0 || animating) return;
        animating = true;
        Animation nextAnim = (Animation) animationQueue.get(0);
        animationQueue.remove(0);
        startAnimation(nextAnim);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        isPressed();
        if (isClickable()) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_BUTTON_PRESS || action == MotionEvent.ACTION_DOWN || action == 5) {
                touchActive = false;
                setPressed(true);
                animatePress(1.0f, 0.8f);
                startNextAnimation();
                pressHandler.postDelayed(longPressTask, 1000L);
            } else if (event.getAction() == 12 || event.getAction() == 4 || event.getAction() == 3 || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == 6) {
                touchActive = false;
                setPressed(false);
                animatePress(0.8f, 1.0f);
                startNextAnimation();
                pressHandler.removeCallbacks(longPressTask);
            }
            Class screen = MainActivity.currentScreenClass;
            if (screen == MainFragment.class) {
                int pointerId = event.getPointerId(event.getActionIndex());
                if (event.getPointerCount() > 1) {
                    pendingKey = 0;
                } else {
                    getActivePointerInstance().size();
                }
                Log.d("button_RTUII_Action", MotionEvent.actionToString(event.getAction()));

                int action2 = event.getAction();
                if (action2 == 0 || action2 == 1 || action2 == 3 || action2 == 4 || action2 == 5 || action2 == 6) {
                    boolean shouldClear;
                    int viewId = getId();
                    if (viewId == 2131361969) pendingKey = '1';
                    else if (viewId == 2131361970) pendingKey = '2';
                    else if (viewId == 2131361971) pendingKey = '3';
                    else if (viewId == 2131361972) pendingKey = '4';
                    else if (viewId == 2131361973) pendingKey = '5';
                    else if (viewId == 2131361974) pendingKey = '6';
                    else if (viewId == 2131361975) pendingKey = '7';
                    else if (viewId == 2131361976) pendingKey = '8';
                    else if (viewId == 2131361977) pendingKey = '9';
                    else if (viewId == 2131361968) pendingKey = '0';
                    else if (viewId == 2131361980) pendingKey = 'Ó';
                    else if (viewId == 2131361982) pendingKey = (char) 65500;
                    else if (viewId == 2131361978) pendingKey = '¿';
                    else if (viewId == 2131361984) pendingKey = (char) 27;
                    else if (viewId == 2131361986) pendingKey = 'W';
                    else if (viewId == 2131361987) pendingKey = '»';
                    else if (viewId == 2131361981) pendingKey = '¼';
                    else if (viewId == 2131361979) pendingKey = '¾';
                    else if (viewId == 2131361983) pendingKey = '½';
                    else if (viewId == 2131361985) pendingKey = '=';

                    shouldClear = event.getAction() == 1 || event.getAction() == 6 || event.getAction() == 3 || event.getAction() == 4;

                    synchronized (getActivePointerInstance()) {
                        if (shouldClear) {
                            try {
                                for (int i = 0; i < getActivePointerInstance().size(); i++) {
                                    if (getActivePointerInstance().valueAt(i) == pendingKey) {
                                        getActivePointerInstance().removeAt(i);
                                        i--;
                                    }
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            repeatCount = 0;
                            touchActive = false;
                        } else {
                            getActivePointerInstance().put(pointerId, pendingKey);
                            dispatchKeys(getActivePointerInstance());
                        }
                    }
                }
            } else if (screen == TerminalFragment.class) {
                handleKeyTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }
}
