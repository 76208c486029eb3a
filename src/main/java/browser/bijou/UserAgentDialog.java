package browser.bijou;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

/**
 * Centered dialog for choosing a user agent. It keeps the theme's width and needs no Activity
 * context.
 */
public class UserAgentDialog extends Dialog {

    /**
     * Constructor of UserAgentDialog.
     *
     * @param context Context
     * @param theme Theme id
     */
    UserAgentDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * UA Android button click.
     */
    void setUaAndroidClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.uaAndroid);
        imageButton.setOnClickListener(listener);
    }

    /**
     * UA Edge button click.
     */
    void setUaEdgeClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.uaEdge);
        imageButton.setOnClickListener(listener);
    }

    /**
     * UA Chrome button click.
     */
    void setUaChromeClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.uaChrome);
        imageButton.setOnClickListener(listener);
    }

    /**
     * UA IE button click.
     */
    void setUaIeClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.uaIE);
        imageButton.setOnClickListener(listener);
    }

    /**
     * UA iOS button click.
     */
    void setUaIosClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.uaIOS);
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

        // Show in the center with animation
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_animation);

        setContentView(R.layout.dialog_ua);

        // Touches outside do not close this dialog; the exitChangeUA button or Back must be used.
        setCanceledOnTouchOutside(false);

        // Dismiss the dialog
        ImageButton imageButton = this.findViewById(R.id.exitChangeUA);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserAgentDialog.this.dismiss();
            }
        });
    }
}
