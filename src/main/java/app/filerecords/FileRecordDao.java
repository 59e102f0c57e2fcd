package app.filerecords;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to the downloaded-file records. Calls must not run on the main thread.
 */
@Dao
public interface FileRecordDao {
    @Query("SELECT * FROM file_cache")
    List<FileCacheEntry> getAll();

    @Insert
    void insert(FileCacheEntry entry);

    @Update
    void update(FileCacheEntry entry);

    @Delete
    void delete(FileCacheEntry entry);
}
