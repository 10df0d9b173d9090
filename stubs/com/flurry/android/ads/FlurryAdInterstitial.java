// Stand-in for the Flurry ad service (not served here): an interstitial that fetches nothing.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdInterstitial {

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void fetchAd() {
    }
}
