/*
 * Shows stored bookmarks in a list and lets the user open, add, edit or delete them. The bookmarks
 * list is the in-memory copy read from BookmarkStore, and refreshList rebuilds bookmarkRows from
 * it in the same order, so one row position indexes both. Each change updates the list, the store
 * and the rows, then notifies the adapter. Clicking a row hands its website back through setResult
 * and finishes. EditBookmarkDialog collects the title and website for both adding and editing.
 */
package ralnefen.bijou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import browser.bijou.R;
import browser.bijou.bookmark.Bookmark;
import browser.bijou.bookmark.BookmarkStore;

public class BookmarkActivity extends AppCompatActivity {
    BookmarkStore bookmarkDao;
    List<Bookmark> bookmarks;
    BookmarkAdapter bookmarkAdapter;
    /**
     * Backing list of the adapter. It must be rebuilt by refreshList whenever bookmarks changes.
     */
    ArrayList<BookmarkItem> bookmarkRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        // Title and website passed in by the caller, used to prefill the add dialog. Either is
        // null if the extra is absent.
        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String website = intent.getStringExtra("Website");

        ListView listView = findViewById(R.id.bookmarkList);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        bookmarkDao = new BookmarkStore(BookmarkActivity.this);
        bookmarks = new ArrayList<Bookmark>();
        bookmarkRows = new ArrayList<>();
        bookmarkAdapter = new BookmarkAdapter(BookmarkActivity.this, R.layout.item_bookmark, bookmarkRows);
        listView.setAdapter(bookmarkAdapter);
        if (bookmarkDao.hasBookmarks()) {
            bookmarks = bookmarkDao.getBookmarks();
            refreshList();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Returns the website under the extra key Bookmark with result code 2, then closes
                // the screen.
                data.putExtra("Bookmark", bookmarks.get(position).getWebsite());
                setResult(2, data);
                finish();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Dialog dialog = new EditBookmarkDialog(BookmarkActivity.this,
                        R.style.dialogTheme,
                        bookmarks.get(position).getTitle(),
                        bookmarks.get(position).getWebsite(), new EditBookmarkDialog.SubmitListener() {
                    @Override
                    public void submit(String title, String url) {
                        // The position captured by the long click selects the entry to replace.
                        // The store gets both old and new values so it can find and change the
                        // stored one.
                        Bookmark o = bookmarks.get(position);
                        Bookmark n = new Bookmark(title, url);
                        bookmarks.set(position, n);
                        bookmarkDao.updateBookmark(o, n);
                        // Rebuilding gives the rows the new title and website, plus delete
                        // handlers bound to the new entry object.
                        refreshList();
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                }, "修改书签");
                dialog.show();
                return true;
            }
        });

        ImageButton addBookmarkButton = findViewById(R.id.addBookmark);
        addBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new EditBookmarkDialog(BookmarkActivity.this,
                        R.style.dialogTheme,
                        title,
                        website, new EditBookmarkDialog.SubmitListener() {
                    @Override
                    public void submit(String title, String url) {
                        Bookmark n = new Bookmark(title, url);
                        // The new entry goes at the end of the list, so it shows as the last row.
                        bookmarks.add(n);
                        refreshList();
                        bookmarkDao.insertBookmark(n);
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                }, "添加书签");
                dialog.show();
            }
        });

        ImageButton emptyBookmarkButton = findViewById(R.id.emptyBookmark);
        emptyBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes each stored bookmark one at a time, then clears both in-memory lists, so
                // the store and the screen end up empty together.
                for(int i = 0; i < bookmarks.size(); i++) {
                    bookmarkDao.deleteBookmark(bookmarks.get(i));
                }
                bookmarks.clear();
                bookmarkRows.clear();
                bookmarkAdapter.notifyDataSetChanged();
            }
        });

        ImageButton exitBookmarkButton = findViewById(R.id.exitBookmark);
        exitBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Replaces every row with one per bookmark. Each row carries its position, title, website and
     * a delete handler bound to that bookmark object.
     */
    private void refreshList() {
        bookmarkRows.clear();
        for (Bookmark b : bookmarks) {
            // i is the position indexOf reports for b when the rows are built. Later deletions do
            // not update it.
            int i = bookmarks.indexOf(b);
            String title = b.getTitle();
            String url = b.getWebsite();
            bookmarkRows.add(new BookmarkItem(i, title, url, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // earlier deletions shift the positions, so look the entry up again
                    int index = bookmarks.indexOf(b);
                    // Removes the entry from the store, then drops the row at the looked-up index
                    // and the entry itself, keeping both lists aligned.
                    bookmarkDao.deleteBookmark(b);
                    bookmarkRows.remove(index);
                    bookmarks.remove(b);
                    bookmarkAdapter.notifyDataSetChanged();
                }
            }));
        }
    }

    /**
     * Modal dialog with title and website fields. Submitting hands both texts to the listener, and
     * the other button closes it without calling the listener.
     */
    static class EditBookmarkDialog extends Dialog {
        private String title, url;
        private SubmitListener listener;
        private String buttonText;

        EditText titleEdit;
        EditText websiteEdit;
        Button submitButton;
        TextView titleBar;

        /**
         * buttonText is shown on the submit button and in the title bar, so one string labels the
         * dialog as add or edit.
         */
        EditBookmarkDialog(Context context, int themeResId, String title, String url, SubmitListener submitListener, String buttonText) {
            super(context, themeResId);
            this.title = title;
            this.url = url;
            this.listener = submitListener;
            this.buttonText = buttonText;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window dialogWindow = this.getWindow();
            assert dialogWindow != null;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.bottom_animation);
            setContentView(R.layout.dialog_bookmark);
            // Touching outside the dialog does not dismiss it.
            this.setCanceledOnTouchOutside(false);

            // Views are looked up here because Dialog.onCreate runs on first show, after the
            // constructor stored the prefill values.
            titleEdit = findViewById(R.id.bookmarkTitleEdit);
            titleEdit.setText(title);
            websiteEdit = findViewById(R.id.bookmarkWebsiteEdit);
            websiteEdit.setText(url);
            submitButton = findViewById(R.id.addNewBookmark);
            titleBar = findViewById(R.id.titleBar);
            submitButton.setText(buttonText);
            titleBar.setText(buttonText);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the fields' current text, which may be empty, and dismisses only
                    // after the listener returns.
                    listener.submit(titleEdit.getText().toString(), websiteEdit.getText().toString());
                    dismiss();
                }
            });

            Button exitButton = this.findViewById(R.id.exitAddBookmark);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        /**
         * Receives the edited title and website when the submit button is pressed.
         */
        public interface SubmitListener {
            void submit(String title, String url);
        }
    }
}
