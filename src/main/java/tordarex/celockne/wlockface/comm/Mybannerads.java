/*
 * Adds banner ads to layouts the caller passes in, using unit ids stored in PreferenceUtility. One
 * method builds an AdMob banner and the other a com.facebook.ads banner, and each does nothing
 * when its stored id is empty, the preference default.
 */
package tordarex.celockne.wlockface.comm;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Mybannerads {
    private PreferenceUtility preferenceUtility;
    private Context context;

    public Mybannerads(Context context) {
        this.context = context;
        preferenceUtility = new PreferenceUtility(this.context);
    }

    public void adadmobbanner(LinearLayout layout) {
        // An empty id, which is what an unset preference returns, means no banner is added.
        if (!preferenceUtility.getBannerads_id().equalsIgnoreCase("")) {
            // A new AdView is created on every call, so calling twice adds two banners to the
            // layout.
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceUtility.getBannerads_id());


            mAdView.loadAd(new AdRequest.Builder().build());

            layout.addView(mAdView);


        }
    }


    public void adfbbanner(LinearLayout fb_lay) {
        // Skips the banner when no com.facebook.ads unit id has been stored.
        if (!preferenceUtility.getFb_banner().equalsIgnoreCase("")) {

            com.facebook.ads.AdView adView;
            adView = new com.facebook.ads.AdView(context, preferenceUtility.getFb_banner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            fb_lay.addView(adView);
            adView.loadAd();
        }
    }


}
