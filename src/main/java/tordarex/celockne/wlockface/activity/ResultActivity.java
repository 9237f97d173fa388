/*
 * Shows a set of year, month, day, hour, minute and second figures and runs the ads around leaving
 * the screen. onCreate picks a banner source from stored preferences, starts preloading the
 * matching interstitial, then copies the static result fields into text views. A back press sets
 * isclkbtn, shows a loading dialog for two seconds, and then shows a loaded interstitial, shows a
 * full-screen promo dialog, or finishes directly. The stored ad type string picks the path: "0"
 * for Facebook Audience Network, "1" for AdMob, "2" for an in-app image that links to a stored
 * URL. tonextact is the only place that calls finish.
 */
package tordarex.celockne.wlockface.activity;

import android.app.Dialog;
import android.content.Context;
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

public class ResultActivity extends AppCompatActivity {
    private TextView aboutyear, aboutmonth, aboutday, tyear, tmonth, tday, thour, tmin, tsecond;
    private LinearLayout adsbottom;

    private Mybannerads mybannerads;
    private Context context;
    private PreferenceUtility preferenceUtility;

    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private DialogUtility dialogUtility;

    /**
     * Set true by a back press. The show methods and the Facebook error callback finish the screen
     * on a missing or failed ad only while it is true, so a failed preload before the user leaves
     * does not close the screen.
     */
    private boolean isclkbtn = false;

    InterstitialAd interstitialAdfb;
    private InterstitialAdListener interstitialAdListener;
    private NetworkConfige networkConfige;

    /**
     * Only read in this class, in onCreate, so the screen shows whatever these hold when it is
     * created; being static, they outlive any one activity instance.
     */
    static int resultAboutYear, resultAboutMonth, resultYear, resultMonth, resultDay, resultHour, resultMinute;
    static long resultSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().hide();

        context = this;
        preferenceUtility = new PreferenceUtility(context);
        networkConfige = new NetworkConfige(context);
        dialogUtility = new DialogUtility(context);


