/*
 * Runs a multi-page web browser screen. It reads its settings from shared preferences into fields
 * and applies the ones held in WebSettings to every open BounceWebView, and a change listener
 * repeats this whenever Settings stores a value. The pages list and the current index are shared
 * state that nearly every method reaches through current(), so pages must never be empty while the
 * activity is live; closing the last page or clearing all of them immediately opens a homepage
 * page. Typed input, bar buttons, dialogs and returning screens all end in load(), which adds the
 * DNT header when NoTrack is on. Each finished load records a history row and keeps the page's
 * HTML in the view's tag for the source viewer, and when the activity finishes the chosen data is
 * cleared and the open addresses are stored for Recovery.
 */
package browser.bijou;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import browser.bijou.bookmark.HistoryDao;
import browser.bijou.bookmark.HistoryEntry;
import ralnefen.bijou.activity.BookmarkActivity;
import ralnefen.bijou.activity.HistoryActivity;
import ralnefen.bijou.activity.SettingsActivity;
import ralnefen.bijou.activity.ShowImgActivity;
import ralnefen.bijou.activity.SourceActivity;
import ralnefen.bijou.part.BounceWebView;
import ralnefen.bijou.util.StringUtils;

/**
 * The browser window: an address field, the page area with one BounceWebView per open page, and a
 * bar of back, forward, home, pages and menu buttons. Its settings are read from "BijouConfigure",
 * under the keys SettingsActivity writes, at start and whenever a change to them is stored.
 */
public class MainActivity extends AppCompatActivity {

    // Request codes match the result codes the screens return with their URL.
    static final int REQUEST_SETTINGS = 1;
    /**
     * A cancelled return (result code 0) fails the result-code check in onActivityResult, so it
     * loads nothing.
     */
    static final int REQUEST_BOOKMARK = 2;
    static final int REQUEST_HISTORY = 3;

    /**
     * A page bundled in the app's assets, used when "Homepage" has never been stored; the Home
     * button and every new page from the page list open homepage.
     */
    static final String DEFAULT_HOMEPAGE = "file:///android_asset/Bijou/index.html";
    /**
     * User agent strings the UA dialog can put on the current page; the dialog's remaining button
     * falls back to WebSettings.getDefaultUserAgent.
     */
    static final String UA_EDGE = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 Edg/120.0.0.0";
    static final String UA_CHROME = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    static final String UA_IE = "Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko";
    static final String UA_IOS = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1";

    /**
     * Opened in onCreate; read by readSettings and also directly, for the exit-time clear flags
     * and the saved pages.
     */
    SharedPreferences preferences;
    /**
     * Gets one row per finished page load, and clearData empties it when history clearing is
     * chosen.
     */
    HistoryDao historyDao;
    EditText addressBar;
    FrameLayout webArea;
    /**
     * Fed from each page's touch listener; it acts only on horizontal flings, and only while Slide
     * is on.
     */
    GestureDetector gestureDetector;

    // The open pages; current indexes the one shown. The source HTML of a page, once it has
    // finished loading, is kept in its tag.
    ArrayList<BounceWebView> pages = new ArrayList<>();
    /**
     * Index into pages; showPage sets it, and closePage keeps it on the same page when an earlier
     * page is removed.
     */
    int current;
    /**
     * Rows behind pageAdapter, rebuilt by fillPageItems each time the page list opens or a page is
     * closed from it.
     */
    ArrayList<ListItem> pageItems = new ArrayList<>();
    PageListAdapter pageAdapter;
    /**
     * Screen coordinates of the last touch on any page, kept so the image popup opens where the
     * long press was.
     */
    float touchX;
    float touchY;
    /**
     * Not a stored setting: the tools dialog toggles it, it is lost on restart, and applySettings
     * applies it to every page.
     */
    boolean noImage = false;

