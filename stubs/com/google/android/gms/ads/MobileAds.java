// Stand-in for the ads service, which is not rebuilt here: there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: initialising does nothing.
 */
public class MobileAds {

    /**
     * Both arguments are ignored here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
