/*
 * Shows a bottom banner chosen by stored preference flags and preloads an interstitial from the
 * configured ad network. Pressing back shows a loading dialog for two seconds. After that it shows
 * the interstitial, or an in-house full-screen promo dialog, and the screen closes once that is
 * dismissed. If nothing can be shown, it closes at once. The ad objects are created in onCreate,
 * so they exist by the time back is pressed, and the isclkbtn flag set by onBackPressed decides
 * whether the ad listeners and show methods may finish the screen.
 */
package tordarex.celockne.wlockface.faceprank;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.DialogUtility;
import tordarex.celockne.wlockface.comm.Mybannerads;
import tordarex.celockne.wlockface.comm.NetworkConfige;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

public class GuideActivity extends AppCompatActivity {

    private String screeenName="GuideActivity";
    private LinearLayout adsbottom;
    private Mybannerads mybannerads;
    private PreferenceUtility preferenceUtility;
    private NetworkConfige networkConfige;
    private DialogUtility dialogUtility;
    /**
     * Set true only by onBackPressed. The fallback finish calls in the show methods and in the
     * Facebook onError are gated on it, so a load error before back is pressed leaves the screen
     * open.
     */
    private boolean isclkbtn=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getSupportActionBar().hide();
        adsbottom=findViewById(R.id.guidebottom);
        mybannerads=new Mybannerads(this);
        preferenceUtility=new PreferenceUtility(this);
        networkConfige=new NetworkConfige(this);
        dialogUtility=new DialogUtility(this);
        // A banner appears only when is_banner is "0". Display type "0" uses Facebook, "1" uses
        // AdMob and "2" uses the in-house image. Any other type leaves the strip empty.
        if(preferenceUtility.getIs_banner().equalsIgnoreCase("0")) {
            if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                mybannerads.adfbbanner(adsbottom);
            } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                mybannerads.adadmobbanner(adsbottom);
            } else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")) {
                adsbottom.setBackgroundResource(R.drawable.ib1);
                // With type "2", an empty promo URL hides the strip. Otherwise a tap opens the URL
                // in a custom tab pinned to the Chrome package.
                if(!preferenceUtility.getQureurl().equalsIgnoreCase("")) {
                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(GuideActivity.this,Uri.parse(preferenceUtility.getQureurl()));

                        }
                    });
                }else {
                    adsbottom.setVisibility(View.GONE);
                }
            }
        }
        // Only types "0" and "1" preload an interstitial. With any other type, showww falls
        // through to the promo dialog or to finish.
        if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
            fbinitialize();
        } else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
            admobinitialize();
        }
    }

    /**
     * Shows the loading dialog, then after 2000 ms hides it and branches on the display type. For
     * example, with type "1" and a loaded AdMob ad, the ad shows and finishing waits for
     * onAdClosed. With type "2" and an empty q_small_img, the screen finishes immediately.
     */
    private void showww() {
        dialogUtility.showLoadingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen destroyed during the wait, as on rotation, can no longer show a dialog.
                if (isDestroyed()) {
                    return;
                }
                dialogUtility.hideLoadingDialog();
                if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                    showintenstitialfb();
                } else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                    showintenstitialadmob();
                }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                    if(!preferenceUtility.getQ_small_img().equalsIgnoreCase("")){
                        maindialog();
                    }else {
                        tonextact();;
                    }
                }else {
                    tonextact();
                }
            }
        },2000);
    }
    /**
     * The dialog is full-screen and not cancelable, so btn_yes is the only way out, and it
     * dismisses the dialog and then finishes. Tapping the image opens q_small_img as a URL in
     * Chrome and leaves the dialog open.
     */
    private void maindialog() {
        final Dialog dialog = new Dialog(GuideActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_full);
        final TextView btnyes = dialog.findViewById(R.id.btn_yes);
        final ImageView imageView=dialog.findViewById(R.id.card_click);
        imageView.setImageResource(R.drawable.i4);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(GuideActivity.this,Uri.parse(preferenceUtility.getQ_small_img()));
            }
        });
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tonextact();
            }
        });

        dialog.show();
    }

    /**
     * Does not call super, so the screen closes only through showww and the paths it triggers.
     */
    @Override
    public void onBackPressed() {
        isclkbtn=true;
        showww();
    }
    InterstitialAd interstitialAdfb;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAdListener interstitialAdListener;
    AdRequest adRequest;
    /**
     * Runs only with a non-empty AdMob interstitial id. Otherwise mInterstitialAd stays null,
     * which the show and load methods avoid by checking the same id first.
     */
    private void admobinitialize() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(preferenceUtility.getInterstialads_id());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the shown AdMob ad is what ends the screen on this path.
                    super.onAdClosed();
                    tonextact();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load does nothing here. On back press, showintenstitialadmob sees
                    // the ad is not loaded and finishes instead.
                    super.onAdFailedToLoad(i);
                }
            });
            loadInterstitialAd();
        }

    }
    private void fbinitialize() {
        // With an empty Facebook id, no ad object or listener is created, and showintenstitialfb
        // finishes straight away after back.
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            interstitialAdfb = new InterstitialAd(this, preferenceUtility.getFb_inr());

            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // An error that arrives after back was pressed ends the screen. An earlier
                    // error is handled later by showintenstitialfb, which finds no loaded ad.
                    if(isclkbtn) {
                        tonextact();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissing the shown Facebook ad ends the screen.
                    tonextact();
                }
            };
            loadInterstitialAdFB();
        }
    }
    /**
     * Each path that cannot show an ad finishes, but only once back has been pressed.
     */
    private void showintenstitialadmob() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if(isclkbtn) {
                    tonextact();
                }
            }
        }else {
            if(isclkbtn) {
                tonextact();
            }
        }
    }
    public void loadInterstitialAd() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            // Skips a new request while one is pending or an ad is ready. mInterstitialAd is
            // non-null here because admobinitialize creates it under the same id check before
            // calling this.
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }
    private void showintenstitialfb() {
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            if (interstitialAdfb != null) {
                if (interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.show();
                } else {
                    if(isclkbtn) {
                        tonextact();
                    }
                }
            } else {
                if(isclkbtn) {
                    tonextact();
                }
            }
        } else {
            if(isclkbtn) {
                tonextact();
            }
        }
    }
    public void loadInterstitialAdFB() {
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            // Loads only when no ad is loaded yet, and attaches the listener built in
            // fbinitialize, so dismissal and error callbacks reach tonextact.
            if (interstitialAdfb != null && !interstitialAdfb.isAdLoaded()) {
                interstitialAdfb.loadAd(
                        interstitialAdfb.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        }
    }

    /**
     * Every exit path of this screen goes through here.
     */
    private void tonextact() {
        finish();
    }
}
