/*
 * SQLite helper for five lookup tables (company, plant, area, devicetag and technician), each an
 * autoincrement id plus one unique text column. insertEntries passes each of its five values
 * through insertIfAbsent, which inserts a value only when no row already holds it, and then logs
 * every value whose insert could not be confirmed. getColumnValues reads one column back as
 * strings. Both instance methods open the database themselves and close it before returning.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.device.FirmwareSync;

/**
 * Opens the database lanrovan_db at schema version 1.
 */
public final class LanrovanDbHelper extends SQLiteOpenHelper {
    public LanrovanDbHelper(MainActivity activity) {
        // Schema version 1; raising it makes onUpgrade run, and onUpgrade drops every table.
        super(activity, "lanrovan_db", null, 1);
        return;
    }

    // static

    public static ContentValues insertIfAbsent(SQLiteDatabase database,
            String tableName,
            String columnName,
            String targetValue) {

        // check if target value exists in table, otherwise insert as new

        var query = "SELECT * FROM "+
                tableName +
                " WHERE " +
                columnName +
                " = ?";

        // Only the value is bound as an argument. Table and column names go straight into the SQL
        // text, so they must name an existing table and column or rawQuery throws.
        var cursor = database.rawQuery(query, new String[] { String.valueOf(targetValue) });

        ContentValues contentValues = null;

        // When no row matches, inserts the value and returns the ContentValues it used. When a row
        // exists, returns null and writes nothing. The insert result is not checked, so a non-null
        // return means only that an insert was tried.
        if(cursor.getCount() <= 0) {
            contentValues = new ContentValues();
            contentValues.put(columnName, targetValue);
            database.insert(tableName, null, contentValues);
        }

        cursor.close();

        return contentValues;

    }

    // interface

