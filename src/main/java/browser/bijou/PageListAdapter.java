package browser.bijou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds one row per ListItem, with a numbered title, the website and a delete button.
 */
class PageListAdapter extends ArrayAdapter<ListItem> {

    private int layoutResId; // Layout resource id of the item in the list view

    /**
     * Constructor of PageListAdapter. Set layout resource id for later usage.
     *
     * @param context Context
     * @param layoutResourceId Layout resource id of items
     * @param objects Object array
     */
    PageListAdapter(Context context, int layoutResourceId, ArrayList<ListItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResId = layoutResourceId;
    }

    /**
     * Holds the views of one list item.
     */
    class ViewHolder {

        TextView titleView;
        TextView websiteView;
        ImageButton deleteButton;
    }

    /**
     * Similar to setTag()/getTag(), the viewHolder is used to cache the instances (here, view items in the origin view),
     * so it can be used repeatedly later.
     *
     * @param position Position of the list item in the list view
     * @param convertView Converted view
     * @param parent Parent viewGroup of list view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { // Shape of views of items

        ListItem item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) { // No view to reuse, so inflate a new one
            // Inflater is a utility class that converts layout files into corresponding View objects
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.pageTitle);
            viewHolder.websiteView = convertView.findViewById(R.id.pageWebsite);
            viewHolder.deleteButton = convertView.findViewById(R.id.imageButtonDelete);
            convertView.setTag(viewHolder); // Store viewHolder in convertView
        } else {
            // Recycled views always come from this adapter, so their tag is the ViewHolder set at
            // inflation.
            viewHolder = (ViewHolder) convertView.getTag(); // Faster way for accessing the views of the initial item by ViewHolder
        }

        assert item != null;
        // id is shown one-based: id 0 with title "Home" gives "1. Home".
        String title = (item.getId() + 1) + ". " + item.getTitle();
        viewHolder.titleView.setText(title);
        viewHolder.websiteView.setText(item.getWebsite());
        // This is reassigned on every call, so a recycled row never keeps the listener of the item
        // it showed before.
        viewHolder.deleteButton.setOnClickListener(item.getClickListener());

        return convertView;
    }
}
