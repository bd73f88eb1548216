/*
 * Shows one Facebook Audience Network native ad in a fixed-size inflated layout and places it on a
 * caller's RelativeLayout. The constructor picks a 320x217 square or 320x100 long design from
 * AdConfig.nativeType, sizes the child views and starts a NativeAdsManager caching up to five ads.
 * bindAd copies the next cached ad into the views and reloads once five have been used.
 * transformInLayout scales, moves and, for rotated styles, turns this view to fit a target box,
 * adds the AdChoices badge and marks a bind as pending for refreshIfPending.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.NativeClass;

public class NativeAdLayout extends RelativeLayout {
	
	private Activity activity = null;
    /**
     * Separate container with the configured background; addToLayout places this container, not
     * the ad view, in the caller's layout.
     */
    private RelativeLayout adContainer = null;
    private RelativeLayout adView = null;
    private NativeAdsManager adsManager = null;

    private int adWidth = 0;
    private int adHeight = 0;
    /**
     * Set by a successful load and never cleared here, so isAdReady stays true afterwards.
     */
    private boolean adLoaded = false;
    /**
     * Set by transformInLayout and consumed by refreshIfPending, so a new ad is bound only after a
     * placement.
     */
    private boolean showPending = false;
    /**
     * Starts true because the constructor begins a load; it stops a second loadAds while one is
     * running.
     */
    private boolean loading = true;
    /**
     * Ads left to show from the current batch; bindAd counts it down and onAdsLoaded resets it to
     * 5.
     */
    private int adsRemaining = 5;
    AdChoicesView adChoicesView = null;
   
    public NativeAdLayout(Activity activity) {
		super(activity);

		this.activity = activity;

        adContainer = new RelativeLayout(this.activity);
		adContainer.setBackgroundColor(AdConfig.backgroundColor);

        // The plain and rotated square styles use the 320x217 design; every other style uses
        // 320x100.
        boolean squareAd = AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.SQUARE_ROTATION;
        if(squareAd) {
            adWidth = 320;
            adHeight = 217;
        }else {
            adWidth = 320;
            adHeight = 100;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String layoutName = squareAd ? "evsavo_native_unit" : "evsavo_native_unit_long";
		adView = (RelativeLayout) inflater.inflate(AdNetworkSwitch.getLayoutId(this.activity, layoutName), null);

        LayoutParams lp = new LayoutParams(adWidth, adHeight);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(adView, lp);

        if(squareAd) {
            LinearLayout lyTxContainer = (LinearLayout)adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeLyTx"));
            LinearLayout.LayoutParams lyTxParams = (LinearLayout.LayoutParams)lyTxContainer.getLayoutParams();
            // The text row and icon take a fifth of the height, 217/5 = 43 by integer division,
            // and the text column takes 320*3/5 = 192 of the width.
            lyTxParams.height = adHeight / 5;
            lyTxContainer.setLayoutParams(lyTxParams);

            ImageView nativeAdIcon = (ImageView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdIcon"));
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)nativeAdIcon.getLayoutParams();
            iconParams.width = adHeight / 5;
            iconParams.height = adHeight / 5;
            nativeAdIcon.setLayoutParams(iconParams);

            LinearLayout lyTx = (LinearLayout)adView.findViewById(AdNetworkSwitch.getViewId(activity, "lyTx"));
            LinearLayout.LayoutParams txParams = (LinearLayout.LayoutParams)lyTx.getLayoutParams();
            txParams.width = adWidth * 3/5;
            lyTx.setLayoutParams(txParams);
        }else {
            // The long design uses fixed sizes: a 77x77 icon, a 148x77 image and an 83x77 button,
            // 308 of the 320 width in all.
            ImageView nativeAdIcon = (ImageView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdIcon"));
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)nativeAdIcon.getLayoutParams();
            iconParams.width = 77;
            iconParams.height = 77;
            nativeAdIcon.setLayoutParams(iconParams);

            ImageView nativeAdMedia = (ImageView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdMedia"));
            LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams)nativeAdMedia.getLayoutParams();
            mediaParams.width = 148;
            mediaParams.height = 77;
            nativeAdMedia.setLayoutParams(mediaParams);

            Button callToAction = (Button) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdCallToAction"));
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams)callToAction.getLayoutParams();
            buttonParams.width = 83;
            buttonParams.height = 77;
            callToAction.setLayoutParams(buttonParams);
        }

        String nativePlacementId = AdConfig.fbNId;
        int cacheSize = 5;
        adsManager = new NativeAdsManager(this.activity, nativePlacementId, cacheSize);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {
                // Clearing loading lets isAdReady or bindAd start another load later.
                loading = false;
                AdLogger.log("FB: Load Failed!Code="+adError.getErrorCode()+" Mes="+adError.getErrorMessage(), "NativeAD:");
            }
            @Override
            public void onAdsLoaded() {
                AdLogger.log("FB: Load Success", "NativeAD");
                adLoaded = true;
                loading = false;
                // Binds at once only while no ad has been shown since the last reset; a reload
                // started by bindAd finds the count at 0 or below, so the new batch waits for the
                // next refreshIfPending.
                if(adsRemaining == 5)
                    bindAd();
                adsRemaining = 5;
            }
        });
        AdLogger.log("FB: Init Success", "NativeAD");
	}

    /**
     * Does nothing when the manager has no ad. The fifth bind takes the count from 5 to 0 and
     * starts a load unless one is running; binds before that load finishes push the count below
     * zero without another load.
     */
    private void bindAd() {
        NativeAd nativeAd = adsManager.nextNativeAd();
        if(nativeAd != null) {
            adsRemaining--;
            if(adsRemaining <= 0 && !loading) {
                AdLogger.log("FB: LoadLoad in Update...", "NativeAD");
                loading = true;
                adsManager.loadAds();
            }
            // A new AdChoicesView is made for each ad; the next transformInLayout moves it into a
            // fresh container.
            adChoicesView = new AdChoicesView(activity, nativeAd);
            ImageView nativeAdIcon = (ImageView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdIcon"));
            TextView nativeAdTitle = (TextView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdTitle"));
            ImageView nativeAdMedia = (ImageView) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdMedia"));
            Button nativeAdCallToAction = (Button) adView.findViewById(AdNetworkSwitch.getViewId(activity, "nativeAdCallToAction"));

            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeAdMedia);
            // The whole layout becomes the ad's clickable area.
            nativeAd.registerViewForInteraction(this);
        }
    }

    /**
     * Clears the flag whether or not it bound an ad.
     */
    public void refreshIfPending() {
        if(showPending) {
            bindAd();
        }
        showPending = false;
    }

    /**
     * Any -1 argument takes a default: sizes fill the screen and offsets center the box, e.g. a
     * 320-wide box on a 1080-wide screen gets adX = (1080-320)/2 = 380. For SQUARE and LONG, adX
     * and adY become left and bottom margins.
     */
    public void addToLayout(int width, int height, int adX, int adY, RelativeLayout layout) {
        
        if((AdConfig.nativeType == NativeClass.SQUARE) || (AdConfig.nativeType == NativeClass.LONG)) {
            if(width == -1)
                width = AdSize.getScreenWidth();
            if(height == -1)
                height = AdSize.getScreenHeight();
            if(adX == -1)
                adX = (AdSize.getScreenWidth() - width)/2;
            if(adY == -1)
                adY = (AdSize.getScreenHeight() - height)/2;

            RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
            lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.leftMargin = adX;
            lp.bottomMargin = adY;
            layout.addView(adContainer, lp);
        }else {
            // rotated styles: sizes and offsets are measured along the screen's swapped axes
            if(width == -1)
                width = AdSize.getScreenHeight();
            if(height == -1)
                height = AdSize.getScreenWidth();
            if(adX == -1)
                adX = (AdSize.getScreenHeight() - width)/2;
            if(adY == -1)
                adY = (AdSize.getScreenWidth() - height)/2;

            // Here the box is height wide and width tall and is placed by translation alone: adY
            // along X, adX along Y.
            RelativeLayout.LayoutParams lp = new LayoutParams(height, width);
            layout.addView(adContainer, lp);
            adContainer.setTranslationX(adY);
            adContainer.setTranslationY(adX);
        }
    }

    /**
     * Also retries a load when nothing has loaded and no load is running, such as after onAdError.
     */
    public boolean isAdReady() {
        if(!adLoaded && !loading) {
            AdLogger.log("FB: LoadLoad in Ready...", "NativeAD");
            loading = true;
            adsManager.loadAds();
        }
        return adLoaded;
    }

    /**
     * Resets this view to its design size, then scales and translates it into the target box; -1
     * arguments take the same defaults as addToLayout. Setting showPending makes the next
     * refreshIfPending bind an ad.
     */
    public void transformInLayout(int width, int height, int adX, int adY, RelativeLayout layout) {

        showPending = true;
        if((AdConfig.nativeType == NativeClass.SQUARE) || (AdConfig.nativeType == NativeClass.LONG)) {
            if(width == -1)
                width = AdSize.getScreenWidth();
            if(height == -1)
                height = AdSize.getScreenHeight();
            if(adX == -1)
                adX = (AdSize.getScreenWidth() - width)/2;
            if(adY == -1)
                adY = (AdSize.getScreenHeight() - height)/2;

            RelativeLayout.LayoutParams params = (LayoutParams)getLayoutParams();
            params.width = adWidth;
            params.height = adHeight;
            setLayoutParams(params);

            // Both branches give one uniform scale, the smaller of height/adHeight and
            // width/adWidth, keeping the aspect ratio. Example: the 320x100 design in a 640x400
            // box has ratio 3.2 >= 1.6, so it fits the width with both scales 2.0; in a 640x100
            // box 3.2 < 6.4, so it fits the height with scale 1.0.
            float ratio = 1.0f*adWidth/(1.0f*adHeight);
            float scaleX, scaleY;
            if(ratio < 1.0f*width/(1.0f*height)) {
                scaleX = ratio * height / adWidth;
                scaleY = 1.0f * height / adHeight;
            }else {
                scaleX = 1.0f * width / adWidth;
                scaleY = 1.0f * width / ratio / adHeight;
            }
            setScaleX(scaleX);
            setScaleY(scaleY);

            // Scaling keeps the view's center fixed, so the translation subtracts half the size
            // difference. The Y translation is negated so a larger adY moves the ad up, as the
            // badge container's bottom margin does.
            float deltaX = (adWidth - width)/2.0f;
            float deltaY = (adHeight - height)/2.0f;
            setTranslationX(adX - deltaX);
            setTranslationY(-(adY - deltaY));

            // The badge sits in a new container the size of the target box, aligned to its
            // bottom-left corner.
            if(adChoicesView != null) {
                RelativeLayout adChoicesContainer = new RelativeLayout(activity);
                LayoutParams adChoicesParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adChoicesParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                adChoicesParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                // With no new ad bound since the last call, the view still sits in that call's container.
                if(adChoicesView.getParent() != null)
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                adChoicesContainer.addView(adChoicesView, adChoicesParams);

                LayoutParams lp = new LayoutParams(width, height);
                lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.leftMargin = adX;
                lp.bottomMargin = adY;
                layout.addView(adChoicesContainer, lp);
            }
        }else {
            // rotated styles: sizes and offsets are measured along the screen's swapped axes
            if(width == -1)
                width = AdSize.getScreenHeight();
            if(height == -1)
                height = AdSize.getScreenWidth();
            if(adX == -1)
                adX = (AdSize.getScreenHeight() - width)/2;
            if(adY == -1)
                adY = (AdSize.getScreenWidth() - height)/2;

            RelativeLayout.LayoutParams params = (LayoutParams)getLayoutParams();
            params.width = adWidth;
            params.height = adHeight;
            setLayoutParams(params);

            float ratio = 1.0f*adWidth/(1.0f*adHeight);
            float scaleX, scaleY;
            if(ratio < 1.0f*width/(1.0f*height)) {
                scaleX = ratio * height / adWidth;
                scaleY = 1.0f * height / adHeight;
            }else {
                scaleX = 1.0f * width / adWidth;
                scaleY = 1.0f * width / ratio / adHeight;
            }
            setScaleX(scaleX);
            setScaleY(scaleY);

            float deltaX = (adWidth - width)/2.0f;
            float deltaY = (adHeight - height)/2.0f;
            // (width - height) / 2 uses integer division before becoming float, e.g. a 400x200 box
            // gives 100. It corrects the position for the 90-degree turn about the center, which
            // swaps the box's extents.
            float deltaRot = (width - height) / 2;
            setTranslationX(adY - deltaX - deltaRot);
            setTranslationY(adX - deltaY + deltaRot);
            setRotation(90);

            if(adChoicesView != null) {
                RelativeLayout adChoicesContainer = new RelativeLayout(activity);
                LayoutParams adChoicesParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adChoicesParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                adChoicesParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                // A view can have only one parent, so it is detached first; addView would
                // otherwise throw IllegalStateException.
                if(adChoicesView.getParent() != null)
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                adChoicesContainer.addView(adChoicesView, adChoicesParams);

                // The same integer-division shift as deltaRot, so the turned badge container lines
                // up with the turned ad.
                float delta = (width - height) / 2;
                LayoutParams lp = new LayoutParams(width, height);
                layout.addView(adChoicesContainer, lp);
                adChoicesContainer.setTranslationX(adY - delta);
                adChoicesContainer.setTranslationY(adX + delta);
                adChoicesContainer.setRotation(90);
            }
        }
    }
}
