/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

public class e_2 extends AdRequest {
    public static class a {
        public e_2 d() {
            return new e_2();
        }
    }
}
