package browser.bijou.bookmark;

/**
 * One bookmark row. website is the primary key of the Bookmarks table, so it identifies the
 * bookmark.
 */
public class Bookmark {

    private String title;
    private String website;

    /**
     * Empty constructor of the Bookmark class, used when reading bookmarks from the database.
     */
    Bookmark() {

    }

    public Bookmark(String title, String website) {
        this.title = title;
        this.website = website;
    }

    /**
     * Get bookmark title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set bookmark title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get bookmark website.
     */
    public String getWebsite()  {
        return this.website;
    }

    /**
     * Set bookmark website.
     */
    public void setWebsite(String url) {
        this.website = url;
    }
}
