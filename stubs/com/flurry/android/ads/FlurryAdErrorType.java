// Stand-in for the Flurry ad service (not served here): what an ad error happened in.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
