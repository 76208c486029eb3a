/*
 * A ListView whose height is capped at listViewHeight pixels by replacing the parent's height
 * constraint in onMeasure.
 */
package ralnefen.bijou.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHListView extends ListView {
    private int listViewHeight;

    public MaxHListView(Context context) {
        super(context);
    }

    public MaxHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, and adding 0.5 gives 50.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so until setListViewHeight is called the cap is
        // 0.
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    /**
     * Takes pixels and applies at the next measure pass; it requests no layout itself.
     */
    public void setListViewHeight(int i){
        listViewHeight=i;
    }
}
