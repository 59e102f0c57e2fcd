/*
 * Logs a language selection with its position. Only when LanguageAdapter.languages is not null
 * does it start DeviceTask 21 on another thread, with this runnable as its input.
 */
package app.device;

import app.analytics.EventLogger;
import app.listener.LanguageAdapter;

public final class LanguageSelectRunnable implements Runnable {
        /**
         * Spinner position of the selected language, used in the logged event text.
         */
        public final int position;

        public LanguageSelectRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            EventLogger.logEvent("Language Item Selected", "Selected Item Position:" + position);
            if (LanguageAdapter.languages!=null) {
                Runnable processingTask = new DeviceTask(21,this);

                Thread processingThread = new Thread(processingTask);
                processingThread.start();
            }
        }

    }
