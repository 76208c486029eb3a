/*
 * Drives MainActivity through Robolectric, with a fresh activity for every test from launch(), and
 * checks its behaviour through shadows: loaded URLs, headers, started intents, dialogs, toasts and
 * WebView call counts. Small helpers act as the user. type submits the address field, click and
 * choose press bar and dialog buttons, settings writes the preferences file and fakes the settings
 * screen's return, and drag plays a three-event gesture. started() consumes the queued intent, so
 * it must follow the click that started the activity it is meant to return.
 */
package browser.bijou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import browser.bijou.bookmark.HistoryDao;
import browser.bijou.bookmark.HistoryEntry;
import ralnefen.bijou.activity.BookmarkActivity;
import ralnefen.bijou.activity.HistoryActivity;
import ralnefen.bijou.activity.SettingsActivity;
import ralnefen.bijou.activity.ShowImgActivity;
import ralnefen.bijou.activity.SourceActivity;
import ralnefen.bijou.part.BounceWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept as a field so a test can destroy the activity and relaunch it by calling launch()
     * again, as the recovery test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // setup() runs create, start, post-create, resume and visible, so the start-up page load
        // has already been requested when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Looks up whichever page is current at call time, so after pages are added or switched it
     * reflects the new one. Hold the result when an earlier page must be checked later.
     */
    private ShadowWebView page() {
        return shadowOf(main.current());
    }

    /**
     * The load is triggered through the editor action, as a keyboard Go key would trigger it,
     * after the text is set.
     */
    private void type(String text) {
        main.addressBar.setText(text);
        main.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * The most recently shown dialog, still returned after it is dismissed; this is how the tests
     * check that isShowing() went false.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the dialog that the bar's button opens. */
    private void choose(int barButton, int dialogButton) {
        click(barButton);
        dialog().findViewById(dialogButton).performClick();
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so calling it
     * twice for one start does not return the same intent.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Loads url (the homepage for null) as a page that finishes loading. */
    private void finishLoad(String url) {
        // Must come before the load, so that the shadow fires the client's page callbacks for it;
        // idling the main looper then runs anything those callbacks posted.
        page().performSuccessfulPageLoadClientCallbacks();
        if (url == null) click(R.id.goHome);
        else type(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores settings under SettingsActivity's keys, then returns from it with resultCode. */
    private void settings(int resultCode, Intent data, Object... keysAndValues) {
        // Writes straight into the BijouConfigure file, so the activity reads these values when it
        // handles the faked result.
        SharedPreferences.Editor editor = main.getSharedPreferences("BijouConfigure", Context.MODE_PRIVATE).edit();
        // Arguments come in key, value pairs. A Boolean value goes through putBoolean and anything
        // else is cast to String, so an odd count or a value of another type throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Boolean) editor.putBoolean((String) keysAndValues[i], (Boolean) keysAndValues[i + 1]);
            else editor.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
        }
        // commit writes synchronously, so the values are on disk before the result below is
        // delivered.
        editor.commit();
        // Opening settings from the menu only queues its intent; receiveResult then hands the
        // activity resultCode and data as if that screen had finished.
        choose(R.id.menu, R.id.setting);
        shadowOf(main).receiveResult(started(), resultCode, data);
    }

    private void exitAndDestroy() {
        // The exit button must finish the activity. Destroying it afterwards runs the end-of-life
        // work, such as the clearing and page saving that later tests check.
        choose(R.id.menu, R.id.exit);
        assertTrue(main.isFinishing());
        controller.destroy();
    }

    /** Drags a finger over the page from (x0, y0) to (x1, y1) in 20 ms, starting at time t. */
    private void drag(long t, float x0, float y0, float x1, float y1) {
        // All three events share the down time t, and the move lands halfway. For example, a drag
        // from 100,10 to 100,300 passes 100,155 at t+10 and lifts at t+20: a 290-pixel downward
        // swipe in 20 ms.
        main.current().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        main.current().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        main.current().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void browseLoadsHomepageAddressesAndSearches() {
        // Start-up loads the default homepage with a DNT header of 1 while the no-track setting is
        // at its default.
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, page().getLastLoadedUrl());
        assertEquals("1", page().getLastAdditionalHttpHeaders().get("DNT"));
        type("example.com/a");
        assertEquals("http://example.com/a", page().getLastLoadedUrl());
        type("https://example.org/");
        assertEquals("https://example.org/", page().getLastLoadedUrl());
        type(" bijou browser ");
        assertEquals("http://www.baidu.com/s?wd=bijou+browser", page().getLastLoadedUrl());
    }

    @Test
    public void finishedPageGoesToHistoryAndAddressField() {
        // One finished homepage load gives one history row timed as yyyy-MM-dd HH:mm:ss, and the
        // address field then shows the page title instead of the URL.
        finishLoad(null);
        List<HistoryEntry> history = new HistoryDao(main).getHistory();
        assertEquals(1, history.size());
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, history.get(0).getWebsite());
        assertTrue(history.get(0).getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(main.current().getTitle(), main.addressBar.getText().toString());
    }

    @Test
    public void barButtonsGoBackForwardAndHome() {
        // With no forward history the button calls nothing. After two pushed entries, back and
        // forward each reach the WebView once, and home loads the default homepage.
        click(R.id.goForward);
        assertEquals(0, page().getGoForwardInvocations());
        page().pushEntryToHistory("http://a.example/");
        page().pushEntryToHistory("http://b.example/");
        click(R.id.goBack);
        assertEquals(1, page().getGoBackInvocations());
        click(R.id.goForward);
        assertEquals(1, page().getGoForwardInvocations());
        click(R.id.goHome);
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, page().getLastLoadedUrl());
    }

    @Test
    public void pagesAddSwitchCloseAndEmpty() {
        BounceWebView first = main.current();
        // Adding a page makes it current at index 1, loads the homepage in it and dismisses the
        // pages dialog.
        choose(R.id.pages, R.id.addPage);
        assertEquals(2, main.pages.size());
        assertEquals(1, main.current);
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, page().getLastLoadedUrl());
        assertFalse(dialog().isShowing());

        click(R.id.pages);
        ListView list = dialog().findViewById(R.id.listViewPage);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 0 makes the first page current and puts it as the web area's first child.
        list.performItemClick(null, 0, 0);
        assertEquals(first, main.current());
        assertEquals(first, main.webArea.getChildAt(0));

        click(R.id.pages);
        list = dialog().findViewById(R.id.listViewPage);
        // The delete button is reached through a freshly built row. Deleting the first page
        // destroys its WebView, and the adapter of the still-open dialog shrinks with it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonDelete).performClick();
        assertEquals(1, main.pages.size());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shadowOf(first).wasDestroyCalled());

        BounceWebView second = main.current();
        // Emptying the pages leaves one new page rather than zero, and that page loads the
        // homepage.
        dialog().findViewById(R.id.emptyPage).performClick();
        assertEquals(1, main.pages.size());
        assertTrue(second != main.current());
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, page().getLastLoadedUrl());
    }

    @Test
    public void menuBookmarkAndHistoryResultsLoadTheirUrl() {
        // The menu dialog's own dismiss button closes it.
        click(R.id.menu);
        dialog().findViewById(R.id.dismissMore).performClick();
        assertFalse(dialog().isShowing());

        choose(R.id.menu, R.id.bookmark);
        Intent intent = started();
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());
        // The bookmark screen is given the current page's address. Result code 2 with a Bookmark
        // extra, and code 3 with a History extra, make the current page load the returned URL.
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, intent.getStringExtra("Website"));
        shadowOf(main).receiveResult(intent, 2, new Intent().putExtra("Bookmark", "http://bookmark.example/"));
        assertEquals("http://bookmark.example/", page().getLastLoadedUrl());

        choose(R.id.menu, R.id.history);
        intent = started();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(main).receiveResult(intent, 3, new Intent().putExtra("History", "http://history.example/"));
        assertEquals("http://history.example/", page().getLastLoadedUrl());
    }

    @Test
    public void shareAndDownload() {
        // Share wraps an ACTION_SEND, whose text includes the page URL, in a chooser. Download
        // opens the system downloads view.
        choose(R.id.menu, R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(MainActivity.DEFAULT_HOMEPAGE));

        choose(R.id.menu, R.id.download);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started().getAction());

        // A download started by the page is queued with DownloadManager, which shows up as one
        // request in its shadow.
        page().getDownloadListener().onDownloadStart("http://files.example/a.zip", "UA", null, "application/zip", 10);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void exitClearsWhatTheSwitchesName() {
        // A finished load comes first so that there is history to clear. The exit switches keep
        // the cache but clear form data, WebView history and the stored history table.
        finishLoad(null);
        settings(0, null, "ClearCacheE", false, "ClearFormdataE", true, "ClearHistoryE", true);
        // Taken before exit so the assertions check the page that was open when the activity was
        // destroyed.
        ShadowWebView page = page();
        exitAndDestroy();
        assertFalse(page.wasClearCacheCalled());
        assertTrue(page.wasClearFormDataCalled());
        assertTrue(page.wasClearHistoryCalled());
        assertFalse(new HistoryDao(main).hasHistory());
    }

    @Test
    public void recoveryReopensThePagesOnlyWhenOn() {
        settings(0, null, "Recovery", true);
        type("a.example.com");
        choose(R.id.pages, R.id.addPage);
        exitAndDestroy();
        launch();
        assertEquals(2, main.pages.size());
        assertEquals("http://a.example.com", shadowOf(main.pages.get(0)).getLastLoadedUrl());

        // Turning Recovery off before the next exit means the following launch starts with one
        // page on the homepage.
        settings(0, null, "Recovery", false);
        exitAndDestroy();
        launch();
        assertEquals(1, main.pages.size());
        assertEquals(MainActivity.DEFAULT_HOMEPAGE, page().getLastLoadedUrl());
    }

    @Test
    public void userAgentButtonsSetTheAgentAndReload() {
        // The uaIOS button sets UA_IOS, reloads once and closes the dialog; the uaAndroid button
        // restores WebView's default agent.
        choose(R.id.menu, R.id.changeUA);
        dialog().findViewById(R.id.uaIOS).performClick();
        assertEquals(MainActivity.UA_IOS, main.current().getSettings().getUserAgentString());
        assertEquals(1, page().getReloadInvocations());
        assertFalse(dialog().isShowing());

        choose(R.id.menu, R.id.changeUA);
        dialog().findViewById(R.id.uaAndroid).performClick();
        assertEquals(WebSettings.getDefaultUserAgent(main), main.current().getSettings().getUserAgentString());
    }

    @Test
    public void toolsToggleImagesAndFullScreen() {
        // A second page is added so the loop shows that the image switch reaches every page, not
        // only the current one; a second press turns images back on.
        choose(R.id.pages, R.id.addPage);
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonNoimg).performClick();
        for (BounceWebView page : main.pages) {
            assertFalse(page.getSettings().getLoadsImagesAutomatically());
        }
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonNoimg).performClick();
        assertTrue(main.current().getSettings().getLoadsImagesAutomatically());

        // Full screen is checked by masking the window flags, so other flags do not affect the
        // comparison; each press toggles it.
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonFull).performClick();
        assertEquals(fullScreen, main.getWindow().getAttributes().flags & fullScreen);
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonFull).performClick();
        assertEquals(0, main.getWindow().getAttributes().flags & fullScreen);
    }

    @Test
    public void toolsSourceSendsTheHtmlOnceThePageFinished() {
        // Before any page has finished loading, source opens without an Html extra. After a
        // finish, the activity evaluates outerHTML, and the JSON-quoted string
        // "<html>\"hi\"</html>" given to the callback arrives as <html>"hi"</html>.
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonSource).performClick();
        Intent intent = started();
        assertEquals(SourceActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("Html"));

        finishLoad(null);
        assertEquals("document.documentElement.outerHTML", page().getLastEvaluatedJavascript());
        page().getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html>\\\"hi\\\"</html>\"");
        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.buttonSource).performClick();
        assertEquals("<html>\"hi\"</html>", started().getStringExtra("Html"));
    }

    @Test
    public void toolsExportImageWritesAPng() {
        // Robolectric's WebView has no content: give the page a size.
        final Object provider = ReflectionHelpers.getField(main.current(), "mProvider");
        // Every delegate method answers 300 except computeHorizontalScrollRange, which answers
        // 200, giving the export a 200 by 300 content area.
        final Object scroll = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebViewProvider.ScrollDelegate.class },
                (proxy, method, args) -> method.getName().equals("computeHorizontalScrollRange") ? 200 : 300);
        // The replacement provider returns that delegate for getScrollDelegate and forwards every
        // other call to the original provider.
        ReflectionHelpers.setField(main.current(), "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebViewProvider.class },
                (proxy, method, args) -> method.getName().equals("getScrollDelegate") ? scroll : method.invoke(provider, args)));

        choose(R.id.menu, R.id.tools);
        dialog().findViewById(R.id.exportImg).performClick();
        // Export writes exactly one non-empty .png into the app's external files directory and
        // shows a toast with its absolute path.
        File[] files = main.getExternalFilesDir(null).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertTrue(files[0].length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getAbsolutePath()));
    }

    @Test
    public void longPressOnAnImageOpensTheViewer() {
        // A long press on a link hit returns false and shows no popup. On an image hit it returns
        // true and shows a popup, whose view button starts the image viewer with the image URL as
        // info and then closes the popup.
        page().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://a.example/"));
        assertFalse(shadowOf(main.current()).getOnLongClickListener().onLongClick(main.current()));
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());

        page().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://a.example/x.png"));
        assertTrue(shadowOf(main.current()).getOnLongClickListener().onLongClick(main.current()));
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.viewImage).performClick();
        Intent intent = started();
        assertEquals(ShowImgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://a.example/x.png", intent.getStringExtra("info"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void settingsReturnAppliesPageSettings() {
        choose(R.id.pages, R.id.addPage);
        // With JavaScript, Geo, Intercept and NoTrack off, every page loses JavaScript and
        // geolocation and may open windows from JavaScript, and the next typed load carries no DNT
        // header.
        settings(0, null, "JavaScript", false, "Geo", false, "Intercept", false, "NoTrack", false);
        for (BounceWebView page : main.pages) {
            WebSettings settings = page.getSettings();
            assertFalse(settings.getJavaScriptEnabled());
            assertFalse(((RoboWebSettings) settings).getGeolocationEnabled());
            assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
        }
        type("example.com");
        assertNull(page().getLastAdditionalHttpHeaders().get("DNT"));
    }

    @Test
    public void settingsLeftByBackTakeEffectAtOnce() {
        // Builds the real settings screen from the started intent so that its switch writes the
        // preference; leaving by back, with code 0, must still apply it to the page.
        choose(R.id.menu, R.id.setting);
        Intent intent = started();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((Switch) settings.get().findViewById(R.id.switchJavaScript)).setChecked(false);
        settings.get().onBackPressed();
        // Android hands the caller its result before the finished screen's onDestroy runs.
        shadowOf(main).receiveResult(intent, 0, null);
        settings.pause().stop().destroy();
        assertFalse(main.current().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void settingsHomepageEngineAndAddressDisplay() {
        // The search for two words becomes the engine prefix plus two+words, and after the
        // finished load the field shows only the host, find.example.
        settings(0, null, "Homepage", "http://home.example/", "Engine", "http://find.example/?q=", "Addr", "domain");
        click(R.id.goHome);
        assertEquals("http://home.example/", page().getLastLoadedUrl());
        finishLoad("two words");
        assertEquals("http://find.example/?q=two+words", page().getLastLoadedUrl());
        assertEquals("find.example", main.addressBar.getText().toString());

        // Changing only the display mode rewrites the field with the full URL at once, without a
        // new load.
        settings(0, null, "Addr", "website");
        assertEquals("http://find.example/?q=two+words", main.addressBar.getText().toString());
    }

    @Test
    public void dropdownPullReloadsOnlyWhenOn() {
        // The same downward drag from the top reloads only after Dropdown is on. Each drag starts
        // later than the last, so it is a new gesture.
        long t = SystemClock.uptimeMillis();
        drag(t, 100, 10, 100, 300);
        assertEquals(0, page().getReloadInvocations());

        settings(0, null, "Dropdown", true);
        drag(t + 100, 100, 10, 100, 300);
        assertEquals(1, page().getReloadInvocations());

        // As tall as the view in CSS pixels, twice that on a 2x screen: not at the bottom, so an
        // upward drag from the top scrolls and does not pull. Robolectric's WebView keeps no frame.
        final BounceWebView view = main.current();
        ReflectionHelpers.setField(view, "mBottom", 100);
        final Object provider = ReflectionHelpers.getField(view, "mProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebViewProvider.class },
                (proxy, method, args) -> method.getName().equals("getContentHeight") ? 100
                        : method.getName().equals("getScale") ? 2f : method.invoke(provider, args)));
        // Content height 100 times scale 2 gives 200 pixels against a 100-pixel view, so this
        // upward drag from y 300 to 10 leaves the reload count at one.
        drag(t + 200, 100, 300, 100, 10);
        assertEquals(1, page().getReloadInvocations());
    }

    @Test
    public void slideFlingGoesBackOnlyWhenOn() {
        // Slide is on by default: a 200-pixel rightward swipe in 20 ms calls goBack once when
        // going back is possible. Once Slide is false, the same swipe does nothing.
        page().setCanGoBack(true);
        long t = SystemClock.uptimeMillis();
        drag(t, 50, 100, 250, 100);
        assertEquals(1, page().getGoBackInvocations());

        settings(0, null, "Slide", false);
        drag(t + 100, 50, 100, 250, 100);
        assertEquals(1, page().getGoBackInvocations());
    }

    @Test
    public void volumeKeysPageOnlyWhenOn() {
        // At the VolKey default, volume down leaves the page unscrolled. Once VolKey is on, down
        // is consumed and scrolls by the web area's height, and two presses of volume up return to
        // 0 without going below it.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        assertEquals(0, main.current().getScrollY());

        settings(0, null, "VolKey", true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        // Rules out a zero-height layout, where the equality below would pass without any
        // scrolling.
        assertTrue(main.webArea.getHeight() > 0);
        assertEquals(main.webArea.getHeight(), main.current().getScrollY());
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, main.current().getScrollY());
    }

    @Test
    public void pasteFillsTheAddressFieldOnFocus() {
        // With Paste at its default, focusing the field does not insert the clipboard text; with
        // Paste on, focus fills in the clipped URL and selects all of it.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "http://clip.example/"));
        main.addressBar.getOnFocusChangeListener().onFocusChange(main.addressBar, true);
        assertFalse(main.addressBar.getText().toString().equals("http://clip.example/"));

        settings(0, null, "Paste", true);
        main.addressBar.getOnFocusChangeListener().onFocusChange(main.addressBar, true);
        assertEquals("http://clip.example/", main.addressBar.getText().toString());
        assertEquals(main.addressBar.length(), main.addressBar.getSelectionEnd() - main.addressBar.getSelectionStart());
    }

    @Test
    public void clearResultClearsTheChosenItems() {
        finishLoad(null);
        // Result code 1 with per-item booleans clears at once, without exit: the cache, WebView
        // history, stored history and cookies go, and form data stays.
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        Intent data = new Intent().putExtra("ClearCache", true).putExtra("ClearFormdata", false)
                .putExtra("ClearHistory", true).putExtra("ClearStorage", true).putExtra("ClearCookies", true);
        settings(1, data);
        assertTrue(page().wasClearCacheCalled());
        assertFalse(page().wasClearFormDataCalled());
        assertTrue(page().wasClearHistoryCalled());
        assertFalse(new HistoryDao(main).hasHistory());
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));
    }
}
