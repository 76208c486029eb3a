/*
 * Hands touch interception to ViewPager unchanged, except when the pager throws
 * IllegalArgumentException. In that case the pager reports that it did not intercept.
 */
package ralnefen.bijou.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable PhotoView pages: a multi-touch gesture that the pager cannot follow
 * throws IllegalArgumentException in onInterceptTouchEvent, which is swallowed here.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not take the event, so the child page keeps the gesture.
            return false;
        }
    }
}
