package app.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One stored Configuration Data record (table config_data). json_data holds the whole file text
 * with each quote escaped as \". A file name is stored once: inserting it again fails with
 * SQLiteConstraintException.
 */
@Entity(tableName = "config_data", indices = {@Index(value = {"filename"}, unique = true)})
public class ConfigEntity {
    // 0 on insert lets the database pick the id
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "user_email")
    public String userEmail;

    @ColumnInfo(name = "record_timestamp")
    public String recordTimestamp;

    @ColumnInfo(name = "company")
    public String company;

    @ColumnInfo(name = "plant")
    public String plant;

    @ColumnInfo(name = "area")
    public String area;

    @ColumnInfo(name = "unipro_tag")
    public String uniproTag;

    @ColumnInfo(name = "technician")
    public String technician;

    @ColumnInfo(name = "asfound")
    public boolean asFound;

    @ColumnInfo(name = "asleft")
    public boolean asLeft;

    @ColumnInfo(name = "mainboard_serial_number")
    public String mainboardSerialNumber;

    @ColumnInfo(name = "json_data")
    public String jsonData;

    @ColumnInfo(name = "configdata_timestamp")
    public String configDataTimestamp;

    @ColumnInfo(name = "filename")
    public String filename;

    // "deleted" once removed here or in the cloud
    @ColumnInfo(name = "record_status")
    public String recordStatus;
}
