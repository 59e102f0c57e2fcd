/*
 * Holds one saved device record as strings, plus a parsed date, a serial-number list and selection
 * flags. The full constructor copies every string and derives date from timeStamp; compareTo sorts
 * records newest first.
 */
package app.calibration;

import app.records.DateParser;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

public final class DeviceRecord implements Comparable {
    public String model;
    public String company;
    public String plant;
    public String area;
    public String deviceType;
    public String firmware;
    public String timeStamp;
    public String device;
    public String comment;
    public String operator;
    public String fileName;
    public String technician;
    public String application;
    public String applicationVersion;
    public String bootloaderVersion;
    public String calconId;
    public String calconLength;
    public String calconAddress;
    public String calconCrc;
    public String gps;
    public String notes;
    public String state;
    public String idTagSerial;
    /**
     * Neither constructor sets serialNumbers or hasSerialNumbers, so they stay null and false
     * until a caller fills them.
     */
    public ArrayList serialNumbers;
    public Date date;
    public boolean hasSerialNumbers;
    public boolean selected;

    public DeviceRecord(String model, String company, String plant, String area, String deviceType, String firmware, String timeStamp, String device, String comment, String operator, String fileName, String technician, String application, String applicationVersion, String bootloaderVersion, String calconId, String calconLength, String calconAddress, String calconCrc, String gps, String notes, String state, String idTagSerial) {
        this.model = model;
        this.company = company;
        this.plant = plant;
        this.area = area;
        this.deviceType = deviceType;
        this.firmware = firmware;
        this.timeStamp = timeStamp;
        this.device = device;
        this.comment = comment;
        this.operator = operator;
        this.fileName = fileName;
        this.technician = technician;
        this.application = application;
        this.applicationVersion = applicationVersion;
        this.bootloaderVersion = bootloaderVersion;
        this.calconId = calconId;
        this.calconLength = calconLength;
        this.calconAddress = calconAddress;
        this.calconCrc = calconCrc;
        // DateParser parses timeStamp, and the result is read in the system default zone. Only a
        // NullPointerException is caught, which leaves date null; any other exception from parsing
        // propagates out of the constructor.
        DateParser dateParser = new DateParser();
        try {
            this.date = Date.from(dateParser.parse(timeStamp).atZone(ZoneId.systemDefault()).toInstant());
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.date = null;
        }
        this.gps = gps;
        this.notes = notes;
        this.state = state;
        this.idTagSerial = idTagSerial;
        this.selected = false;
    }

    /**
     * Leaves every field null or false for the caller to fill.
     */
    public DeviceRecord() {
    }

    @Override
    public final int compareTo(Object obj) {
        DeviceRecord masterRecord = (DeviceRecord) obj;
        Date date2 = this.date;
        // A record without a date sorts after every record that has one.
        if (date2 == null || masterRecord.date == null) {
            // Two dateless records compare equal.
            return date2 == null ? (masterRecord.date == null ? 0 : 1) : -1;
        }
        // The arguments are reversed: when this record is later than the other, the result is
        // negative, so the later record sorts first.
        return masterRecord.date.compareTo(date2);
    }
}
