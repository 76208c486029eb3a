/*
 * Creates and versions the SQLite file that holds visit history as three text columns.
 */
package browser.bijou.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens history.db with the "History" table that HistoryDao reads and writes.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Constructor of the DbHelper class. Initialize the database (called history.db). Database Version set to 1.
     *
     * @param context Context
     */
    DbHelper(Context context) {
        // Version 1; raising this number runs onUpgrade, which discards all stored history.
        super(context, "history.db", null, 1);
    }

    /**
     * Create table "History".
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All columns are text and there is no key, so identical visits are stored as separate
        // rows.
        db.execSQL("create table if not exists History (Time text, Title text, Website text)");
    }

    /**
     * Drop and create table "History" when database update is needed.
     *
     * @param db SQLiteDatabase
     * @param oldVersion Old database version
     * @param newVersion New database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS History");
        onCreate(db);
    }
}
