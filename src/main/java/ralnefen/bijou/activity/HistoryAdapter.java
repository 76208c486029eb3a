/*
 * Shows HistoryItem objects as list rows with a one-based number and title, the URL, the time
 * string and a delete button. A new row is inflated from the constructor's layout only when the
 * ListView passes no recycled view. Its four child views go into a HistoryHolder stored as the
 * view tag, so later binds skip the lookups. Each call rewrites all four views, including the
 * delete listener taken from the item, so a recycled row shows only the current item.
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

class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private int layoutResId;

    HistoryAdapter(Context context,int resourceId,ArrayList<HistoryItem> histories){
        super(context,resourceId,histories);
        layoutResId =resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItem history =getItem(position);//获取当前项的实例
        HistoryHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(layoutResId,null);
            holder=new HistoryHolder();
            holder.titleView=convertView.findViewById(R.id.historyTitle);
            holder.websiteView=convertView.findViewById(R.id.historyWebsite);
            holder.timeView=convertView.findViewById(R.id.historyTime);
            holder.deleteButton=convertView.findViewById(R.id.deleteHistory);
            convertView.setTag(holder);
        }else{
            holder=(HistoryHolder)convertView.getTag();
        }
        assert history != null;
        // A stored number of 4 is displayed as "5. title".
        String title=(history.getNumber()+1) +". "+history.getTitle();
        holder.titleView.setText(title);
        holder.websiteView.setText(history.getUrl());
        holder.timeView.setText(history.getTime());
        holder.deleteButton.setOnClickListener(history.getDeleteListener());
        return convertView;
    }

    class HistoryHolder{
        TextView titleView;
        TextView websiteView;
        TextView timeView;
        ImageButton deleteButton;
    }
}
