package app.aws.upload;

import com.amplifyframework.core.model.temporal.Temporal;
import com.amplifyframework.datastore.generated.model.ConfigurationDatastore;

import java.util.Date;

import org.json.JSONObject;

import app.calibration.DeviceRecord;
import app.device.BluetoothHelper;
import app.sync.ConfigDataSync;

/**
 * Sends one saved Configuration Data file to the cloud table as a row of the signed-in user: the
 * record's metadata and the whole file text (with its hash) as jsondata.
 */
public final class UploadRunnable implements Runnable {
    public final String json;
    public final DeviceRecord record;

    public UploadRunnable(String json, DeviceRecord record) {
        this.json = json;
        this.record = record;
    }

    @Override
    public final void run() {
        String email = BluetoothHelper.getPref("login_email");
        // The row's text goes into the request as it is, so the file text is escaped as a JSON
        // string value (without its quotes)
        String quoted = JSONObject.quote(this.json);
        String jsonData = quoted.substring(1, quoted.length() - 1);
        ConfigurationDatastore row = ConfigurationDatastore.builder()
                .userEmail(email)
                .createdTime(new Temporal.DateTime(new Date(), 0))
                .company(this.record.company)
                .plant(this.record.plant)
                .area(this.record.area)
                .uniproTag(this.record.device.trim())
                .technician(this.record.technician)
                .asFoundAsLeft(this.record.state)
                .mainboardSerialNumber(this.record.idTagSerial)
                .configdatatimestamp(this.record.timeStamp)
                .filename(this.record.fileName)
                .jsondata(jsonData)
                .build();
        // An empty time stamp sends the current time
        ConfigDataSync.putConfigData(row.toString(), email, "", null);
    }
}
