/*
 * Room access to the queued-insert table: list, add, remove rows and read the highest id.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the queued REST inserts.
 */
@Dao
public interface ConfigCallbackDao {
    @Query("SELECT * FROM config_callback")
    List<ConfigCallback> getAll();

    /**
     * IFNULL turns an empty table's null into 0.
     */
    @Query("SELECT IFNULL(MAX(id), 0) FROM config_callback")
    int maxId();

    @Insert
    void insert(ConfigCallback callback);

    @Delete
    void delete(ConfigCallback callback);
}