    /**
     * Mirrors of the stored settings, refreshed only by readSettings; the rest of the class reads
     * these fields, not the preferences.
     */
    String homepage;
    String engine;
    /**
     * Either "title" or "website"; showAddress treats any other value as "show the host".
     */
    String addr;
    boolean javaScript;
    boolean geo;
    boolean noTrack;
    /**
     * When true, scripts may not open windows by themselves; applySettings passes its negation.
     */
    boolean intercept;
    boolean dropdown;
    boolean slide;
    boolean volumeKey;
    boolean paste;
    boolean recovery;

    /**
     * Takes up each change to the settings when it is stored, so that leaving Settings by any
     * route (its save button, Back, or the support screen) applies them at once.
     */
    final SharedPreferences.OnSharedPreferenceChangeListener settingsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Every key change rereads all settings, not only the changed one.
                    readSettings();
                    // Per-WebView settings must be pushed to each open page; pages opened later
                    // get them in newPage.
                    for (BounceWebView page : pages) {
                        applySettings(page);
                    }
                    // Refreshes the address field in case Addr changed how it is shown.
                    showAddress(current());
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets an export draw the whole page, not just the part on screen.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_main);

        // The same file SettingsActivity writes; the file name and keys must stay in step with
        // that screen.
        preferences = getSharedPreferences("BijouConfigure", Context.MODE_PRIVATE);
        historyDao = new HistoryDao(this);
        pageAdapter = new PageListAdapter(this, R.layout.item_page, pageItems);
        webArea = findViewById(R.id.webArea);
        addressBar = findViewById(R.id.addressBar);
        // Settings must be read before the first page is made, since newPage applies them and the
        // code below checks recovery and homepage.
        readSettings();
        // Paired with the unregister call at the start of onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(settingsListener);

        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends a down and an up event; only the down one loads.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // loadInput trims the text and ignores it when empty, so Enter on a blank
                    // field does nothing.
                    loadInput(v.getText().toString());
                }
                // Returning true consumes every action, including the skipped up event.
                return true;
            }
        });
        addressBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // With Paste on, focusing the field replaces its text with the clipboard's first
                // item and selects it, so typing overwrites it at once.
                if (hasFocus && paste && clipboard != null && clipboard.hasPrimaryClip()) {
                    addressBar.setText(clipboard.getPrimaryClip().getItemAt(0).coerceToText(MainActivity.this));
                    addressBar.selectAll();
                }
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings, and any fling with Slide off, are left for the page to
                // scroll. Example: velocityX 300 and velocityY -900 gives 300 ≤ 900, so the fling
                // is ignored.
                if (!slide || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the right goes back, one to the left goes forward.
                if (velocityX > 0 && current().canGoBack()) {
                    current().goBack();
                } else if (velocityX < 0 && current().canGoForward()) {
                    current().goForward();
                }
                // A horizontal fling counts as handled even when there was no history to move
                // through.
                return true;
            }
        });

        View.OnClickListener barListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button reaches default; any other view given this listener would also
                // open the menu.
                switch (v.getId()) {
                    case R.id.goBack:
                        if (current().canGoBack()) current().goBack();
                        break;
                    case R.id.goForward:
                        if (current().canGoForward()) current().goForward();
                        break;
                    case R.id.goHome:
                        load(current(), homepage);
                        break;
                    case R.id.pages:
                        showPages();
                        break;
                    default:
                        showMenu();
                        break;
                }
            }
        };
        for (int id : new int[] { R.id.goBack, R.id.goForward, R.id.goHome, R.id.pages, R.id.menu }) {
            findViewById(id).setOnClickListener(barListener);
        }

        // With Recovery on, the pages open at the last exit come back; else the homepage opens.
        String saved = preferences.getString("RecoveryPages", "");
        // onDestroy stores the page URLs joined by newlines, and each line opens as its own page;
        // since newPage shows each page as it is added, the last one ends up current.
        if (recovery && !saved.isEmpty()) {
            for (String url : saved.split("\n")) {
                newPage(url);
            }
        } else {
            // Guarantees at least one page, which current() relies on.
            newPage(homepage);
        }
    }

    /**
     * Reads every setting, with the defaults SettingsActivity shows.
     */
    void readSettings() {
        homepage = preferences.getString("Homepage", DEFAULT_HOMEPAGE);
        // The URL-encoded search words are appended straight to this prefix, so it must end where
        // the query value starts.
        engine = preferences.getString("Engine", "http://www.baidu.com/s?wd=");
        addr = preferences.getString("Addr", "title");
        javaScript = preferences.getBoolean("JavaScript", true);
        geo = preferences.getBoolean("Geo", true);
        noTrack = preferences.getBoolean("NoTrack", true);
        intercept = preferences.getBoolean("Intercept", true);
        // Off by default, so pulling a page down reloads it only after the user turns this on.
        dropdown = preferences.getBoolean("Dropdown", false);
        slide = preferences.getBoolean("Slide", true);
        volumeKey = preferences.getBoolean("VolKey", false);
        paste = preferences.getBoolean("Paste", false);
        recovery = preferences.getBoolean("Recovery", false);
    }

    /**
     * Applies the settings that live in a page's WebSettings.
     */
    void applySettings(BounceWebView page) {
        // Only these four settings are per page; NoTrack is applied per request in load, and
        // Slide, VolKey, Paste and Dropdown are checked when their event happens.
        WebSettings settings = page.getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setGeolocationEnabled(geo);
        // Intercept on means pop-up windows are blocked, hence the negation.
        settings.setJavaScriptCanOpenWindowsAutomatically(!intercept);
        // Inverted because noImage is true when images are off.
        settings.setLoadsImagesAutomatically(!noImage);
    }

    BounceWebView current() {
        // Throws IndexOutOfBoundsException when pages is empty; callers rely on a page always
        // existing, except showAddress, which checks first.
        return pages.get(current);
    }

    /**
     * Opens url in a new page and shows it.
     */
    void newPage(String url) {
        // Each page gets its own clients and listeners; the final reference lets them act on this
        // page rather than on whichever page is current later.
        final BounceWebView page = new BounceWebView(this);
        page.setWebViewClient(new PageClient());
        page.setWebChromeClient(new PageChromeClient());
        page.setDropDownListener(new BounceWebView.OnDropDownListener() {
            @Override
            public void onDropDown(boolean isDropDown) {
                // Reloads only this page and only while Dropdown is on; the isDropDown flag is not
                // looked at.
                if (dropdown) page.reload();
            }
        });
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recorded for the long-press image popup, which is placed at this point.
                touchX = event.getRawX();
                touchY = event.getRawY();
                // Feeding the detector here lets flings on any page reach onFling.
                gestureDetector.onTouchEvent(event);
                // The page still gets every event, for scrolling and its own pull.
                return false;
            }
        });
        page.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for a press that is not on an image lets WebView handle the long
                // press as usual.
                return showImagePopup(page.getHitTestResult());
            }
        });
        page.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The system download service fetches the file itself; the page's user agent is
                // passed on so the server sees the same client.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                request.addRequestHeader("User-Agent", userAgent);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // guessFileName builds the name from the Content-Disposition header, the URL and
                // the MIME type; the file goes to the public Downloads folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimeType));
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                // Shown as soon as the request is queued; the system notification reports when it
                // completes.
                Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
            }
        });
        // Settings are applied before the first load, so that load already follows the JavaScript,
        // image and pop-up rules.
        applySettings(page);
        pages.add(page);
        // Shown before loading, so the start and title callbacks pass showAddress's current-page
        // check and update the field.
        showPage(pages.size() - 1);
        load(page, url);
    }

    /**
     * Puts page index in the page area.
     */
    void showPage(int index) {
        // current must be set before current() is called below.
        current = index;
        // The page area holds only the current page; other pages stay alive in pages while
        // detached.
        webArea.removeAllViews();
        webArea.addView(current(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Updates the field at once, since no page callback fires on a plain switch.
        showAddress(current());
    }

    /**
     * Closes page index. The last page closed is replaced by a new homepage page.
     */
    void closePage(int index) {
        // remove shifts later pages down by one, which the index arithmetic below accounts for.
        BounceWebView page = pages.remove(index);
        webArea.removeView(page);
        page.destroy();
        if (pages.isEmpty()) {
            newPage(homepage);
        } else {
            // If an earlier page was removed, current moves down one to stay on the same page; if
            // the current page was removed, the next page takes its index, or the last page when
            // it was at the end. Example: with A B C D and current 3 (D), closing index 1 leaves A
            // C D and current 2, still D; closing D itself gives min(3, 2) = 2, so C.
            showPage(Math.min(index < current ? current - 1 : current, pages.size() - 1));
        }
    }

    /**
     * Loads url, with the Do Not Track header when NoTrack is on.
     */
    void load(BounceWebView page, String url) {
        Map<String, String> headers = new HashMap<>();
        // With NoTrack off the map stays empty and the request gets no extra header.
        if (noTrack) headers.put("DNT", "1");
        page.loadUrl(url, headers);
    }

    /**
     * Loads what was typed: an address, with "http://" added when it has no scheme, or else a
     * search of the words with the engine.
     */
    void loadInput(String text) {
        String input = text.trim();
        if (input.isEmpty()) return;
        String url;
        if (input.contains("://")) {
            url = input;
        } else if (Patterns.WEB_URL.matcher(input).matches()) {
            url = "http://" + input;
        } else {
            try {
                // Spaces encode as "+", so "a b" is sent as the engine prefix followed by "a+b".
                url = engine + URLEncoder.encode(input, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this branch is not reached in
                // practice.
                throw new IllegalStateException(e);
            }
        }
        load(current(), url);
    }

    String titleOf(WebView page) {
        // Falls back to the address while the page has no title; used for history rows, bookmarks,
        // sharing and page-list rows.
        return StringUtils.isEmpty(page.getTitle()) ? page.getUrl() : page.getTitle();
    }

    /**
     * Shows the title, the address or the domain of page in the address field, as "Addr" says;
     * the address when the page has none of the other.
     */
    void showAddress(WebView page) {
        // Callbacks from pages in the background leave the field alone, and the empty check keeps
        // current() from throwing.
        if (pages.isEmpty() || page != current()) return;
        String url = page.getUrl();
        String shown;
        switch (addr) {
            case "title":
                shown = page.getTitle();
                break;
            case "website":
                shown = url;
                break;
            default:
                // Any other mode shows the host. Uri.parse gives a null host for an address like
                // "about:blank", which then falls back to the full address.
                shown = url == null ? null : Uri.parse(url).getHost();
                break;
        }
        // Example: in "title" mode with a page that has no title yet, shown is empty, so the URL
        // appears.
        addressBar.setText(StringUtils.isEmpty(shown) ? url : shown);
    }

    class PageClient extends BounceWebView.BounceWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The source of the page before is gone.
            view.setTag(null);
            // Shows the new address as the load begins, so the field does not keep the previous
            // page's title.
            showAddress(view);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            showAddress(view);
            // Local time, formatted as text because the History table stores Time as text.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // One row per finished load, so each reload adds another row.
            historyDao.insert(new HistoryEntry(titleOf(view), url, time));
            // The HTML arrives asynchronously; until then the tag stays null from onPageStarted,
            // and SourceActivity gets no Html extra.
            view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The value comes as a JSON string.
                    try {
                        // JSONTokener removes the quotes and escapes around the string; a JSON
                        // null result gives JSONObject.NULL, which the instanceof check skips.
                        Object html = new JSONTokener(value).nextValue();
                        if (html instanceof String) view.setTag(html);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    class PageChromeClient extends BounceWebView.BounceChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles usually arrive after onPageStarted, so the field is updated again for the
            // title mode.
            showAddress(view);
        }
    }

    /**
     * Lists the open pages: add one, switch to one, close one or close all.
     */
    void showPages() {
        // A new dialog each time, all of them sharing pageAdapter and its pageItems.
        final MultiPageDialog dialog = new MultiPageDialog(this, R.style.dialogTheme, pageAdapter);
        // The rows are filled before show, so the list opens with the pages as they are now.
        fillPageItems();
        dialog.show();
        dialog.setAddPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPage(homepage);
                dialog.dismiss();
            }
        });
        dialog.setPageItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row's position equals its index in pages, because fillPageItems adds rows in
                // the order of pages.
                showPage(position);
                dialog.dismiss();
            }
        });
        dialog.setEmptyPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every page is destroyed and the list emptied before newPage, whose page then
                // becomes index 0 through showPage.
                for (BounceWebView page : pages) {
                    page.destroy();
                }
                pages.clear();
                webArea.removeAllViews();
                newPage(homepage);
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the page list's rows, one per open page.
     */
    void fillPageItems() {
        // Cleared and refilled rather than patched, because closing a page shifts every later
        // index.
        pageItems.clear();
        for (int i = 0; i < pages.size(); i++) {
            // A per-row copy of i, so each row's close button closes its own index.
            final int index = i;
            pageItems.add(new ListItem(i, titleOf(pages.get(i)), pages.get(i).getUrl(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closePage may change current or open a homepage page; refilling afterwards
                    // keeps every row's index in step with pages after the shift.
                    closePage(index);
                    fillPageItems();
                }
            }));
        }
        pageAdapter.notifyDataSetChanged();
    }

    void showMenu() {
        final MoreDialog dialog = new MoreDialog(this, R.style.dialogTheme);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so that the screen or dialog started below is not shown over the
                // menu.
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.bookmark:
                        Intent intent = new Intent(MainActivity.this, BookmarkActivity.class);
                        // The current title and address go to the bookmark screen; a chosen
                        // bookmark comes back through onActivityResult with code 2.
                        intent.putExtra("Title", titleOf(current()));
                        intent.putExtra("Website", current().getUrl());
                        startActivityForResult(intent, REQUEST_BOOKMARK);
                        break;
                    case R.id.history:
                        startActivityForResult(new Intent(MainActivity.this, HistoryActivity.class), REQUEST_HISTORY);
                        break;
                    case R.id.download:
                        // Opens the system's download list; no result comes back.
                        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                        break;
                    case R.id.share:
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, titleOf(current()));
                        // The shared text is the title, a newline and then the address.
                        send.putExtra(Intent.EXTRA_TEXT, titleOf(current()) + "\n" + current().getUrl());
                        startActivity(Intent.createChooser(send, "分享"));
                        break;
                    case R.id.changeUA:
                        showUserAgents();
                        break;
                    case R.id.tools:
                        showTools();
                        break;
                    case R.id.setting:
                        startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), REQUEST_SETTINGS);
                        break;
                    default:
                        // The exit button. finish() leads to onDestroy with isFinishing() true,
                        // which runs the exit-time clearing and saves the pages for Recovery.
                        finish();
                        break;
                }
            }
        };
        dialog.setBookmarkClickListener(listener);
        dialog.setHistoryClickListener(listener);
        dialog.setDownloadClickListener(listener);
        dialog.setShareClickListener(listener);
        dialog.setChangeUaClickListener(listener);
        dialog.setToolsClickListener(listener);
        dialog.setSettingClickListener(listener);
        dialog.setExitClickListener(listener);
    }

    /**
     * Each button sets the current page's user agent and reloads it.
     */
    void showUserAgents() {
        final UserAgentDialog dialog = new UserAgentDialog(this, R.style.dialogTheme);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userAgent;
                switch (v.getId()) {
                    case R.id.uaEdge:
                        userAgent = UA_EDGE;
                        break;
                    case R.id.uaChrome:
                        userAgent = UA_CHROME;
                        break;
                    case R.id.uaIE:
                        userAgent = UA_IE;
                        break;
                    case R.id.uaIOS:
                        userAgent = UA_IOS;
                        break;
                    default:
                        // The remaining button restores WebView's own default agent.
                        userAgent = WebSettings.getDefaultUserAgent(MainActivity.this);
                        break;
                }
                // Only the current page changes; other open pages and new pages keep their own
                // agent.
                current().getSettings().setUserAgentString(userAgent);
                // Reloads so the server sees the new agent.
                current().reload();
                dialog.dismiss();
            }
        };
        dialog.setUaAndroidClickListener(listener);
        dialog.setUaEdgeClickListener(listener);
        dialog.setUaChromeClickListener(listener);
        dialog.setUaIeClickListener(listener);
        dialog.setUaIosClickListener(listener);
    }

    void showTools() {
        final ToolsDialog dialog = new ToolsDialog(this, R.style.dialogTheme);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.buttonNoimg:
                        noImage = !noImage;
                        // The toggle applies to all open pages at once, not only the current one.
                        for (BounceWebView page : pages) {
                            applySettings(page);
                        }
                        Toast.makeText(MainActivity.this, noImage ? "无图模式已开启" : "无图模式已关闭", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.buttonFull:
                        // Tests the window's current flag, so the same button switches full screen
                        // on and off.
                        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        break;
                    case R.id.buttonSource:
                        Intent intent = new Intent(MainActivity.this, SourceActivity.class);
                        // Without the extra, SourceActivity asks to wait for the page.
                        if (current().getTag() != null) intent.putExtra("Html", (String) current().getTag());
                        startActivity(intent);
                        break;
                    case R.id.exportImg:
                        exportPage(false);
                        break;
                    default:
                        // The default case is the PDF export button.
                        exportPage(true);
                        break;
                }
            }
        };
        dialog.setNoImageClickListener(listener);
        dialog.setFullClickListener(listener);
        dialog.setSourceClickListener(listener);
        dialog.setExportImgClickListener(listener);
        dialog.setExportPdfClickListener(listener);
    }

    /**
     * Draws the whole current page into a PNG file or a one-page PDF file in the app's files, and
     * says where.
     */
    void exportPage(boolean pdf) {
        BounceWebView page = current();
        // The bitmap or the PDF page is made exactly this many pixels wide and tall.
        int width = page.getPageWidth();
        int height = page.getPageHeight();
        // The app-specific external files folder; the millisecond timestamp keeps the names of
        // successive exports apart.
        File file = new File(getExternalFilesDir(null), "page-" + System.currentTimeMillis() + (pdf ? ".pdf" : ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (pdf) {
                PdfDocument document = new PdfDocument();
                // One PDF page sized to the whole page, with page number 1.
                PdfDocument.Page sheet = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
                page.draw(sheet.getCanvas());
                document.finishPage(sheet);
                document.writeTo(out);
                // close frees the document's native resources and must come after writeTo.
                document.close();
            } else {
                // Each pixel takes 4 bytes, so a 1080 × 5000 page is a 21,600,000-byte bitmap; a
                // zero width or height makes createBitmap throw IllegalArgumentException, which
                // the catch reports.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                page.draw(new Canvas(bitmap));
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toast.makeText(this, "已保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "导出失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On a long press on an image, shows a popup at the touch whose button opens the image viewer.
     * Other long presses keep their default.
     */
    boolean showImagePopup(WebView.HitTestResult result) {
        // IMAGE_TYPE is a bare image and SRC_IMAGE_ANCHOR_TYPE an image inside a link; both carry
        // the image URL in getExtra.
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        final String imageUrl = result.getExtra();
        final ImageLongClickPopup popup = new ImageLongClickPopup(this, 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.findView(R.id.viewImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ShowImgActivity.class);
                intent.putExtra("info", imageUrl);
                startActivity(intent);
                popup.dismiss();
            }
        });
        // Placed at the touch point stored by the page's touch listener, in the window that holds
        // webArea.
        popup.showAtLocation(webArea, Gravity.TOP | Gravity.START, (int) touchX, (int) touchY);
        return true;
    }

    /**
     * Clears the chosen items: the cache, form data, the pages' back and forward lists with the
     * stored history, web storage and cookies.
     */
    void clearData(boolean cache, boolean formData, boolean history, boolean storage, boolean cookies) {
        // Cache, form data and back and forward lists belong to each WebView, so every open page
        // is cleared.
        for (BounceWebView page : pages) {
            // true also deletes the cache files on disk, not only the cache in memory.
            if (cache) page.clearCache(true);
            if (formData) page.clearFormData();
            if (history) page.clearHistory();
        }
        // Stored history rows are deleted one at a time through the DAO, and only when history
        // clearing is chosen.
        if (history && historyDao.hasHistory()) {
            for (HistoryEntry entry : historyDao.getHistory()) {
                historyDao.delete(entry);
            }
        }
        // Web storage and cookies are process-wide, so one call covers all pages; the null
        // callback means no one is told when cookie removal ends.
        if (storage) WebStorage.getInstance().deleteAllData();
        if (cookies) CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bookmark and history screens return their chosen URL with result codes 2 and 3; any
        // other result, such as leaving with Back, loads nothing.
        if (requestCode == REQUEST_BOOKMARK && resultCode == 2) {
            load(current(), data.getStringExtra("Bookmark"));
        } else if (requestCode == REQUEST_HISTORY && resultCode == 3) {
            load(current(), data.getStringExtra("History"));
        } else if (requestCode == REQUEST_SETTINGS) {
            // Settings returns result 1 with the items to clear now; the setting values themselves
            // have already arrived through settingsListener.
            if (resultCode == 1 && data != null) {
                clearData(data.getBooleanExtra("ClearCache", false), data.getBooleanExtra("ClearFormdata", false),
                        data.getBooleanExtra("ClearHistory", false), data.getBooleanExtra("ClearStorage", false),
                        data.getBooleanExtra("ClearCookies", false));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With VolKey off, the volume keys keep their usual behaviour through super.
        if (volumeKey && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // A screen (the page area's height) up or down, not above the top of the page.
            BounceWebView page = current();
            // Example: in a 1600 px page area scrolled to 1000, Volume Up asks for -600, which is
            // clamped to 0, and Volume Down goes to 2600.
            int step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? -webArea.getHeight() : webArea.getHeight();
            page.scrollTo(page.getScrollX(), Math.max(0, page.getScrollY() + step));
            // The key is consumed, so the volume does not change.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so the RecoveryPages write below does not run readSettings and
        // applySettings on pages about to be destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(settingsListener);
        // When the activity is destroyed without finishing, nothing is cleared or saved.
        if (isFinishing()) {
            // The exit-time flags end in "E"; cache and web storage are cleared by default.
            clearData(preferences.getBoolean("ClearCacheE", true), preferences.getBoolean("ClearFormdataE", false),
                    preferences.getBoolean("ClearHistoryE", false), preferences.getBoolean("ClearStorageE", true),
                    preferences.getBoolean("ClearCookiesE", false));
            // The open pages are kept for the next start while Recovery is on.
            List<String> urls = new ArrayList<>();
            for (BounceWebView page : pages) {
                // Pages that never got an address are skipped, so no blank line is stored.
                if (page.getUrl() != null) urls.add(page.getUrl());
            }
            // With Recovery off the saved list is emptied, so turning Recovery on later restores
            // nothing old; apply writes in the background.
            preferences.edit().putString("RecoveryPages", recovery ? TextUtils.join("\n", urls) : "").apply();
        }
        // Pages are destroyed on every destroy, whether the activity is finishing or not.
        for (BounceWebView page : pages) {
            page.destroy();
        }
        super.onDestroy();
    }
}
