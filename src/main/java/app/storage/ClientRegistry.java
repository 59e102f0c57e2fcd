/*
 * Room DAO for config_data: Room generates the implementation and maps rows to ConfigEntity, or to
 * ConfigStatusRow for the two-column query.
 */
package app.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Access to config_data. Calls must not run on the main thread.
 */
@Dao
public interface ClientRegistry {
    /**
     * A file name already in the table makes this throw SQLiteConstraintException because of the
     * unique index.
     */
    @Insert
    void insert(ConfigEntity entity);

    /**
     * Update and delete find the row by its primary key id.
     */
    @Update
    void update(ConfigEntity entity);

    @Delete
    void delete(ConfigEntity entity);

    @Query("SELECT * FROM config_data")
    List<ConfigEntity> getAll();

    @Query("SELECT filename, record_status FROM config_data")
    List<ConfigStatusRow> getStatusRows();

    /**
     * Because filename is unique, the list holds zero or one entity.
     */
    @Query("SELECT * FROM config_data WHERE filename = :fileName")
    List<ConfigEntity> findByName(String fileName);

    /**
     * Returns null when no row has this file name.
     */
    @Query("SELECT json_data FROM config_data WHERE filename = :fileName LIMIT 1")
    String findRawJson(String fileName);

    @Query("SELECT record_status FROM config_data where filename = :fileName LIMIT 1")
    String getRecordStatus(String fileName);
}
