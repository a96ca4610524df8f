/*
 * A plain holder that pairs a unified native ad with the view that displays it and an index. Each
 * field is public and mutable.
 */
package frames.techtouch.hordingframe.shape;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdHolder {
    public UnifiedNativeAd nativeAd;
    public UnifiedNativeAdView adView;
    public int index;
}
