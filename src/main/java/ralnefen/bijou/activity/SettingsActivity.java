/*
 * Shows the browser's settings screen and records every change in one shared preferences editor,
 * which is only written out when the save button is pressed or the screen is destroyed. onCreate
 * does all the wiring. It reads each stored value, puts the matching radio button or switch into
 * that state, and only then attaches a listener that writes later changes to the editor. Header
 * buttons toggle their panels open and shut. The data-clearing panel returns its choices to the
 * caller as result extras rather than as stored preferences.
 */
package ralnefen.bijou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import browser.bijou.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Private "BijouConfigure" store; it is read once in onCreate to restore widget states.
     */
    SharedPreferences preferences;
    /**
     * Single editor shared by every listener, so edits pile up unsaved until apply() runs in the
     * save button or in onDestroy.
     */
    SharedPreferences.Editor editor;

    Button homepageButton;
    /**
     * Last homepage picked from a preset or typed in; it is only read back inside the listeners
     * that set it.
     */
    String homepageUrl = "";
    Button engineButton;
    String engineUrl = "";
    Button addrButton;
    Button clearDataButton;
    Button supportButton;
    Button aboutButton;

    Switch cacheSwitch;
    Switch formdataSwitch;
    Switch historySwitch;
    Switch storageSwitch;
    Switch cookiesSwitch;
    Switch pasteSwitch;
    Switch dropdownSwitch;
    Switch slideSwitch;
    Switch volumeKeySwitch;
    Switch geoSwitch;
    Switch noTrackSwitch;
    Switch interceptSwitch;
    Switch javaScriptSwitch;
    Switch recoverySwitch;

    ImageButton saveButton;

    /**
     * Uses 2457 both as the request code for the support screen and as the result code it must
     * return. Only that exact pair closes settings as well; every other result just goes to the
     * superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2457) {
            if (resultCode == 2457) finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Both preference calls above must run before any listener below fires, because each
        // listener writes through the editor.
        preferences = getSharedPreferences("BijouConfigure", Context.MODE_PRIVATE);
        editor = preferences.edit();

        final LinearLayout homepageLayout = findViewById(R.id.linearLayoutHomepage);
        final LinearLayout customHomepageLayout = findViewById(R.id.linearLayoutEditCustom);
        // Reopens the custom-homepage panel if the custom option was the last one chosen.
        if (preferences.getBoolean("HomepageEdit", false)) customHomepageLayout.setVisibility(View.VISIBLE);
        else customHomepageLayout.setVisibility(View.GONE);
        RadioGroup homepageGroup = findViewById(R.id.radioGroupHomepage);
        final EditText homepageInput = findViewById(R.id.editTextHomepage);
        homepageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionID, KeyEvent keyEvent) {
                // Consumes only a hardware Enter key event; with a null event (an IME action
                // button) it returns false and default handling goes ahead.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        homepageButton = findViewById(R.id.buttonHomepage);
        homepageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than GONE, including INVISIBLE, collapses the panel, so the
                // first press opens a panel that starts GONE.
                if (homepageLayout.getVisibility() == View.GONE) homepageLayout.setVisibility(View.VISIBLE);
                else homepageLayout.setVisibility(View.GONE);
            }
        });
        // With nothing stored, the bundled asset page counts as the homepage, so it is the radio
        // button checked on first launch.
        String savedHomepage = preferences.getString("Homepage", "file:///android_asset/Bijou/index.html");
        // Needs an exact string match, so a stored preset with a different scheme or no trailing
        // slash lands in the custom case.
        switch (savedHomepage) {
            case "file:///android_asset/Bijou/index.html":
                homepageGroup.check(R.id.pageDefault);
                break;
            case "http://www.baidu.com/":
                homepageGroup.check(R.id.pageBaidu);
                break;
            case "http://cn.bing.com/":
                homepageGroup.check(R.id.pageBing);
                break;
            case "http://m.sogou.com/":
                homepageGroup.check(R.id.pageSogou);
                break;
            default:
                homepageGroup.check(R.id.pageCustom);
                homepageInput.setText(savedHomepage.replace("http://", ""));
                break;
        }
        // This is attached after check() above, so restoring the saved choice does not write it
        // straight back to the editor.
        homepageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                boolean flag = false;
                switch (i) {
                    case R.id.pageDefault:
                        flag = false;
                        homepageUrl = "file:///android_asset/Bijou/index.html";
                        break;
                    case R.id.pageBaidu:
                        flag = false;
                        homepageUrl = "http://www.baidu.com/";
                        break;
                    case R.id.pageSogou:
                        flag = false;
                        homepageUrl = "http://m.sogou.com/";
                        break;
                    case R.id.pageBing:
                        flag = false;
                        homepageUrl = "http://cn.bing.com/";
                        break;
                    // Only the custom radio button reaches this case. Here nothing is saved as the
                    // homepage until the OK button is pressed, so the old value stays.
                    default:
                        flag = true;
                        break;
                }
                if (flag) {
                    customHomepageLayout.setVisibility(View.VISIBLE);
                    editor.putBoolean("HomepageEdit", true);
                } else {
                    customHomepageLayout.setVisibility(View.GONE);
                    editor.putBoolean("HomepageEdit", false);
                    // homepageUrl has just been set by the matched case, so the preset's URL is
                    // what gets stored.
                    editor.putString("Homepage", homepageUrl);
                }
            }
        });
        Button homepageOkButton = findViewById(R.id.buttonSureH);
        homepageOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = homepageInput.getText().toString();
                // Empty input deletes the stored homepage, so the next launch falls back to the
                // asset default and clears the custom flag.
                if (text.length() == 0) {
                    editor.remove("Homepage");
                    editor.putBoolean("HomepageEdit", false);
                    Toast.makeText(SettingsActivity.this, "输入无效", Toast.LENGTH_SHORT).show();
                } else {
                    homepageUrl = text.contains("://") ? text : "http://" + text;
                    editor.putString("Homepage", homepageUrl);
                    Toast.makeText(SettingsActivity.this, "应用成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final LinearLayout engineLayout = findViewById(R.id.linearLayoutEngine);
        final LinearLayout customEngineLayout = findViewById(R.id.linearLayoutEditEngine);
        // Mirrors the homepage section: the same panel flag, exact-match restore, prefix stripping
        // and OK-button handling, this time for the search URL prefix.
        if (preferences.getBoolean("EngineEdit", false)) customEngineLayout.setVisibility(View.VISIBLE);
        else customEngineLayout.setVisibility(View.GONE);
        RadioGroup engineGroup = findViewById(R.id.radioGroupEngine);
        final EditText engineInput = findViewById(R.id.editTextEngine);
        engineInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionID, KeyEvent keyEvent) {
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        engineButton = findViewById(R.id.buttonEngine);
        engineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (engineLayout.getVisibility() == View.GONE) engineLayout.setVisibility(View.VISIBLE);
                else engineLayout.setVisibility(View.GONE);
            }
        });
        // The stored engine is a prefix ending in a query parameter name, and the query text is
        // presumably appended after it. The first preset is the default.
        String savedEngine = preferences.getString("Engine", "http://www.baidu.com/s?wd=");
        switch (savedEngine) {
            case "http://www.baidu.com/s?wd=":
                engineGroup.check(R.id.engineBaidu);
                break;
            case "http://www.sogou.com/web?query=":
                engineGroup.check(R.id.engineSogou);
                break;
            case "http://cn.bing.com/search?q=":
                engineGroup.check(R.id.engineBing);
                break;
            default:
                engineGroup.check(R.id.engineCustom);
                engineInput.setText(savedEngine.replace("http://", ""));
                break;
        }
        engineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                boolean flag = false;
                switch (i) {
                    case R.id.engineBaidu:
                        flag = false;
                        engineUrl = "http://www.baidu.com/s?wd=";
                        break;
                    case R.id.engineSogou:
                        flag = false;
                        engineUrl = "http://www.sogou.com/web?query=";
                        break;
                    case R.id.engineBing:
                        flag = false;
                        engineUrl = "http://cn.bing.com/search?q=";
                        break;
                    // The custom option keeps the earlier stored engine until the OK button saves
                    // the typed prefix.
                    default:
                        flag = true;
                        break;
                }
                if (flag) {
                    customEngineLayout.setVisibility(View.VISIBLE);
                    editor.putBoolean("EngineEdit", true);
                } else {
                    customEngineLayout.setVisibility(View.GONE);
                    editor.putBoolean("EngineEdit", false);
                    editor.putString("Engine", engineUrl);
                }
            }
        });
        Button engineOkButton = findViewById(R.id.buttonSureE);
        engineOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = engineInput.getText().toString();
                // Empty input removes "Engine", so on the next read the default preset prefix is
                // used again.
                if (text.length() == 0) {
                    editor.remove("Engine");
                    editor.putBoolean("EngineEdit", false);
                    Toast.makeText(SettingsActivity.this, "输入无效", Toast.LENGTH_SHORT).show();
                } else {
                    engineUrl = text.contains("://") ? text : "http://" + text;
                    editor.putString("Engine", engineUrl);
                    Toast.makeText(SettingsActivity.this, "应用成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final RadioGroup addrGroup = findViewById(R.id.radioGroupAddr);
        addrButton = findViewById(R.id.buttonAddr);
        addrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addrGroup.getVisibility() == View.GONE) addrGroup.setVisibility(View.VISIBLE);
                else addrGroup.setVisibility(View.GONE);
            }
        });
        // Java matches on the case labels, not their order. "title" and "website" check their own
        // buttons, and any other stored value, such as "domain", checks the domain option.
        switch (preferences.getString("Addr", "title")) {
            case "title":
                addrGroup.check(R.id.addrTitle);
                break;
            default:
                addrGroup.check(R.id.addrDomain);
                break;
            case "website":
                addrGroup.check(R.id.addrWebsite);
                break;
        }
        addrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String s = "";
                switch (i) {
                    case R.id.addrTitle:
                        s = "title";
                        break;
                    // Any checked id other than title or website, including the domain button, is
                    // stored as "domain".
                    default:
                        s = "domain";
                        break;
                    case R.id.addrWebsite:
                        s = "website";
                        break;
                }
                // Always writes a value, so after any change in this group "Addr" holds one of the
                // three strings.
                editor.putString("Addr", s);
            }
        });

        final LinearLayout clearLayout = findViewById(R.id.linearLayoutClear);
        clearDataButton = findViewById(R.id.buttonClearData);
        clearDataButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearLayout.getVisibility() == View.GONE) clearLayout.setVisibility(View.VISIBLE);
                else clearLayout.setVisibility(View.GONE);
            }
        });

        // The checkboxes select what to clear right now when the clear button is pressed, while
        // the switches below store separate per-item "ClearXxxE" preferences.
        final CheckBox cacheCheckBox = findViewById(R.id.checkboxCache);
        final CheckBox formdataCheckBox = findViewById(R.id.checkboxFormdata);
        final CheckBox historyCheckBox = findViewById(R.id.checkboxHistory);
        final CheckBox storageCheckBox = findViewById(R.id.checkboxStorage);
        final CheckBox cookiesCheckBox = findViewById(R.id.checkboxCookies);
        cacheSwitch = findViewById(R.id.switchCacheE);
        // The defaults differ by item: cache and storage start on, while form data, history and
        // cookies start off.
        cacheSwitch.setChecked(preferences.getBoolean("ClearCacheE", true));
        cacheSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("ClearCacheE", b);
            }
        });
        formdataSwitch = findViewById(R.id.switchFormdataE);
        formdataSwitch.setChecked(preferences.getBoolean("ClearFormdataE", false));
        formdataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("ClearFormdataE", b);
            }
        });
        historySwitch = findViewById(R.id.switchHistoryE);
        historySwitch.setChecked(preferences.getBoolean("ClearHistoryE", false));
        historySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("ClearHistoryE", b);
            }
        });
        storageSwitch = findViewById(R.id.switchStorageE);
        storageSwitch.setChecked(preferences.getBoolean("ClearStorageE", true));
        storageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("ClearStorageE", b);
            }
        });
        cookiesSwitch = findViewById(R.id.switchCookiesE);
        cookiesSwitch.setChecked(preferences.getBoolean("ClearCookiesE", false));
        cookiesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("ClearCookiesE", b);
            }
        });
        Button clearOkButton = findViewById(R.id.buttonClear);
        clearOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five checkbox states are packed as boolean extras under names without the
                // trailing "E", and stored with result code 1 for the caller to read.
                Intent intent = new Intent();
                intent.putExtra("ClearCache", cacheCheckBox.isChecked());
                intent.putExtra("ClearFormdata", formdataCheckBox.isChecked());
                intent.putExtra("ClearHistory", historyCheckBox.isChecked());
                intent.putExtra("ClearStorage", storageCheckBox.isChecked());
                intent.putExtra("ClearCookies", cookiesCheckBox.isChecked());
                setResult(1, intent);
                Toast.makeText(SettingsActivity.this, "将在设置关闭后清除选中项", Toast.LENGTH_SHORT).show();
            }
        });

        pasteSwitch = findViewById(R.id.switchPaste);
        // Every switch from here down follows one pattern: read a boolean with its own default,
        // set the switch, then attach a listener that puts the new state under the same key.
        boolean paste = preferences.getBoolean("Paste", false);
        pasteSwitch.setChecked(paste);
        pasteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Paste", b);
            }
        });

        dropdownSwitch = findViewById(R.id.switchDropdown);
        boolean dropdown = preferences.getBoolean("Dropdown", false);
        dropdownSwitch.setChecked(dropdown);
        dropdownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Dropdown", b);
            }
        });

        slideSwitch = findViewById(R.id.switchSlide);
        // Slide, Geo, NoTrack, Intercept and JavaScript default to on; Paste, Dropdown, VolKey and
        // Recovery default to off.
        boolean slide = preferences.getBoolean("Slide", true);
        slideSwitch.setChecked(slide);
        slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Slide", b);
            }
        });

        volumeKeySwitch = findViewById(R.id.switchVolkey);
        boolean volumeKey = preferences.getBoolean("VolKey", false);
        volumeKeySwitch.setChecked(volumeKey);
        volumeKeySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("VolKey", b);
            }
        });

        geoSwitch = findViewById(R.id.switchGeo);
        boolean geo = preferences.getBoolean("Geo", true);
        geoSwitch.setChecked(geo);
        geoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Geo", b);
            }
        });

        noTrackSwitch = findViewById(R.id.switchNotrack);
        boolean noTrack = preferences.getBoolean("NoTrack", true);
        noTrackSwitch.setChecked(noTrack);
        noTrackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("NoTrack", b);
            }
        });

        interceptSwitch = findViewById(R.id.switchIntercept);
        boolean intercept = preferences.getBoolean("Intercept", true);
        interceptSwitch.setChecked(intercept);
        interceptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Intercept", b);
            }
        });

        javaScriptSwitch = findViewById(R.id.switchJavaScript);
        boolean javaScript = preferences.getBoolean("JavaScript", true);
        javaScriptSwitch.setChecked(javaScript);
        javaScriptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("JavaScript", b);
            }
        });

        recoverySwitch = findViewById(R.id.switchRecovery);
        boolean recovery = preferences.getBoolean("Recovery", false);
        recoverySwitch.setChecked(recovery);
        recoverySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean("Recovery", b);
            }
        });

        saveButton = findViewById(R.id.imageButtonESettings);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes all queued edits before closing. onDestroy then calls apply() again on
                // the same editor.
                editor.apply();
                finish();
            }
        });

        supportButton = findViewById(R.id.buttonSupport);
        supportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, SupportActivity.class);
                // Starts the support screen with the request code that onActivityResult checks.
                startActivityForResult(intent, 2457);
            }
        });

        aboutButton = findViewById(R.id.buttonAbout);
        aboutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                // Launched without a request code, so the about screen returns nothing to this
                // one.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saves pending edits even when the screen closes some other way than the save button,
        // such as Back or the support screen's result.
        editor.apply();
        Intent intent = new Intent();
        intent.putExtra("Exit", true);
        // Sets result code 0 with "Exit" true as the activity is torn down.
        setResult(0, intent);
        super.onDestroy();
    }
}
