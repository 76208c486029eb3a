package browser.bijou.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens bookmark.db. Raising the version number runs onUpgrade, which deletes every stored
 * bookmark.
 */
public class BookmarkDbHelper extends SQLiteOpenHelper {

    /**
     * Constructor of the BookmarkDbHelper class. Initialize the database (called bookmark.db). Database Version set to 1.
     *
     * @param context Context
     */
    BookmarkDbHelper(Context context) {
        super(context, "bookmark.db", null, 1);
    }

    /**
     * Create table "Bookmarks" and define "Website" as the primary key.
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create table
        String sql = "create table if not exists Bookmarks (Website text primary key, Title text)";
        db.execSQL(sql);
    }

    /**
     * Drop and create table "Bookmarks" when database update is needed.
     *
     * @param db SQLiteDatabase
     * @param oldVersion Old database version
     * @param newVersion New database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {

        // Drop and recreate table
        String sql = "DROP TABLE IF EXISTS Bookmarks";
        db.execSQL(sql);
        // This reuses onCreate, which is why it says "if not exists".
        onCreate(db);
    }
}
