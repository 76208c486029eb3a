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
import android.widget.AdapterView;
import android.widget.ImageButton;

import ralnefen.bijou.part.MaxHListView;

/**
 * Bottom sheet listing open pages through the given adapter.
 */
public class MultiPageDialog extends Dialog {

    private Context context;

    private PageListAdapter adapter;
    private MaxHListView pageList;

    /**
     * Constructor of MultiPageDialog.
     *
     * @param context Context
     * @param theme Theme id
     * @param adapter Adapter of pages in the dialog
     */
    MultiPageDialog(Context context, int theme, PageListAdapter adapter) {
        super(context, theme);

        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Add Page button click.
     */
    void setAddPageClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.addPage);
        imageButton.setOnClickListener(listener);
    }

    /**
     * Click page in list.
     */
    void setPageItemClickListener(AdapterView.OnItemClickListener listener) {
        // pageList is only assigned in onCreate, so calling this before the dialog is shown throws
        // NullPointerException.
        this.pageList.setOnItemClickListener(listener);
    }

    /**
     * Empty Page button click.
     */
    void setEmptyPageClickListener(View.OnClickListener listener) {
        ImageButton imageButton = this.findViewById(R.id.emptyPage);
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

        setContentView(R.layout.dialog_multi);

        // Get the screen width
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(d);

        // Set the dialog window width to the screen width
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = d.widthPixels;
        this.getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);

        // This needs setContentView to have run first, or the lookup returns null.
        this.pageList = this.findViewById(R.id.listViewPage);
        // Define max height of the list view
        this.pageList.setListViewHeight(MaxHListView.dpToPx(pageList.getContext(), 220.0F));
        this.pageList.setVerticalScrollBarEnabled(false);
        this.pageList.setFastScrollEnabled(false);
        // The adapter is attached only here, so list changes made through it before show appear
        // once the dialog is created.
        this.pageList.setAdapter(this.adapter);

        // Dismiss the dialog
        ImageButton imageButton = this.findViewById(R.id.dismissMulti);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MultiPageDialog.this.dismiss();
            }
        });
    }
}
