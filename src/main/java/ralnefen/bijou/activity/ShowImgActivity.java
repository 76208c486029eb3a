/*
 * Shows one image, whose address arrives in the "info" extra, inside a pager backed by a
 * single-entry list. The screen closes if that address is empty. One button switches the pager
 * background between black and white, and another closes the screen.
 */
package ralnefen.bijou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import browser.bijou.R;
import ralnefen.bijou.util.StringUtils;
import ralnefen.bijou.image.HackyViewPager;
import ralnefen.bijou.image.ImagePagerAdapter;

public class ShowImgActivity extends AppCompatActivity {

    /**
     * The pager adapter is built from this list, which only ever holds the single incoming URL.
     */
    private List<String> imageList = new ArrayList<>();
    HackyViewPager pager;
    ImagePagerAdapter pagerAdapter;
    String imageUrl = "";
    boolean whiteBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimg);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("info")) {
            imageUrl = extras.getString("info");
        }
        // finish() does not return early, so the button wiring below still runs on an empty URL.
        if (StringUtils.isEmpty(imageUrl)) finish();
        else {
            pager = findViewById(R.id.pager);
            imageList.add(imageUrl);
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageList);
            pager.setAdapter(pagerAdapter);
        }

        // Looks up the same pager view again so the click listener can capture a final reference.
        final HackyViewPager viewPager = findViewById(R.id.pager);
        ImageButton imageButton = findViewById(R.id.changeBack);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first press sets the background to white and later
                // presses alternate.
                if (whiteBackground) {
                    viewPager.setBackgroundColor(Color.parseColor("#000000"));
                    whiteBackground = false;
                } else {
                    viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    whiteBackground = true;
                }
            }
        });
        ImageButton exitButton = findViewById(R.id.exitShow);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
