// Stand-in for the Flurry ad service (not served here): no network and no keys. The banner is a
// plain placeholder view put into its container, reported to the listener as fetched and rendered.
package com.flurry.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlurryAdBanner {
    private final Context mContext;
    private final ViewGroup mContainer;
    private FlurryAdBannerListener mListener;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        mContext = context;
        mContainer = container;
    }

    public void setListener(FlurryAdBannerListener listener) {
        mListener = listener;
    }

    public void fetchAndDisplayAd() {
        TextView placeholder = new TextView(mContext);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setPadding(0, 40, 0, 40);
        mContainer.removeAllViews();
        mContainer.addView(placeholder);
        if (mListener != null) {
            mListener.onFetched(this);
            mListener.onRendered(this);
        }
    }
}
