/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.k;

/** Native ad loader: it never calls its listener back. */
public class d_2 {
    public void b(AdRequest request) {
    }

    public static class a {
        public a(Context context, String adUnitId) {
        }

        public a e(k.a listener) {
            return this;
        }

        public a g(com.google.android.gms.ads.formats.d_2 options) {
            return this;
        }

        public a f(c_2 listener) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
