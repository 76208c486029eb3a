/*
 * Holds one page-list row: id, title, website and click listener, set once by the constructor and
 * read only through the getters.
 */
package browser.bijou;

import android.view.View;

class ListItem {
    /**
     * PageListAdapter shows id plus one before the title, so id 0 is listed as 1.
     */
    private int id;
    private String title;
    private String website;
    private View.OnClickListener clickListener;

    ListItem(int id, String title, String website, View.OnClickListener clickListener) {
        this.id = id;
        this.title = title;
        this.website = website;
        this.clickListener = clickListener;
    }

    /**
     * Get id.
     */
    int getId() {
        return this.id;
    }

    /**
     * Get title.
     */
    String getTitle() {
        return this.title;
    }

    /**
     * Get website.
     */
    String getWebsite() {
        return this.website;
    }

    /**
     * Get click listener.
     */
    View.OnClickListener getClickListener() {
        return this.clickListener;
    }
}
