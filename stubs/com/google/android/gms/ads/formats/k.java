/* Stand-in for Google Mobile Ads (not served by any registry here): it loads and shows no ad. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.t;

/**
 * A loaded native ad. None is ever loaded here. Getters: d() headline, b() body, c() call to action,
 * e() icon, g() price, i() store, h() star rating, a() advertiser, j() video controller.
 */
public abstract class k {
    public abstract String d();

    public abstract String b();

    public abstract String c();

    public abstract Image e();

    public abstract String g();

    public abstract String i();

    public abstract Double h();

    public abstract String a();

    public abstract t j();

    public interface a {
        void x(k nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable a();
    }
}
