/*
 * Binds BookmarkItem objects to list rows. A row is inflated from the constructor's layout only
 * when no recycled view is passed in, and its three child views are cached in a BookmarkHolder.
 * Every call to getView then refills the row from the item at that position. Deleting is not done
 * here: the button runs whatever listener the item carries.
 */
package ralnefen.bijou.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import browser.bijou.R;

/**
 * Renders each BookmarkItem as a numbered title, its URL and a delete button. Rows are recycled
 * through a view holder kept in the view tag.
 */
class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {
    /**
     * Kept because getView inflates this layout itself rather than using the superclass's default
     * row.
     */
    private int layoutResId;

    BookmarkAdapter(Context context,int resourceId,ArrayList<BookmarkItem> bookmarks){
        super(context,resourceId,bookmarks);
        layoutResId =resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkItem bookmark=getItem(position);
        BookmarkHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(layoutResId,null);
            holder=new BookmarkHolder();
            holder.titleView=convertView.findViewById(R.id.bookmarkTitle);
            holder.websiteView=convertView.findViewById(R.id.bookmarkWebsite);
            holder.deleteButton=convertView.findViewById(R.id.deleteBookmark);
            convertView.setTag(holder);
        }else{
            holder=(BookmarkHolder)convertView.getTag();
        }
        assert bookmark != null;
        // The stored number is shown plus one, so an item numbered 0 appears as "1. title".
        String title=(bookmark.getNumber()+1) +". "+bookmark.getTitle();
        holder.titleView.setText(title);
        holder.websiteView.setText(bookmark.getUrl());
        // Set on every bind, recycled or not, so a reused row never keeps the previous item's
        // delete action.
        holder.deleteButton.setOnClickListener(bookmark.getDeleteListener());
        return convertView;
    }

    class BookmarkHolder{
        TextView titleView;
        TextView websiteView;
        ImageButton deleteButton;
    }
}
