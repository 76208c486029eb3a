/*
 * Finds the launcher activity through the package manager instead of naming it, and runs it
 * through Robolectric's full create-to-visible setup. It then submits the address as the keyboard
 * Go action and prints four lines: the activity class, the field text, the open page count, and
 * the last URL the shadowed WebView was asked to load.
 */
package browser.bijou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test of the default run: launches the manifest's launcher activity in
 * Robolectric, the app's host, as a user starts it, types the -Durl address into the address
 * field and prints what the window then shows.
 * mvn -B -q test -Dtest=Launch -Durl=example.com
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName on the component's class name, narrowed to Activity so that buildActivity
        // gets the real launcher class; a class that is not an Activity would throw
        // ClassCastException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity window = Robolectric.buildActivity(type, intent).setup().get();

        EditText address = window.findViewById(R.id.addressBar);
        String url = System.getProperty("url");
        // Without -Durl the field is left as launched, and the printed URL is whatever the
        // start-up load requested.
        if (url != null) {
            address.setText(url);
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
        }
        WebView page = (WebView) ((FrameLayout) window.findViewById(R.id.webArea)).getChildAt(0);
        System.out.println("window:        " + type.getName());
        System.out.println("address field: " + address.getText());
        System.out.println("pages:         " + ((MainActivity) window).pages.size());
        System.out.println("loaded URL:    " + shadowOf(page).getLastLoadedUrl());
    }
}
