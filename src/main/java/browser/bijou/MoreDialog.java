/*
 * Shows a bottom sheet dialog that spans the screen width, slides in with the bottom_animation
 * style and holds eight action buttons plus a dismiss button. onCreate inflates dialog_more and
 * sizes the window. Each setter then looks up one button by id and hands it the caller's listener,
 * so the caller decides what every action does. The setters rely on onCreate having run first,
 * which Dialog does when the dialog is first shown.
 */
package browser.bijou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class MoreDialog extends Dialog {

    /**
     * Must be an Activity, because onCreate casts it to read the screen width from the activity's
     * window manager.
     */
    private Context context;

    /**
     * Constructor of MoreDialog.
     *
     * @param context Context
     * @param theme Theme id
     */
    MoreDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * Bookmark button click.
     */
    void setBookmarkClickListener(View.OnClickListener listener) {
        // Before the layout is set, this lookup yields null and the next line throws; the same
        // holds for every setter below.
        ImageButton imageButton = this.findViewById(R.id.bookmark);
        imageButton.setOnClickListener(listener);
    }

    /**
     * History button click.
     */
    void setHistoryClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.history);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Download button click.
     */
    void setDownloadClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.download);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Share button click.
     */
    void setShareClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.share);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Change UA button click.
     */
    void setChangeUaClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.changeUA);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Tools button click.
     */
    void setToolsClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.tools);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Setting button click.
     */
    void setSettingClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.setting);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Exit button click.
     */
    void setExitClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.exit);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Set up the dialog window.
     *
     * @param savedInstanceState Saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        assert window != null;

        // Show at the bottom with animation
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_animation);

        // Must precede the findViewById calls here and in the setters, since the buttons exist
        // only once this layout is inflated.
        setContentView(R.layout.dialog_more);

        // Get the screen width
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(d);

        // Set the dialog window width to the screen width
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Overrides the theme's width so the sheet fills the display, for example 1080 pixels on a
        // 1080-pixel-wide screen; the height is left as it was.
        params.width = d.widthPixels;
        this.getWindow().setAttributes(params);

        // Tapping outside the sheet cancels it, as well as the dismiss button wired below.
        setCanceledOnTouchOutside(true);

        // Dismiss the dialog
        ImageButton imageButton = this.findViewById(R.id.dismissMore);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreDialog.this.dismiss();
            }
        });
    }
}
