/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.u;

/** Native ad options; built by d_2.a: f(u) video options, a() build. */
public class d_2 {
    public static class a {
        public a f(u videoOptions) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
