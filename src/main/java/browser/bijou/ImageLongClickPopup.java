package browser.bijou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup for a long press on an image. Its content is inflated once in the constructor, so findView
 * can be used straight after construction.
 */
public class ImageLongClickPopup extends PopupWindow {

    private View contentView;
    private Context context;
    private int mode;

    /**
     * Constructor of ImageLongClickPopup. Receives context, mode, width and height parameters and set initial state of the contentView.
     *
     * @param context Context
     * @param mode Mode: 5=Image Long Click
     * @param width Width of the popup window
     * @param height Height of the popup window
     */
    ImageLongClickPopup(Context context, int mode, int width, int height) {
        super(context);

        this.context = context;
        this.mode = mode;

        // This must run before setContentView below; otherwise contentView is still null when it
        // is attached.
        inflateContent();
        setWidth(width);
        setHeight(height);
        setContentView(this.contentView);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Mode: 5: Inflate image_longclick.xml Layout
     */
    @SuppressLint("InflateParams")
    private void inflateContent() {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // Only mode 5 inflates a layout. With any other mode, contentView stays null and findView
        // throws.
        if (this.mode == 5) {
            // MODE: Image Long Click popup
            this.contentView = inflater.inflate(R.layout.image_longclick, null);
        }
    }

    /**
     * Find view with id in the content.
     *
     * @param id Id of the view
     */
    View findView(int id) {
        return this.contentView.findViewById(id);
    }
}
