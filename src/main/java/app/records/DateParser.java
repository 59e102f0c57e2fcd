package app.records;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.Comparator;

import app.calibration.DeviceRecord;

/**
 * Reads the record time stamps ("yyyy/MM/dd HH:mm:ss.SS", as FirmwareSync writes them) and orders
 * records newest first.
 */
public final class DateParser implements Comparator<DeviceRecord> {
    // "SS" as SimpleDateFormat writes it: the milliseconds, with two or three digits ("07", "335")
    public static final DateTimeFormatter FORMAT = new DateTimeFormatterBuilder().appendPattern("yyyy/MM/dd HH:mm:ss.")
            .appendValue(ChronoField.MILLI_OF_SECOND, 2, 3, SignStyle.NOT_NEGATIVE).toFormatter();

    // A null time stamp throws NullPointerException
    public final LocalDateTime parse(String timeStamp) {
        return LocalDateTime.parse(timeStamp, FORMAT);
    }

    @Override
    public final int compare(DeviceRecord first, DeviceRecord second) {
        return first.compareTo(second);
    }
}
