/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad: never loaded, so isLoaded() is false and show() does nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed here; the real ad reports true after loading.
        return false;
    }

    public void show() {
    }
}
