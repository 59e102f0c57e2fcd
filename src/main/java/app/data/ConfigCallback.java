package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A REST insert that could not be sent while offline, kept until it is replayed and answered.
 * operation is "Configuration Data Insert" or "Usage Log Insert"; key holds the data JSON, value the
 * user's e-mail, details the ISO-8601 time of the first try.
 */
@Entity(tableName = "config_callback")
public class ConfigCallback {
    @PrimaryKey
    public int id;
    public String operation;
    public String key;
    public String value;
    public String details;

    public ConfigCallback(int id, String operation, String key, String value, String details) {
        this.id = id;
        this.operation = operation;
        this.key = key;
        this.value = value;
        this.details = details;
    }
}
