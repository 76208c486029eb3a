/*
 * Loads stored history into a list screen and gives each entry a row with its title, website, time
 * and a delete handler. Selecting a row returns that entry's website to the caller and finishes.
 * The empty button deletes every entry from the database and clears both lists. Each change
 * touches the database first, then the in-memory lists, then notifies the adapter.
 */
package ralnefen.bijou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import browser.bijou.R;
import browser.bijou.bookmark.HistoryDao;
import browser.bijou.bookmark.HistoryEntry;

/**
 * Lists stored history. historyEntries and historyRows stay in the same order, so one row position
 * indexes both.
 */
public class HistoryActivity extends AppCompatActivity {
    HistoryDao historyDao;
    List<HistoryEntry> historyEntries;
    ArrayList<HistoryItem> historyRows;
    HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ListView listView = findViewById(R.id.historyList);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        historyDao = new HistoryDao(HistoryActivity.this);
        historyEntries = new ArrayList<HistoryEntry>();
        historyRows = new ArrayList<>();
        historyAdapter = new HistoryAdapter(HistoryActivity.this, R.layout.item_history, historyRows);
        listView.setAdapter(historyAdapter);
        // Without history, historyEntries stays the empty list and the loop below builds no rows.
        if (historyDao.hasHistory()) {
            historyEntries = historyDao.getHistory();
        }
        historyRows.clear();
        for (HistoryEntry h : historyEntries) {
            // i records the entry's position when the row is built and is stored in the row.
            int i = historyEntries.indexOf(h);
            String title = h.getTitle();
            String url = h.getWebsite();
            String time = h.getTime();
            historyRows.add(new HistoryItem(i, title, url, time, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // earlier deletions shift the positions, so look the entry up again
                    int index = historyEntries.indexOf(h);
                    // The database delete matches on time, so any other stored row with the same
                    // time goes too.
                    historyDao.delete(h);
                    // Both lists are cut at the same index, which keeps the one-to-one order the
                    // click handler relies on.
                    historyRows.remove(index);
                    historyEntries.remove(index);
                    historyAdapter.notifyDataSetChanged();
                }
            }));
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The clicked position indexes historyEntries directly, which relies on rows
                // matching entries one to one.
                data.putExtra("History", historyEntries.get(position).getWebsite());
                // Returns the website under the extra key History with result code 3, then closes
                // the screen.
                setResult(3, data);
                finish();
            }
        });

        ImageButton emptyHistoryButton = findViewById(R.id.emptyHistory);
        emptyHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry is deleted from the database by its time before both lists are
                // cleared.
                for(int i = 0; i < historyEntries.size(); i++) {
                    historyDao.delete(historyEntries.get(i));
                }
                historyEntries.clear();
                historyRows.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        ImageButton exitHistoryButton = findViewById(R.id.exitHistory);
        exitHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
