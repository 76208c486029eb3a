/*
 * Checks the two stores on Robolectric's application context. The bookmark store keeps one row per
 * website, so a later insert or update replaces the earlier row, and the history store deletes
 * every entry that shares the given time. Both return null rather than an empty list when nothing
 * is stored.
 */
package browser.bijou.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void bookmarkWebsiteStaysUniqueAndTheLastWriteKeepsIt() {
        BookmarkStore store = new BookmarkStore(RuntimeEnvironment.getApplication());
        assertNull(store.getBookmarks());
        Bookmark a = new Bookmark("A", "http://a.example/");
        store.insertBookmark(a);
        // Inserting the same website again replaces the row, so of three inserts two rows remain,
        // and A's title is the one written last.
        store.insertBookmark(new Bookmark("A again", "http://a.example/"));
        store.insertBookmark(new Bookmark("B", "http://b.example/"));
        List<Bookmark> bookmarks = store.getBookmarks();
        assertEquals(2, bookmarks.size());
        assertEquals("A again", bookmarks.get(0).getTitle());
        // B takes A's website, so A's row gives way.
        store.updateBookmark(new Bookmark("B", "http://b.example/"), new Bookmark("B2", "http://a.example/"));
        bookmarks = store.getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("B2", bookmarks.get(0).getTitle());
        // Deleting by the old A object still empties the store, because B2 now holds A's website,
        // so deletion goes by website rather than title.
        store.deleteBookmark(a);
        assertFalse(store.hasBookmarks());
    }

    @Test
    public void historyIsDeletedByTime() {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        assertNull(dao.getHistory());
        dao.insert(new HistoryEntry("A", "http://a.example/", "2026-12-01 10:00:00"));
        dao.insert(new HistoryEntry("B", "http://b.example/", "2026-12-01 10:00:00"));
        dao.insert(new HistoryEntry("C", "http://c.example/", "2026-12-01 10:00:05"));
        // Only the time is filled in; both 10:00:00 rows go, leaving C.
        dao.delete(new HistoryEntry(null, null, "2026-12-01 10:00:00"));
        List<HistoryEntry> history = dao.getHistory();
        assertEquals(1, history.size());
        assertEquals("C", history.get(0).getTitle());
        assertEquals("http://c.example/", history.get(0).getWebsite());
    }
}
