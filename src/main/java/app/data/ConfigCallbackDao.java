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

    @Insert
    void insert(ConfigCallback callback);

    @Delete
    void delete(ConfigCallback callback);
}
