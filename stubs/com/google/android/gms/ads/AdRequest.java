// Stand-in for the ads service, which is not rebuilt here: a request carries nothing.
package com.google.android.gms.ads;

/**
 * Stand-in: an empty ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Unlike the real builder, this one offers no targeting options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
