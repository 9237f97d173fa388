// Stand-in for the Google Mobile Ads SDK's AdView: a plain view in which no ad ever fills, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // Nothing is ever loaded, so the size is not kept.
    }

    public void setAdUnitId(String adUnitId) {
        // Nothing is ever loaded, so the unit id is not kept.
    }

    public void loadAd(AdRequest request) {
        // No ad service here: the banner never fills and stays an empty view.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ad slot with no ad takes no room.
        setMeasuredDimension(0, 0);
    }
}
