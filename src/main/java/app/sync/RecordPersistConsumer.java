/*
 * Success callback for a REST request. It logs the response body decoded as UTF-8, then deletes
 * the supplied ConfigCallback record, if any, from the local request table. That is the same table
 * where LogInsertConsumer stores uploads that failed while the device was offline.
 */
package app.sync;

import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import app.data.ConfigCallback;

import java.nio.charset.StandardCharsets;

import app.logging.AppLogger;

public final class RecordPersistConsumer implements Consumer {
    public final int mode;
    public final ConfigCallback record;

    public RecordPersistConsumer(ConfigCallback record, int mode) {
        this.mode = mode;
        this.record = record;
    }

    @Override
    public final void accept(Object obj) {
        ConfigCallback record;
        // mode is stored, but case 0 and default share one branch, so every mode behaves the same.
        switch (mode) {
            case 0:
            default:
                RestResponse response = (RestResponse) obj;
                AppLogger.logResponse(
                        "API Response",
                        new String(
                                response.getData().getRawBytes(),
                                StandardCharsets.UTF_8
                        )
                );
                record = this.record;
                // A null record leaves nothing to remove, so only the log entry is written.
                if (record == null) {
                    return;
                } else {
                    AppDatabase.getInstance(
                            MainActivity.getInstance()
                    ).requestDao().delete(
                            record
                    );
                }
                return;
        }
    }
}