        adsbottom = findViewById(R.id.resbottom);
        mybannerads = new Mybannerads(context);
        // Banners show only when is_banner is "0"; the ad type then picks the source, and any
        // other type leaves the bottom container as laid out.
        if (preferenceUtility.getIs_banner().equalsIgnoreCase("0")) {
            if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                mybannerads.adfbbanner(adsbottom);
            } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                mybannerads.adadmobbanner(adsbottom);
            } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")) {
                adsbottom.setBackgroundResource(R.drawable.ib1);
                // Type "2" uses the stored q_small_img string as the link target; an empty string
                // hides the bottom bar rather than leaving an image that links nowhere.
                if (!preferenceUtility.getQ_small_img().equalsIgnoreCase("")) {

                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
                            builder1.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent1 = builder1.build();
                            // Pinning the package makes the custom tab open in Chrome instead of
                            // the default browser.
                            customTabsIntent1.intent.setPackage("com.android.chrome");
                            customTabsIntent1.launchUrl(context, Uri.parse(preferenceUtility.getQ_small_img()));
                        }
                    });
                } else {
                    adsbottom.setVisibility(View.GONE);
                }
            }

        }

        // Interstitial preloading uses the same type switch but ignores is_banner, so it starts at
        // creation, ahead of the back press that shows it.
        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
            fbinitialize();
        } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
            admobinitialize();
        }

        aboutyear = findViewById(R.id.aboutyear);
        aboutmonth = findViewById(R.id.aboutmonth);
        aboutday = findViewById(R.id.aboutday);
        tyear = findViewById(R.id.tyears);
        tmonth = findViewById(R.id.tmonths);
        tday = findViewById(R.id.tdays);
        thour = findViewById(R.id.thours);
        tmin = findViewById(R.id.tmins);
        tsecond = findViewById(R.id.tseconds);

        // The "about" fields show whole years and the months left over; the totals show the
        // calendar months in all.
        aboutyear.setText(resultAboutYear + "");
        aboutmonth.setText(resultAboutMonth + "");
        aboutday.setText(resultDay + "");
        tyear.setText(resultYear+ "");
        tmonth.setText(resultMonth  + "");
        tday.setText(resultDay + "");
        thour.setText(resultHour + "");
        tmin.setText(resultMinute + "");
        tsecond.setText(resultSecond + "");
    }

    @Override
    public void onBackPressed() {
        isclkbtn = true;
        showww();
    }

    private void showww() {
        dialogUtility.showLoadingDialog();
        // The ad check runs only after the 2000 ms wait while the loading dialog is up, so an
        // interstitial still loading at the back press gets that extra time to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen destroyed during the wait, as on rotation, can no longer show a dialog.
                if (isDestroyed()) {
                    return;
                }
                dialogUtility.hideLoadingDialog();
                if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                    showintenstitialfb();
                } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                    showintenstitialadmob();
                } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")) {
                    // Type "2" shows the full-screen promo only when a qureurl is stored; an empty
                    // one finishes at once.
                    if (!preferenceUtility.getQureurl().equalsIgnoreCase("")) {
                        maindialog();
                    } else {
                        tonextact();
                    }
                } else {
                    // Any unrecognised type value skips ads and finishes.
                    tonextact();
                }
            }
        }, 2000);
    }

    private void maindialog() {
        // Not cancelable, so back and outside taps do nothing; btn_yes is the only way out, and it
        // also finishes the activity.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_full);
        TextView okk = dialog.findViewById(R.id.btn_yes);
        ImageView cardimg = dialog.findViewById(R.id.card_click);


        cardimg.setImageResource(R.drawable.i3);

        // Tapping the image opens the stored URL in a Chrome custom tab and leaves the dialog up,
        // so it is still there when the user comes back.
        cardimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));

            }
        });


        okk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tonextact();
            }
        });


        dialog.show();
    }


    /**
     * Creates the AdMob interstitial only when an ad unit ID is stored; with none, mInterstitialAd
     * stays null and showintenstitialadmob falls to its finish branches.
     */
    private void admobinitialize() {
        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(preferenceUtility.getInterstialads_id());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    tonextact();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }
            });

            loadInterstitialAd();
        }
    }

    /**
     * Resetting isclkbtn before finishing keeps any later ad callback, such as onError, from
     * acting on the old back press.
     */
    private void tonextact() {
        isclkbtn = false;
        finish();
    }

    /**
     * Example: ID stored, ad created but still loading after the 2 s wait, isclkbtn true, so the
     * isLoaded false branch finishes without an ad. Every not-shown branch checks isclkbtn, so a
     * call before any back press would do nothing.
     */
    private void showintenstitialadmob() {

        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (isclkbtn) {
                        tonextact();
                    }
                }

            } else {
                if (isclkbtn) {
                    tonextact();

                }
            }
        } else {
            if (isclkbtn) {
                tonextact();

            }
        }

    }


    /**
     * Mirrors the AdMob check using the Facebook placement ID; when the ad does show, finishing
     * waits for onInterstitialDismissed.
     */
    private void showintenstitialfb() {

        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            if (interstitialAdfb != null) {
                if (interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.show();
                } else {
                    if (isclkbtn) {
                        tonextact();
                    }
                }
            } else {
                if (isclkbtn) {
                    tonextact();
                }
            }
        } else {
            if (isclkbtn) {
                tonextact();
            }
        }

    }

    /**
     * Dereferences mInterstitialAd without a null check, so it must run only after admobinitialize
     * has created it; the loading and loaded checks stop a second request from starting while one
     * is pending or already filled.
     */
    public void loadInterstitialAd() {


        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")) {
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }

    }

    /**
     * Attaches interstitialAdListener through the load config, so that field must already be set
     * when this runs.
     */
    public void loadInterstitialAdFB() {


        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            if (interstitialAdfb != null) {
                if (!interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.loadAd(interstitialAdfb.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
                }
            }
        }

    }

    private void fbinitialize() {

        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            interstitialAdfb = new InterstitialAd(this, preferenceUtility.getFb_inr());

            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    tonextact();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // An error before the back press is ignored; after it, the screen finishes
                    // without an ad.
                    if (isclkbtn) {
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
            };
            // Must follow the listener assignment above, since the load reads that field.
            loadInterstitialAdFB();
        }
    }
}
