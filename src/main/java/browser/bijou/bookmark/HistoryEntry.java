/*
 * Holds one visit as three plain strings, built by MainActivity after each page load and filled
 * through the setters when history is read back.
 */
package browser.bijou.bookmark;

/**
 * One history row: the page title, its website and the time it was visited.
 */
public class HistoryEntry {

    /**
     * Any of the three may be null; the empty constructor leaves them unset until the setters fill
     * them.
     */
    private String title;
    private String website;
    /**
     * When MainActivity creates the entry, this is text in "yyyy-MM-dd HH:mm:ss" form.
     */
    private String time;

    /**
     * Empty constructor of the HistoryEntry class, used when reading history from the database.
     */
    HistoryEntry() {

    }

    /**
     * The arguments come in title, website, time order, not in the table's Time, Title, Website
     * column order.
     */
    public HistoryEntry(String title, String website, String time) {
        this.title = title;
        this.website = website;
        this.time = time;
    }

    /**
     * Get history title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set history title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get history website.
     */
    public String getWebsite() {
        return this.website;
    }

    /**
     * Set history website.
     */
    public void setWebsite(String url) {
        this.website = url;
    }

    /**
     * Get visit time.
     */
    public String getTime() {
        return this.time;
    }

    /**
     * Set visit time.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
