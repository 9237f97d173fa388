// Stand-in for the Facebook Audience Network's AdView: a plain view in which no ad ever fills, so it takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        // No ad service here: the banner never fills and stays an empty view.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ad slot with no ad takes no room.
        setMeasuredDimension(0, 0);
    }
}
