// Stand-in for the ads service, which is not rebuilt here: a banner view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in banner. There is no ad server, so every load fails: after loadAd has returned, the
 * listener set by then is told of the failure on the main thread.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Unlike the real AdView, this one never contacts a server, so every load fails.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // 3: the request got no ad
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
