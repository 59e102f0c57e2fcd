/*
 * Repeats key events while a CustomImageButton is held. It polls every 100 ms for as long as
 * CustomImageButton.repeatThread is set and not interrupted. When touch is active and
 * repeatDelays[repeatCount] has passed since the last repeat, it sends the active pointer set's
 * keys: through dispatchKeys on the main screen, or through sendPressedKeys on the terminal
 * screen. Once per second, while any pointer is down, repeatCount steps up to a cap of 6, which
 * shortens or lengthens the wait according to that array.
 */
package app.device;

import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;

public final class ButtonRepeatThread extends Thread {
    /**
     * All three stamps are set when the object is built, so the first repeat and the first step-up
     * are timed from construction, not from the start of run().
     */
    public long lastCountUpdate = System.currentTimeMillis();
    public long lastRepeat = System.currentTimeMillis();
    public long now = System.currentTimeMillis();

    @Override
    public final void run() {
        try {
            if (CustomImageButton.repeatThread != null) {

                while (true) {
                    Thread thread = CustomImageButton.repeatThread;
                    if (thread == null || thread.isInterrupted()) {
                        break;
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    now = System.currentTimeMillis();
                    if (CustomImageButton.touchActive && now - lastRepeat >= CustomImageButton.repeatDelays[CustomImageButton.repeatCount]) {
                        lastRepeat = System.currentTimeMillis();
                        // A null pointer set makes synchronized throw NullPointerException, which
                        // ends the loop; the finally block still clears repeatThread.
                        synchronized (CustomImageButton.getActivePointerInstance()) {
                            if (MainActivity.currentScreenClass == MainFragment.class) {
                                CustomImageButton.dispatchKeys(CustomImageButton.getActivePointerInstance());
                            } else if (MainActivity.currentScreenClass == TerminalFragment.class) {
                                CustomImageButton.sendPressedKeys(CustomImageButton.getActivePointerInstance());
                            }
                        }
                    }
                    // the repeat rate steps up once per second while held
                    if (now - lastCountUpdate >= 1000L) {
                        lastCountUpdate = System.currentTimeMillis();
                        synchronized (CustomImageButton.getActivePointerInstance()) {
                            if (CustomImageButton.getActivePointerInstance()
                                    .size() > 0) {
                                // For example, holding for 3 s from repeatCount 0 with pointers
                                // down gives 3; after that it stays at 6, so repeatDelays is never
                                // read past index 6 by this thread.
                                if (CustomImageButton.repeatCount < 6) {
                                    CustomImageButton.repeatCount++;
                                } else {
                                    CustomImageButton.repeatCount = 6;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }finally {
            CustomImageButton.repeatThread = null;
        }
    }
}
