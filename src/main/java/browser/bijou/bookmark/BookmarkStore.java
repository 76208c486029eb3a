package browser.bijou.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens the database and closes it again before returning. Failures are only printed
 * and never reach the caller.
 */
public class BookmarkStore {

    private final String[] columns = { "Website", "Title"};
    private BookmarkDbHelper dbHelper;

    /**
     * Constructor of the BookmarkStore class. Initialize the database by BookmarkDbHelper.
     *
     * @param context Context
     */
    public BookmarkStore(Context context) {
        this.dbHelper = new BookmarkDbHelper(context);
    }

    /**
     * Get bookmark data item by cursor.
     *
     * @param cursor Cursor
     */
    private Bookmark readBookmark(Cursor cursor) {
        // Get data item by cursor
        Bookmark bookmark = new Bookmark();
        // Columns are looked up by name, so the order in the columns array does not matter; a
        // column missing from the query yields index -1.
        bookmark.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        bookmark.setWebsite(cursor.getString(cursor.getColumnIndex("Website")));
        return bookmark;
    }

    /**
     * Insert bookmark into database.
     *
     * @param bookmark Bookmark
     */
    public void insertBookmark(Bookmark bookmark) {
        String title = bookmark.getTitle();
        String website = bookmark.getWebsite();
        SQLiteDatabase db = null;

        try {
            // If this throws, db stays null and the finally block skips endTransaction.
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("Website", website);
            values.put("Title", title);

            // A website already stored keeps one row, which takes the new title.
            db.insertWithOnConflict("Bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Update bookmark in database.
     *
     * @param oldBookmark Old bookmark
     * @param newBookmark New bookmark
     */
    public void updateBookmark(Bookmark oldBookmark, Bookmark newBookmark) {
        String oldTitle = oldBookmark.getTitle();
        String oldWebsite = oldBookmark.getWebsite();
        String newTitle = newBookmark.getTitle();
        String newWebsite = newBookmark.getWebsite();
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues titleValues = new ContentValues();
            titleValues.put("Title", newTitle);
            ContentValues websiteValues = new ContentValues();
            websiteValues.put("Website", newWebsite);

            // Match by the primary key so only this bookmark is changed
            db.update("Bookmarks", titleValues, "Website = ?", new String[] { oldWebsite });
            // If newWebsite already belongs to another bookmark, that row gives way to this one.
            db.updateWithOnConflict("Bookmarks", websiteValues, "Website = ?", new String[] { oldWebsite },
                    SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Has bookmarks in the database?
     */
    public boolean hasBookmarks() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int size = 0;

        try {
            db = dbHelper.getReadableDatabase();
            // COUNT always returns exactly one row, with 0 for an empty table.
            cursor = db.query("Bookmarks", new String[] { "COUNT(Website)" }, null, null,null,null,null);

            if (cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }

            if (size > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor !=  null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // This is also returned when reading fails, so an error looks like an empty table.
        return false;
    }

    /**
     * Get all bookmarks, or null if there are none or reading fails.
     */
    public List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("Bookmarks",columns,null, null,null,null,null);

            // An empty table leaves bookmarks null, not an empty list, so callers must check for
            // null.
            if (cursor.getCount() > 0) { // Make sure the data is not empty
                bookmarks = new ArrayList<>(cursor.getCount());
                // A new cursor starts before the first row, so the first moveToNext reads row 0.
                while (cursor.moveToNext()) {
                    bookmarks.add(readBookmark(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookmarks = null;
        } finally {
            if (cursor !=  null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bookmarks;
    }

    /**
     * Delete bookmark from database.
     *
     * @param bookmark Bookmark to be deleted
     */
    public void deleteBookmark(Bookmark bookmark) {
        String website = bookmark.getWebsite();
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // Deleting a website that is not stored matches no row and changes nothing.
            db.delete("Bookmarks", "Website = ?", new String[] { website });

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
