/*
 * Stores browsing history in a SQLite table named History with Time, Title and Website columns,
 * reached through a DbHelper built from the context. Every method opens its own database handle
 * and closes it before returning, so no connection is held between calls. Writes run inside a
 * transaction that commits only when the statement completes. Any exception is printed and
 * swallowed, so callers get no error signal. Time works as the key, because delete matches on it
 * alone.
 */
package browser.bijou.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
    private DbHelper dbHelper;
    /**
     * Projection used by getHistory. readEntry looks columns up by these names, so each name it
     * reads must be listed here.
     */
    private final String[] columns = { "Time", "Title", "Website" };


    public HistoryDao(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Copies the current cursor row into a new entry, so the cursor must already be positioned on
     * a row.
     */
    private HistoryEntry readEntry(Cursor cursor) {
        HistoryEntry historyEntry = new HistoryEntry();
        String title = cursor.getString(cursor.getColumnIndex("Title"));
        historyEntry.setTitle(title);
        String website = cursor.getString(cursor.getColumnIndex("Website"));
        historyEntry.setWebsite(website);
        String time = cursor.getString(cursor.getColumnIndex("Time"));
        historyEntry.setTime(time);
        return historyEntry;
    }

    public void insert(HistoryEntry historyEntry) {
        String title = historyEntry.getTitle();
        String website = historyEntry.getWebsite();
        String time = historyEntry.getTime();

        SQLiteDatabase db = null;
        try {
            // If getWritableDatabase throws, db stays null and the finally block skips
            // endTransaction and close.
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();

            contentValues.put("Time", time);
            contentValues.put("Title", title);
            contentValues.put("Website", website);

            db.insertOrThrow("History", null, contentValues);
            // Marks the transaction for commit. If insertOrThrow throws, this line is skipped and
            // endTransaction rolls the insert back.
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

    public boolean hasHistory() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Counts non-null Time values, which gives one row with the count in column 0.
            cursor = db.query("History", new String[]{"COUNT(Time)"}, null, null, null, null, null);
            int num = 0;
            if (cursor.moveToFirst()) {
                num = cursor.getInt(0);
            }
            if (num > 0) { return true; }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
            if (db != null) {
                db.close();
            }
        }
        // Reached when the count is zero or when any step threw, so a failure reads the same as an
        // empty table.
        return false;
    }

    public List<HistoryEntry> getHistory() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = dbHelper.getReadableDatabase();
            cursor = db.query("History", columns, null, null, null, null, null);
            List<HistoryEntry> historyEntries;
            // With an empty table this branch is not taken and the method falls through to return
            // null, not an empty list.
            if (cursor.getCount() > 0) {
                historyEntries = new ArrayList<HistoryEntry>(cursor.getCount());
                while (cursor.moveToNext()) {
                    HistoryEntry historyEntry = readEntry(cursor);
                    historyEntries.add(historyEntry);
                }
                return historyEntries;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    public void delete(HistoryEntry historyEntry) {
        String time = historyEntry.getTime();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Removes every row whose Time equals this entry's time, so entries sharing a time are
            // deleted together.
            db.delete("History", "Time = ?", new String[] { time });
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
