package com.rennetix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MDataBaseHelper holds the SDK's SQLite database: a key/value table for keys
 * and settings, and the UpdateTc requests still to be sent.
 */
public class MDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "rennetix.db";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_TABLE = "KeyTable";
    private static final String UPDATE_TC_TABLE = "UpdateTcDataTable";
    private static final String[] UPDATE_TC_COLUMNS = {"requestMessage", "deviceId", "image", "url"};
    private static MDataBaseHelper mDataBaseHelper;
    private final Context context;

    private MDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * This method is used to get the single instance of the helper.
     *
     * @param context context.
     * @return the helper.
     */
    public static synchronized MDataBaseHelper getDataBaseHelper(Context context) {
        if (mDataBaseHelper == null || mDataBaseHelper.context != context.getApplicationContext()) {
            mDataBaseHelper = new MDataBaseHelper(context.getApplicationContext());
        }
        return mDataBaseHelper;
    }

    /**
     * This method is used to open the database for writing.
     *
     * @return writable database.
     */
    public SQLiteDatabase getDataBase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + KEY_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE " + UPDATE_TC_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, requestMessage TEXT, deviceId TEXT,"
                + " image TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + KEY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + UPDATE_TC_TABLE);
        onCreate(db);
    }

    /**
     * This method is used to insert a key/value row.
     */
    public void insertQuery(SQLiteDatabase db, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("name", column);
        values.put("value", value);
        db.insert(KEY_TABLE, null, values);
    }

    /**
     * This method is used to update the value of a key, or to insert it when absent.
     */
    public void insertOrUpdateQuery(SQLiteDatabase db, String column, String value) {
        if (updateQuery(db, column, value) == 0) {
            insertQuery(db, column, value);
        }
    }

    /**
     * This method is used to update the value of a key.
     *
     * @return number of rows updated.
     */
    public int updateQuery(SQLiteDatabase db, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        return db.update(KEY_TABLE, values, "name = ?", new String[]{column});
    }

    /**
     * This method is used to fetch the value of a key.
     *
     * @return the latest value, null when the key is absent.
     */
    public String getKey(SQLiteDatabase db, String column) {
        Cursor cursor = db.query(KEY_TABLE, new String[]{"value"}, "name = ?",
                new String[]{column}, null, null, "id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * This method is used to delete all key/value rows.
     */
    public void delete(SQLiteDatabase db) {
        db.delete(KEY_TABLE, null, null);
    }

    /**
     * This method is used to count the rows of a table.
     */
    public int getTableRowCount(SQLiteDatabase db, String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * This method is used to queue an UpdateTc request.
     */
    public void insertQueryUpdateTc(SQLiteDatabase db, String requestMessage, String deviceId,
                                    String image, String url) {
        ContentValues values = new ContentValues();
        values.put("requestMessage", requestMessage);
        values.put("deviceId", deviceId);
        values.put("image", image);
        values.put("url", url);
        db.insert(UPDATE_TC_TABLE, null, values);
    }

    /**
     * This method is used to fetch the oldest UpdateTc request.
     *
     * @return id, requestMessage, deviceId, image and url; empty when there is none.
     */
    public HashMap<String, String> getUpdateTcRow(SQLiteDatabase db) {
        HashMap<String, String> row = new HashMap<>();
        Cursor cursor = db.query(UPDATE_TC_TABLE, null, null, null, null, null, "id ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                row.put("id", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("id"))));
                for (String column : UPDATE_TC_COLUMNS) {
                    row.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
            }
        } finally {
            cursor.close();
        }
        return row;
    }

    /**
     * This method is used to delete an UpdateTc request.
     */
    public void deleteUpdateTcRecord(SQLiteDatabase db, int id) {
        db.delete(UPDATE_TC_TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * This method is used to store the transaction validation details.
     */
    public void updateTransactionValidationDetails(SQLiteDatabase db, String authId, String rrn,
                                                   String stan) {
        insertOrUpdateQuery(db, "authId", authId);
        insertOrUpdateQuery(db, "rrn", rrn);
        insertOrUpdateQuery(db, "stan", stan);
    }

    /**
     * This method is used to fetch the transaction validation details.
     *
     * @return [authId, rrn, stan].
     */
    public ArrayList<String> fetchDetails() {
        SQLiteDatabase db = getDataBase();
        ArrayList<String> details = new ArrayList<>();
        details.add(getKey(db, "authId"));
        details.add(getKey(db, "rrn"));
        details.add(getKey(db, "stan"));
        return details;
    }
}
