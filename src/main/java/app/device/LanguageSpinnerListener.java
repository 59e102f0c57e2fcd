/*
 * Spinner listener that hands each selection to a LanguageSelectRunnable on a new thread, so the
 * logging and follow-up work run off the calling thread. Clearing the selection does nothing.
 */
package app.device;

import android.view.View;
import android.widget.AdapterView;

public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener{
    public LanguageSpinnerListener() {
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        Runnable processingTask = new LanguageSelectRunnable(position);

        Thread processingThread = new Thread(processingTask);
        processingThread.start();
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
