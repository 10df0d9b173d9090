package com.calvilia.digitalsignature;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.flurry.android.ads.FlurryAdInterstitial;

/**
 * Base of both screens. It makes the interstitial ad that a screen may fetch once its own
 * onCreate has called this one.
 */
public class BaseActivity extends AppCompatActivity {
    protected FlurryAdInterstitial mFlurryAdInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlurryAdInterstitial = new FlurryAdInterstitial(this, "Interstitial");
    }
}
