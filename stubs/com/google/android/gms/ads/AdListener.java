/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
