/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

/** Video controller of a native ad: a() has video content, b() sets the lifecycle callbacks. */
public class t {
    public boolean a() {
        return false;
    }

    public void b(a callbacks) {
    }

    public abstract static class a {
        public void a() {
        }
    }
}
