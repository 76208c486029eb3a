/*
 * Carries one bookmark row's values from whoever builds the list to whoever draws the row. The
 * constructor is the only place they are set, and each getter returns its field as given,
 * including a null listener.
 */
package ralnefen.bijou.activity;

import android.view.View;

/**
 * Row data with no setters. The number is zero-based, and the delete listener comes from whoever
 * builds the list.
 */
class BookmarkItem {
    private int number;
    private String title;
    private String url;
    private View.OnClickListener deleteListener;

    BookmarkItem(int number,String title,String url,View.OnClickListener onDeleteClickListener){
        this.number=number;
        this.title=title;
        this.url=url;
        this.deleteListener=onDeleteClickListener;
    }

    int getNumber(){
        return number;
    }

    String getTitle(){
        return title;
    }

    String getUrl(){
        return url;
    }

    View.OnClickListener getDeleteListener(){
        return deleteListener;
    }
}
