/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Banner view under its short name: a() destroy, c() pause, d() resume. */
public class h extends AdView {
    public h(Context context) {
        super(context);
    }

    public void a() {
        destroy();
    }

    public void c() {
        pause();
    }

    public void d() {
        resume();
    }
}
