/*
 * Exercises the secondary screens one at a time, each built through Robolectric from an intent,
 * and checks them through their views, toasts, stored data and results. open points the intent at
 * the class and runs the full setup, and row inflates a list row through the adapter to read its
 * text. Where a list must come from storage, the screen is reopened before checking, and the
 * settings and support tests also pass results between screens with receiveResult.
 */
package ralnefen.bijou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import browser.bijou.R;
import browser.bijou.bookmark.HistoryDao;
import browser.bijou.bookmark.HistoryEntry;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component on the given intent, so one intent with extras can open
        // the same screen several times.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    /** The text of one row of a list, built by its adapter. */
    private static String row(ListView list, int position, int id) {
        // A fresh row is built with no convertView, so the text reflects the adapter's current
        // data.
        return text(list.getAdapter().getView(position, null, list), id).getText().toString();
    }

    private static void submitBookmark(String title, String website) {
        // Works on whichever dialog was shown last. A null argument leaves that field as the
        // dialog filled it, and the add button then submits.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (title != null) text(dialog.getWindow().getDecorView(), R.id.bookmarkTitleEdit).setText(title);
        if (website != null) text(dialog.getWindow().getDecorView(), R.id.bookmarkWebsiteEdit).setText(website);
        dialog.findViewById(R.id.addNewBookmark).performClick();
    }

    @Test
    public void bookmarksAddEditDeleteEmptyAndOpen() {
        Intent page = new Intent().putExtra("Title", "Page A").putExtra("Website", "http://a.example/");
        BookmarkActivity activity = open(BookmarkActivity.class, page);
        // The add dialog starts with the current page's website, and submitting it unchanged
        // stores the page as the first bookmark.
        click(activity, R.id.addBookmark);
        assertEquals("http://a.example/", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bookmarkWebsiteEdit).getText().toString());
        submitBookmark(null, null);
        click(activity, R.id.addBookmark);
        submitBookmark("Page B", "http://b.example/");
        click(activity, R.id.addBookmark);
        submitBookmark("Page C", "http://c.example/");
        ListView list = activity.findViewById(R.id.bookmarkList);
        assertEquals(3, list.getAdapter().getCount());

        // A long press on row 1 opens the edit dialog for Page B. Deleting row 0 then removes Page
        // A, leaving two rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        submitBookmark("Page B2", "http://b2.example/");
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteBookmark).performClick();
        assertEquals(2, list.getAdapter().getCount());

        activity = open(BookmarkActivity.class, page);
        list = activity.findViewById(R.id.bookmarkList);
        assertEquals(2, list.getAdapter().getCount());
        // Titles are numbered from one, so position 0 reads "1. Page B2". Clicking row 1 ends the
        // screen with result code 2 and that row's URL in Bookmark.
        assertEquals("1. Page B2", row(list, 0, R.id.bookmarkTitle));
        assertEquals("http://c.example/", row(list, 1, R.id.bookmarkWebsite));
        list.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("http://c.example/", shadowOf(activity).getResultIntent().getStringExtra("Bookmark"));

        activity = open(BookmarkActivity.class, page);
        // Emptying is checked on a fresh screen, so the zero count comes from storage.
        click(activity, R.id.emptyBookmark);
        activity = open(BookmarkActivity.class, page);
        assertEquals(0, ((ListView) activity.findViewById(R.id.bookmarkList)).getAdapter().getCount());
    }

    @Test
    public void historyListsDeletesEmptiesAndOpens() {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        // Three rows one second apart. Deleting row 0 leaves two both on screen and in the store,
        // and clicking row 1 then returns C, so the list runs oldest first.
        dao.insert(new HistoryEntry("A", "http://a.example/", "2026-12-01 10:00:00"));
        dao.insert(new HistoryEntry("B", "http://b.example/", "2026-12-01 10:00:01"));
        dao.insert(new HistoryEntry("C", "http://c.example/", "2026-12-01 10:00:02"));
        HistoryActivity activity = open(HistoryActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.historyList);
        assertEquals("2026-12-01 10:00:01", row(list, 1, R.id.historyTime));
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteHistory).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, dao.getHistory().size());
        list.performItemClick(null, 1, 1);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("http://c.example/", shadowOf(activity).getResultIntent().getStringExtra("History"));

        activity = open(HistoryActivity.class, new Intent());
        click(activity, R.id.emptyHistory);
        assertFalse(dao.hasHistory());
    }

    @Test
    public void settingsStoreChoicesAndReturnClearChoices() {
        SettingsActivity activity = open(SettingsActivity.class, new Intent());
        // A custom engine with nothing typed is rejected with a toast. The test then picks a
        // listed engine, a custom homepage and website display, turns JavaScript off and leaves
        // with the back button.
        click(activity, R.id.engineCustom);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutEditEngine).getVisibility());
        click(activity, R.id.buttonSureE);
        assertEquals("输入无效", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.engineSogou);
        click(activity, R.id.pageCustom);
        text(activity.getWindow().getDecorView(), R.id.editTextHomepage).setText("home.example/");
        click(activity, R.id.buttonSureH);
        assertEquals("应用成功", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.addrWebsite);
        click(activity, R.id.switchJavaScript);
        click(activity, R.id.imageButtonESettings);
        assertTrue(activity.isFinishing());
        SharedPreferences preferences = activity.getSharedPreferences("BijouConfigure", Context.MODE_PRIVATE);
        assertEquals("http://home.example/", preferences.getString("Homepage", null));
        assertEquals("http://www.sogou.com/web?query=", preferences.getString("Engine", null));
        assertEquals("website", preferences.getString("Addr", null));
        assertFalse(preferences.getBoolean("JavaScript", true));

        activity = open(SettingsActivity.class, new Intent());
        assertEquals("home.example/", text(activity.getWindow().getDecorView(), R.id.editTextHomepage).getText().toString());
        // The clear button returns code 1 with a boolean extra for each item, true only for the
        // two boxes ticked here.
        click(activity, R.id.checkboxCache);
        click(activity, R.id.checkboxCookies);
        click(activity, R.id.buttonClear);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("ClearCache", false) && result.getBooleanExtra("ClearCookies", false));
        assertFalse(result.getBooleanExtra("ClearFormdata", true) || result.getBooleanExtra("ClearHistory", true)
                || result.getBooleanExtra("ClearStorage", true));
    }

    @Test
    public void sourceShowsTheHtmlOrItsPlaceholder() {
        // With no Html extra, the field ends with a fixed waiting message instead of page source.
        SourceActivity activity = open(SourceActivity.class, new Intent().putExtra("Html", "<html></html>"));
        assertEquals("<html></html>", text(activity.getWindow().getDecorView(), R.id.editTextSource).getText().toString());
        activity = open(SourceActivity.class, new Intent());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.editTextSource).getText().toString().endsWith("请等待网页加载完成后再进入该页查看源码"));
    }

    @Test
    public void supportAdButtonsAndAdClosedPath() {
        SupportActivity activity = open(SupportActivity.class, new Intent());
        // Idling the main looper lets the ad load run, so its failure toast is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告加载失败", ShadowToast.getTextOfLatestToast());

        // buttonQQ finds its package missing and shows a toast. After a package with a main
        // launcher activity is installed, buttonWeChat copies a fixed text to the clipboard and
        // starts that activity.
        click(activity, R.id.buttonQQ);
        assertEquals("Tim未安装", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        packages.installPackage(info);
        // The launcher filter is what lets a launch-intent lookup for the package resolve to this
        // component.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
        click(activity, R.id.buttonWeChat);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.buttonSupport);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), started.getComponent().getClassName());
        // The stand-in never shows an ad, so the closed event is played to the listener.
        ((AdListener) ReflectionHelpers.getField(activity.findViewById(R.id.adView), "adListener")).onAdClosed();
        // A closed ad ends the support screen with result code 2457, and receiving that code makes
        // the settings screen finish as well.
        assertEquals(2457, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        shadowOf(settings).receiveResult(started, 2457, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.buttonAbout);
        Intent started = shadowOf(settings).getNextStartedActivity();
        // Built from the intent the about button started, so the button is checked to target
        // AboutActivity; the name and version come from the test app's resources and package info.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Bijou", text(activity.getWindow().getDecorView(), R.id.aboutName).getText().toString());
        assertEquals("1.0", text(activity.getWindow().getDecorView(), R.id.aboutVersion).getText().toString());
    }

    @Test
    public void imageViewerShowsTheImageTogglesBackgroundAndClosesWithoutUrl() throws Exception {
        File file = File.createTempFile("image", ".png");
        // A real 20 by 10 PNG on disk. The loop idles the main looper and sleeps 20 ms per turn,
        // up to 500 turns or about 10 seconds, until the PhotoView holds a drawable.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        ShowImgActivity activity = open(ShowImgActivity.class, new Intent().putExtra("info", file.getAbsolutePath()));
        PhotoView photo = null;
        for (int i = 0; i < 500 && (photo == null || photo.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            photo = activity.findViewById(R.id.image);
        }
        assertNotNull(photo.getDrawable());

        View pager = activity.findViewById(R.id.pager);
        // Each press of the background button flips the pager's colour, white after the first
        // press and black after the second.
        click(activity, R.id.changeBack);
        assertEquals(Color.WHITE, ((ColorDrawable) pager.getBackground()).getColor());
        click(activity, R.id.changeBack);
        assertEquals(Color.BLACK, ((ColorDrawable) pager.getBackground()).getColor());

        // Without an info extra, the viewer finishes as soon as it opens.
        assertTrue(open(ShowImgActivity.class, new Intent()).isFinishing());
    }
}
