/*
 * Extends WebView with fixed settings and a rubber-band pull at the page edges. The constructor
 * applies zoom, storage, encoding and cache settings, choosing the cache mode from network
 * availability at that moment. onLayout remembers the first laid-out bounds. onTouchEvent notes at
 * touch down whether the page is at its top or bottom and shifts the view by part of the drag
 * while moving. On release it animates back to the saved bounds and tells the OnDropDownListener
 * when the pull began at the top. Every event still reaches WebView, so normal scrolling goes on.
 */
package ralnefen.bijou.part;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import ralnefen.bijou.util.NetworkUtils;

public class BounceWebView extends WebView{
    private Context context;
    private OnDropDownListener dropDownListener;
    private boolean atTop=false;
    private boolean atBottom=false;
    private boolean pulling=false;
    private Rect originalBounds=new Rect();
    private float touchStartY=0;
    private boolean boundsSaved=false;

    public BounceWebView(Context context) {
        super(context);
        this.context=context;
        configureSettings();
    }

    private void configureSettings(){
        WebSettings settings=this.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // If the device is offline at construction time, cached pages are used even when stale; if
        // online, normal cache rules apply. The mode is never updated later.
        if(NetworkUtils.isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        File cacheDirPath=context.getCacheDir();
        if (cacheDirPath != null) {
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
        }
    }

    private boolean isAtTop(){
        return getScrollY()==0;
    }

    /**
     * Example: a content height of 1000 at scale 2.0 gives 2000. With a view height of 800 and
     * scrollY of 1200 the sum is also 2000, so the page counts as at the bottom.
     */
    private boolean isAtBottom(){
        // A page shorter than the view counts as at the bottom, and also at the top when
        // unscrolled. The content height is in CSS pixels, so it is scaled to screen pixels.
        return (int)(this.getContentHeight()*this.getScale())<=(this.getHeight()+this.getScrollY());
    }

    public int getPageHeight(){
        return this.computeVerticalScrollRange();
    }

    public int getPageWidth(){
        return this.computeHorizontalScrollRange();
    }

    public static class BounceWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load; the page is not shown and the user is not asked.
            handler.cancel();
        }
    }

    public static class BounceChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved only once, because the layout() calls in onTouchEvent move the view and would
        // otherwise overwrite the rest position.
        if(!boundsSaved)
        {
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
            boundsSaved=true;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                atTop=isAtTop();
                atBottom=isAtBottom();
                touchStartY=event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(!pulling){
                    break;
                }
                // The animation starts at the current offset and ends at zero. For example, a view
                // shifted 30 px down slides up from +30 over 300 ms once layout() below restores
                // the saved bounds.
                TranslateAnimation animation = new TranslateAnimation(0, 0, getTop()-originalBounds.top, 0);
                animation.setDuration(300);
                setAnimation(animation);
                if(atTop){
                    // Only a pull that began at the top is reported, and always with true. The
                    // listener is called without a null check, so setDropDownListener must run
                    // before such a pull ends.
                    dropDownListener.onDropDown(true);
                }
                this.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                atTop=false;
                atBottom=false;
                pulling=false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean started=(atBottom || atTop);
                if(started){
                    int move=(int)(event.getY()-touchStartY);
                    // At the top only downward drags count, and at the bottom only upward ones. A
                    // page at both top and bottom, such as one shorter than the view, bounces
                    // either way.
                    boolean moving=(atTop && (move>0)||(atBottom && (move<0))||(atBottom && atTop));
                    if(moving){
                        // Shift the view by a damped fraction of the drag distance
                        int newDistance=(int)(move*0.15f);
                        // A 200 px drag gives a newDistance of 30. Top and bottom move by the same
                        // amount, so the height is unchanged.
                        this.layout(originalBounds.left, originalBounds.top+newDistance,
                                originalBounds.right, originalBounds.bottom+newDistance);
                        pulling=true;
                    }
                }else {
                    // When the gesture did not start at an edge, the start point and edge state
                    // keep being reset. A scroll that reaches an edge mid-gesture therefore starts
                    // the pull from there, with no jump.
                    touchStartY=event.getY();
                    atTop=isAtTop();
                    atBottom=isAtBottom();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public static interface OnDropDownListener{
        void onDropDown(boolean isDropDown);
    }

    public void setDropDownListener(OnDropDownListener dropDownListener){
        this.dropDownListener=dropDownListener;
    }
}
