/*
 * Holds one parsed calibration file: items, device metadata, raw and additional row maps, and a
 * validity flag set by the parser.
 */
package app.calibration;

import java.util.ArrayList;

public final class CalibrationData {

    public ArrayList items = new ArrayList();

    public DeviceRecord metadata = new DeviceRecord();

    public ArrayList additionalData = new ArrayList();
    public ArrayList rawData = new ArrayList();
    public boolean validCalibrationData = false;

    public synchronized ArrayList<CalibrationItem> getItems() {
        return items;
    }

    /**
     * Behaves the same as getItems: both return the live list field itself.
     */
    public synchronized ArrayList<CalibrationItem> getItemsLocked() {
        return items;
    }

    public synchronized DeviceRecord getMetadata() {
        return metadata;
    }
}
