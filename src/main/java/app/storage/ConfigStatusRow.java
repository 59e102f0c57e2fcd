package app.storage;

import androidx.room.ColumnInfo;

/**
 * File name and status of one config_data row.
 */
public class ConfigStatusRow {
    @ColumnInfo(name = "filename")
    public String fileName;

    @ColumnInfo(name = "record_status")
    public String recordStatus;
}
