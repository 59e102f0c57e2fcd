package app.records;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;

import app.calibration.DeviceRecord;

/**
 * Reads the record time stamps ("yyyy/MM/dd HH:mm:ss.SS", as FirmwareSync writes them) and orders
 * records newest first.
 */
public final class DateParser implements Comparator<DeviceRecord> {
    public static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SS");

    // A null time stamp throws NullPointerException
    public final LocalDateTime parse(String timeStamp) {
        return LocalDateTime.parse(timeStamp, FORMAT);
    }

    @Override
    public final int compare(DeviceRecord first, DeviceRecord second) {
        return first.compareTo(second);
    }
}
