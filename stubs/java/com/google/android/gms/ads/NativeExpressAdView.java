/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView (an ad service, not rebuilt): a plain empty
 * view; loadAd finds no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
