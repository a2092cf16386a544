package com.mivorio.dev660614.app941607;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev660614.app941607.ads.AdPlacement;

import adnetwork.BannerView;

/**
 * Puts the ad network's banner into a screen's ad container.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        loadAd(activity, container, null);
    }

    /**
     * Replaces the banner already in the container, if any, with a new one for the placement (null
     * for the screen's default).
     */
    public static void loadAd(Activity activity, LinearLayout container, AdPlacement placement) {
        if (container == null) {
            return;
        }
        BannerView banner = new BannerView(activity);
        banner.setTag(placement);
        container.removeAllViews();
        container.addView(banner);
        banner.loadAd();
    }
}
