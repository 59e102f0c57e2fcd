/*
 * Holds the app's single Room database of three entity tables and hands out one DAO per table.
 * getInstance builds the database on its first call and returns the same object after that.
 */
package com.lanrovan.pa.utility.utils.filemanagement;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.ConfigCallback;
import app.data.ConfigCallbackDao;
import app.filerecords.FileCacheEntry;
import app.filerecords.FileRecordDao;
import app.storage.ClientRegistry;
import app.storage.ConfigEntity;

/**
 * The app's Room database: stored Configuration Data records, queued REST inserts and the records
 * of files downloaded from cloud storage. One instance for the whole app.
 */
@Database(entities = {ConfigEntity.class, ConfigCallback.class, FileCacheEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile so that a thread reading it outside the lock sees the fully built instance.
    private static volatile AppDatabase instance;

    public abstract ClientRegistry configDao();

    public abstract ConfigCallbackDao requestDao();

    public abstract FileRecordDao fileCacheDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding an activity. The
                    // second null check, inside the lock, stops two threads that both passed the
                    // first check from building two databases.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database").build();
                }
            }
        }
        return instance;
    }

    // Returns the same instance as getInstance.
    public static AppDatabase getDatabase(Context context) {
        return getInstance(context);
    }
}