    public final ArrayList getColumnValues(String tableName, String columnName) {

        // Holds the column's values as strings in cursor order; it stays empty when the table has
        // no rows.
        var arraylist = new ArrayList();

        var columnString = "SELECT " + columnName + " FROM " + tableName;

        var db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(columnString, null);

        try {
            // Loop through table and populate elements into arraylist
            if (cursor.moveToFirst()){
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the column is not
                    // in the result. That exception is caught below, and the values read so far
                    // are still returned.
                    arraylist.add(cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
                } while (cursor.moveToNext());
            }
        } catch(IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.d("DBHandler", "IllegalArgumentException. Error while trying to get data from database");
        } catch(Exception e) {
            Log.d("DBHandler", "Exception. Error while trying to get data from database");
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Closed after the cursor; the next call reopens it through getReadableDatabase.
        db.close();

        return arraylist;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // UNIQUE rejects a second row with the same text, which is why insertIfAbsent looks
            // for the value before inserting.
            db.execSQL("CREATE TABLE company_table (id INTEGER PRIMARY KEY AUTOINCREMENT, company TEXT UNIQUE)");
            db.execSQL("CREATE TABLE plant_table (id INTEGER PRIMARY KEY AUTOINCREMENT, plant TEXT UNIQUE)");
            db.execSQL("CREATE TABLE area_table (id INTEGER PRIMARY KEY AUTOINCREMENT, area TEXT UNIQUE)");
            db.execSQL("CREATE TABLE devicetag_table (id INTEGER PRIMARY KEY AUTOINCREMENT, devicetag TEXT UNIQUE)");
            db.execSQL("CREATE TABLE technician_table (id INTEGER PRIMARY KEY AUTOINCREMENT, technician TEXT UNIQUE)");
        } catch (SQLException e) {
            // A failing statement is only printed, so tables created before it remain and the
            // later ones are missing.
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // Drops all five tables with their data and rebuilds them through onCreate, whatever the
        // old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS company_table");
        db.execSQL("DROP TABLE IF EXISTS plant_table");
        db.execSQL("DROP TABLE IF EXISTS area_table");
        db.execSQL("DROP TABLE IF EXISTS devicetag_table");
        db.execSQL("DROP TABLE IF EXISTS technician_table");
        onCreate(db);
    }

    public final boolean insertEntries(String company, String plant, String area, String devicetag, String technician) {

        // Stops only when all five values are empty; a single empty value still goes on to be
        // inserted. A null argument throws NullPointerException here.
        if(company.equalsIgnoreCase("") && plant.equalsIgnoreCase("") && area.equalsIgnoreCase("") && devicetag.equalsIgnoreCase("") && technician.equalsIgnoreCase("")) {
            FirmwareSync.showStatusOnUi("Please fill out all fields before continuing.");
            return false;
        }

        var db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        // A value of -1 means the value is not stored after the insert. A value of 0 means the
        // value was already stored.
        long result1 = 0L;
        long result2 = 0L;
        long result3 = 0L;
        long result4 = 0L;
        long result5 = 0L;

        try {
            var query = insertIfAbsent(db, "company_table", "company", company);
            if(query != null) {
                contentValues.put("company", company);
                // Runs only after insertIfAbsent tried an insert. Counting the rows with this
                // value confirms the insert: a row found gives 1. The four blocks below repeat
                // this for their own tables.
                result1 = DatabaseUtils.queryNumEntries(db, "company_table", "company = ?", new String[] { String.valueOf(company) }) > 0 ? 1L : -1L;
            }
        } catch(SQLiteConstraintException cve) {
            cve.printStackTrace();
        }

        try {
            contentValues = new ContentValues();
            var query = insertIfAbsent(db, "plant_table", "plant", plant);
            if(query != null) {
                contentValues.put("plant", plant);
                result2 = DatabaseUtils.queryNumEntries(db, "plant_table", "plant = ?", new String[] { String.valueOf(plant) }) > 0 ? 1L : -1L;
            }
        } catch(SQLiteConstraintException cve) {
            cve.printStackTrace();
        }

        try {
            contentValues = new ContentValues();
            var query = insertIfAbsent(db, "area_table", "area", area);
            if(query != null) {
                contentValues.put("area", area);
                result3 = DatabaseUtils.queryNumEntries(db, "area_table", "area = ?", new String[] { String.valueOf(area) }) > 0 ? 1L : -1L;
            }
        } catch(SQLiteConstraintException cve) {
            cve.printStackTrace();
        }

        try {
            contentValues = new ContentValues();
            var query = insertIfAbsent(db, "devicetag_table", "devicetag", devicetag);
            if(query != null) {
                contentValues.put("devicetag", devicetag);
                result4 = DatabaseUtils.queryNumEntries(db, "devicetag_table", "devicetag = ?", new String[] { String.valueOf(devicetag) }) > 0 ? 1L : -1L;
            }
        } catch(SQLiteConstraintException cve) {
            cve.printStackTrace();
        }

        try {
            contentValues = new ContentValues();
            var query = insertIfAbsent(db, "technician_table", "technician", technician);
            if(query != null) {
                contentValues.put("technician", technician);
                result5 = DatabaseUtils.queryNumEntries(db, "technician_table", "technician = ?", new String[] { String.valueOf(technician) }) > 0 ? 1L : -1L;
            }
        } catch(SQLiteConstraintException cve) {
            cve.printStackTrace();
        }

        if(result1 != -1L && result2 != -1L && result3 != -1L && result4 != -1L && result5 != -1L) {
            ;
        } else {
            // Adds one line per unconfirmed value. For example, if only plant failed, the message
            // is the header plus a Plant line. The message goes to the debug log and nowhere else.
            var awsStatus = "Unable to insert into database :\n";
            if(result1 == -1L){
                awsStatus += "Company: " + company + "\n";
            }
            if(result2 == -1L){
                awsStatus += "Plant: " + plant + "\n";
            }
            if(result3 == -1L){
                awsStatus += "Area: " + area + "\n";
            }
            if(result4 == -1L){
                awsStatus += "Device Tag: " + devicetag + "\n";
            }
            if(result5 == -1L){
                awsStatus += "Techician: " + technician + "\n";
            }
            Log.d("DBHandler", awsStatus);
        }

        db.close();

        // True for every call that gets past the empty check, even when some inserts failed.
        return true;
    }
}
