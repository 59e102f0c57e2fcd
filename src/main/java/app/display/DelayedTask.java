package app.display;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Work posted with a delay (TaskRunnable kind 13); kind 1 writes the app's baseline profile off the main thread.
 */
public final class DelayedTask implements Runnable {
    public final Context context;
    public final int kind;

    public DelayedTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            new Thread(() -> ProfileInstaller.writeProfile(context)).start();
        }
    }
}
