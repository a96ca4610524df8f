/*
 * Builds a grid list in which each entry is either a frame thumbnail or a native ad slot, and
 * loads, caches and rebinds the ads. getView reads each item as a Selectable: a selected item
 * becomes an ad row, and any other is a ConstantFlag whose drawable id is shown, highlighted when
 * it matches HoardingUtils.stickerSelection. An ad slot requests an ad through loadAd at most once
 * per position until a load fails. The success callback fills the view, stores it in loadedAds
 * under its position and redraws the list, and later draws find that holder by position and move
 * its ad view into the new row.
 */
package frames.techtouch.hordingframe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.shape.ConstantFlag;
import frames.techtouch.hordingframe.shape.NativeAdHolder;
import frames.techtouch.hordingframe.shape.Selectable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * List that mixes frame cells and native ad cells. Every item must be a Selectable. Selected
 * entries (DefaultSelectable) are ad slots. All others must be ConstantFlag and carry a drawable
 * resource id.
 */
public class NativeAdAdapter extends ArrayAdapter<ArrayList> {
    /**
     * Host activity. Its layout inflater builds each ad view, and getView passes it to loadAd as
     * the AdLoader's context.
     */
    AppCompatActivity activity;
    /**
     * Cache of loaded ads, one holder for each position that saved an ad. getView scans it in
     * order and uses the first holder whose index equals the position.
     */
    public ArrayList<NativeAdHolder> loadedAds;
    /** Positions whose ad request is sent; a position asks again only after its request failed. */
    HashSet<Integer> requested = new HashSet<>();
    /**
     * Holds the view built by the latest getView call, which getView then returns.
     */
    View currentView;
    private Context context;
    /**
     * The same list given to ArrayAdapter. Entries are cast to Selectable when drawn.
     */
    ArrayList items;
    LayoutInflater inflater;

