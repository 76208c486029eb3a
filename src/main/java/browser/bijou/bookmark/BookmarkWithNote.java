package browser.bijou.bookmark;

/**
 * Bookmark plus a free-text note. The package-private constructor leaves all three fields null
 * until the setters fill them.
 */
public class BookmarkWithNote {

    private String title;
    private String website;
    private String note;

    /**
     * Empty constructor of the BookmarkWithNote class.
     */
    BookmarkWithNote() {

    }

    public BookmarkWithNote(String title, String website, String note) {
        this.title = title;
        this.website = website;
        this.note = note;
    }

    /**
     * Get note title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set note title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get note website.
     */
    public String getWebsite()  {
        return this.website;
    }

    /**
     * Set note website.
     */
    public void setWebsite(String url) {
        this.website = url;
    }

    /**
     * Get note content.
     */
    public String getNote() {
        return this.note;
    }

    /**
     * Set note content.
     */
    public void setNote(String description) {
        this.note = description;
    }
}
