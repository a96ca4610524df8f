/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

/** Video options; built by u.a: b(boolean) start muted, a() build. */
public class u {
    public static class a {
        public a b(boolean startMuted) {
            return this;
        }

        public u a() {
            return new u();
        }
    }
}
