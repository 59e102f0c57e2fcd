/*
 * Runnable that passes accumulated text to ConfigScanFragment.parseAndStore on whatever thread
 * runs it.
 */
package app.calibration;

import java.io.File;

public final class TextSaveTask implements Runnable {
    public final StringBuilder text;
    public final int kind;

    public TextSaveTask(StringBuilder text, File directory, int kind)
    {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // text.toString() is taken when run executes, so anything appended to the builder before
        // then is included; both branches make the same call.
        switch (kind) {
            case 0:
            {

                ConfigScanFragment.parseAndStore(text.toString());
                break;
            }
            default:
            {

                ConfigScanFragment.parseAndStore(text.toString());
                break;
            }
        }
    }
}