    public NativeAdAdapter(Context context, ArrayList items, AppCompatActivity activity) {
        super(context, R.layout.hoarding_griditem, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadedAds = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Wires each asset view of unifiedNativeAdView by id, then fills it from nativeAd. Optional
     * text assets that are null become INVISIBLE and keep their space, while a missing icon
     * becomes GONE so its space collapses.
     */
    public void populateAdView( boolean saveAd, UnifiedNativeAd nativeAd,  UnifiedNativeAdView unifiedNativeAdView, boolean reused, int position) {
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Registers the ad with the view, which the ads SDK needs in order to track its
        // impressions and clicks.
        unifiedNativeAdView.setNativeAd(nativeAd);
        VideoController videoController = nativeAd.getVideoController();
        // Only ads with video content get lifecycle callbacks, and onVideoEnd does nothing here.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                }
            });
        }
        // Only a fresh load passes saveAd true. Re-populating a cached ad passes false, so a
        // position is never added to loadedAds twice on reuse.
        if (saveAd) {
            // The holder keeps the populated view as well as the ad, so getView can move that same
            // view into later rows.
            NativeAdHolder nativeAdHolder = new NativeAdHolder();
            nativeAdHolder.index = position;
            nativeAdHolder.nativeAd = nativeAd;
            nativeAdHolder.adView = unifiedNativeAdView;
            loadedAds.add(nativeAdHolder);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Only redraws the list. Ads in loadedAds are rebound from the cache, not reloaded.
     */
    public void refreshAds() {
        notifyDataSetChanged();
    }

    /**
     * Sends one native ad request for position. On success the ad fills unifiedNativeAdView, the
     * slot's frameLayout becomes visible and the list redraws. On failure the position leaves
     * requested, so a later getView may ask again; nothing retries inside this method.
     */
    public void loadAd( final boolean saveAd,  final UnifiedNativeAdView unifiedNativeAdView,  boolean refresh, final boolean retry,  AppCompatActivity hostActivity,  final FrameLayout frameLayout,  final boolean reused,  final int position) {
        AdLoader.Builder builder = new AdLoader.Builder(hostActivity, HoardingUtils.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                populateAdView(saveAd, loadedAd, unifiedNativeAdView,  reused, position);
                frameLayout .setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start muted.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(optionsBuilder.build());
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                requested.remove(position);
            }
        });
        // The request is asynchronous, and the listeners above run later.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The count follows items, not loadedAds. Ad slots are ordinary entries of items.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int i) {
        return 0L;
    }

    @SuppressLint({"NewApi"})
    public View getView(final int position,  View convertView,  ViewGroup viewGroup) {
        // The cast throws ClassCastException if an item is not a Selectable.
        Selectable selectable = (Selectable) items.get(position);
        if (selectable != null) {
            if (selectable.isSelected()) {
                // A new ad row and a new empty UnifiedNativeAdView are inflated on every call. The
                // empty view is used only when no cached ad exists for this position.
                currentView = inflater.inflate(R.layout.add_list_row, viewGroup, false);
                FrameLayout frameLayout = currentView.findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_list, null);
                if (loadedAds.size() != 0) {
                    boolean found = false;
                    NativeAdHolder nativeAdHolder = null;
                    int holderIndex = 0;
                    // Linear search for the first holder with this position. found stays false if
                    // none matches.
                    while (true) {
                        if (holderIndex < loadedAds.size()) {
                            if (loadedAds.get(holderIndex).index == position) {
                                nativeAdHolder = loadedAds.get(holderIndex);
                                found = true;
                                break;
                            }
                            holderIndex++;
                        } else {
                            break;
                        }
                    }
                    if (found) {
                        // Rebinds the cached ad to its own stored view and shows that view, not
                        // the freshly inflated one.
                        populateAdView( false, nativeAdHolder.nativeAd, nativeAdHolder.adView,  true, position);
                        ((ViewGroup) nativeAdHolder.adView.getParent()).removeView(nativeAdHolder.adView);
                        frameLayout.addView(nativeAdHolder.adView);
                        frameLayout.setVisibility(View.VISIBLE);
                    } else {
                        // No cached ad for this position. The empty ad view is shown now; the
                        // position's one request fills its own view, and the callback's redraw
                        // binds that ad here.
                        if (requested.add(position)) {
                            loadAd(true, unifiedNativeAdView, false, false, activity, frameLayout, false, position);
                        }
                        // Clears anything left in the frame before the empty ad view goes in.
                        frameLayout.removeAllViews();
                        frameLayout.addView(unifiedNativeAdView);
                    }
                } else {
                    // Same as the not-found case: with an empty cache, the first draw of each ad
                    // slot sends its request.
                    if (requested.add(position)) {
                        loadAd(true, unifiedNativeAdView, false, false, activity, frameLayout, false, position);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);
                }
            } else {
                // Items that are not selected must be ConstantFlag, and value holds the frame's
                // drawable resource id.
                Integer resourceId = ((ConstantFlag) selectable).value;
                currentView = inflater.inflate(R.layout.hoarding_griditem, viewGroup, false);
                ImageView imageView = currentView.findViewById(R.id.grid_item_image);
                TextView textView = currentView.findViewById(R.id.newa);
                // Only the first 12 frame cells (positions 0 to 11) show the "news" label, in
                // the heading typeface.
                if (position < 12) {
                    textView.setText(context.getResources().getString(R.string.news));
                    textView.setTypeface(HoardingUtils.getHeadingTypeface(context));
                } else {
                    textView.setVisibility(View.GONE);
                }
                // indexOf gives -1 for an id not in imageResources, so such a cell is highlighted
                // only when stickerSelection is -1.
                ImageView highlightView = currentView.findViewById(R.id.grid_item_imageUp);
                // Highlight the cell whose frame index equals HoardingUtils.stickerSelection.
                if (HoardingUtils.stickerSelection == Arrays.asList(HoardingUtils.imageResources).indexOf(resourceId)) {
                    highlightView.setBackgroundResource(R.drawable.effectsback2);
                }
                // Drawn as a background, so the drawable is stretched to the view's bounds.
                imageView.setBackgroundResource(resourceId);
            }
        }
        return currentView;
    }
}
