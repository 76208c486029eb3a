/*
 * Fills the about screen's two text views. The name comes from the app_name string resource, and
 * the version name comes from the package manager's entry for this app's own package.
 */
package ralnefen.bijou.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import browser.bijou.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Stays empty if the package lookup throws, so the version view then shows blank text
        // rather than null.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.aboutVersion)).setText(version);
    }
}
