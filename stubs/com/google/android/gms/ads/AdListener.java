// Stand-in for the ads service, which is not rebuilt here: the callbacks SupportActivity overrides.
package com.google.android.gms.ads;

/**
 * Stand-in: ad events, each doing nothing unless overridden. a(): loaded; b(): closed.
 */
public class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
