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

/**
 * Bottom sheet of page tools, stretched to the full screen width.
 */
public class ToolsDialog extends Dialog {

    private Context context;

    /**
     * Constructor of ToolsDialog.
     *
     * @param context Context
     * @param theme Theme id
     */
    ToolsDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * No Image button click.
     */
    void setNoImageClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.buttonNoimg);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Full button click.
     */
    void setFullClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.buttonFull);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Source button click.
     */
    void setSourceClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.buttonSource);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Export Img button click.
     */
    void setExportImgClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.exportImg);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Export Pdf button click.
     */
    void setExportPdfClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.buttonExportPdf);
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

        // The tool buttons are looked up in this layout, so it has to be set before any setter or
        // the dismiss lookup below.
        setContentView(R.layout.dialog_tools);

        // Get the screen width
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(d);

        // Set the dialog window width to the screen width
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The value is in pixels, so the dialog covers the full display width.
        params.width = d.widthPixels;
        this.getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);

        // Dismiss the dialog
        ImageButton imageButton = this.findViewById(R.id.dismissTools);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolsDialog.this.dismiss();
            }
        });
    }
}
