/*
 * Holds one history row: a number that the adapter shows plus one, a title, a URL, a time string
 * shown as is, and the click listener for the delete button. The fields are private with no
 * setters, so nothing changes after construction.
 */
package ralnefen.bijou.activity;

import android.view.View;

class HistoryItem {
    private int number;
    private String title;
    private String url;
    private String time;
    private View.OnClickListener deleteListener;

    HistoryItem(int number,String title,String url,String time,View.OnClickListener deleteListener){
        this.number=number;
        this.title=title;
        this.url=url;
        this.time=time;
        this.deleteListener=deleteListener;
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

    String getTime(){return time;}

    View.OnClickListener getDeleteListener(){
        return deleteListener;
    }
}
