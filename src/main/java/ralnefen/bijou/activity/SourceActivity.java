/*
 * Shows the page HTML passed in the "Html" extra inside a text field, and closes when the exit
 * button is pressed.
 */
package ralnefen.bijou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import browser.bijou.R;

public class SourceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);

        String html = getIntent().getStringExtra("Html");
        EditText editText = findViewById(R.id.editTextSource);
        // A null extra means no source was passed, so a centred waiting message is shown instead.
        // The leading newlines push it down toward the middle.
        if (html == null) {
            editText.setGravity(Gravity.CENTER);
            html = "\n\n\n\n\n\n\n\n\n\n请等待网页加载完成后再进入该页查看源码";
        }
        editText.setText(html);
        ImageButton exitButton = findViewById(R.id.exitSource);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
