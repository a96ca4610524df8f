/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

/** Ad events; E() is the ad-closed event, I(int) the failed-to-load one. */
public abstract class AdListener {
    public void E() {
    }

    public void I(int errorCode) {
    }
}
