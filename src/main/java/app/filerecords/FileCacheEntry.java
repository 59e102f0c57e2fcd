package app.filerecords;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One file downloaded from cloud storage: its remote key, the hash of the listed item it came
 * from and where it was saved.
 */
@Entity(tableName = "file_cache")
public class FileCacheEntry {
    public String key;
    // 0 on insert lets the database pick the id
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int itemHash;
    public String filePath;

    public FileCacheEntry(String key, int id, int itemHash, String filePath) {
        this.key = key;
        this.id = id;
        this.itemHash = itemHash;
        this.filePath = filePath;
    }
}
