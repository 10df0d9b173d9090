/*
 * Puts a banner for ad space "Banner" into the activity's R.id.banner container, attaching the
 * listener before fetching and showing it.
 */
package com.calvilia.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvilia.digitalsignature.R;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;

/**
 * Shows the banner ad in the screen's banner container.
 */
public class AddUtils {

    public static void loadAdd(Activity activity, FlurryAdBannerListener listener) {
        // This is null unless setContentView has already installed a layout holding R.id.banner.
        ViewGroup container = activity.findViewById(R.id.banner);
        FlurryAdBanner banner = new FlurryAdBanner(activity, container, "Banner");
        banner.setListener(listener);
        banner.fetchAndDisplayAd();
    }
}
