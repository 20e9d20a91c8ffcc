// Stand-in for the Google Mobile Ads SDK (not served): the ad callbacks under the names the app
// calls them by: a() an ad loaded, c() an ad closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
