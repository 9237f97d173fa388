/*
 * Runs the launch screen: it decrypts a stored access key into a base address, posts the app's
 * package name to a settings endpoint, saves the returned ad and promotion settings, then picks
 * one of several ways to move on to MainActivity. onCreate builds the helpers and the Encryption
 * instance, decrypts the key, and starts the connection task only when the network check passes.
 * The task's background step writes each setting into PreferenceUtility. Its UI step reads is_full
 * and display_ad_type back to choose between a delayed interstitial, an app-open ad, a promotion
 * dialog or going straight on. The isclkbtn flag lets ad load failures that arrive before the
 * delay ends wait instead of leaving early; tonextact clears it, opens MainActivity and finishes.
 */
package tordarex.celockne.wlockface.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tordarex.celockne.wlockface.LockList.Eta;
import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.BaseConfig;
import tordarex.celockne.wlockface.comm.BaseDec;
import tordarex.celockne.wlockface.comm.DialogUtility;
import tordarex.celockne.wlockface.comm.NetworkConfige;
import tordarex.celockne.wlockface.comm.OkHttpconn;
import tordarex.celockne.wlockface.comm.PreferenceUtility;
import tordarex.celockne.wlockface.faceprank.View.FaceView;

import se.simbio.encryption.Encryption;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds between starting an interstitial load and trying to show it. Only the
     * is_full "0" path uses it, so the ad gets six seconds to load.
     */
    private static int SPLASH_TIME_OUT = 6000;
    private Context context;
    /**
     * Stays false until the delay ends and is set back to false in tonextact. Ad failure callbacks
     * only move on while it is true; earlier failures are left to the show step after the delay.
     */
    private boolean isclkbtn = false;
    private PreferenceUtility preferenceUtility;
    private NetworkConfige networkConfige;
    private DialogUtility dialogUtility;
    private OkHttpconn okHttpconn;
    /**
     * key_pass and access_key_pass build the Encryption instance. access_key goes through
     * BaseDec.pri_comm and is then decrypted into access_key_dec, which becomes the prefix of the
     * settings request address.
     */
    private String key_pass;
    private Encryption encryption;
    private String encrypt;
    private String access_key;
    private String access_key_dec, access_key_pass;
    /**
     * Static, so the value outlives this instance. It is filled from the saved video_ad setting
     * after a successful response, and a non-empty value selects the app-open ad on the is_full
     * "2" path.
     */
    public static String App_Unit = "";
    /**
     * Held as a field so the callback object stays referenced while AppOpenAd.load runs.
     */
    AppOpenAd.AppOpenAdLoadCallback loadCallback;

    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context=SplashActivity.this;
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferenceUtility=new PreferenceUtility(context);
        networkConfige = new NetworkConfige(context);
        dialogUtility = new DialogUtility(context);
        okHttpconn = new OkHttpconn(context);

        access_key = Eta.riwpq;
        key_pass = FaceView.djsoal;
        access_key_pass = BaseDec.fhdkowi;
        packageName = getPackageName();

        byte[] ivBytes = new byte[16];
        encryption = BaseDec.encrylauncher(key_pass, access_key_pass, ivBytes);
        // Has to run after encryption is built and before the task starts, because doInBackground
        // reads access_key_dec.
        loadDecryptedSettings();


        // Without a network no dialog or task is started, so only the toast appears and the splash
        // does not move on by itself.
        if (networkConfige.isNetwork()) {
            // Whichever path the response selects hides this dialog again, right away or after the
            // ad flow ends.
            dialogUtility.showLoadingDialog();
            new connection().execute();
        } else {
            Toast.makeText(SplashActivity.this, "network is not available", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * decryptOrNull gives null instead of throwing when decryption fails. The result is saved to
     * preferences and also kept in access_key_dec for the request.
     */
    private void loadDecryptedSettings() {
        encrypt = BaseDec.pri_comm(access_key);
        access_key_dec = encryption.decryptOrNull(encrypt);
        preferenceUtility.setdecrypted(access_key_dec);
    }

    /**
     * The background step posts the request and saves the settings. The result field carries the
     * raw response to onPostExecute, or null when the answer was empty, refused or could not be
     * parsed.
     */
    public class connection extends AsyncTask<Void, Void, Void> {
        String result = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Parallel lists paired by index: here a single parameter, BaseConfig.SPLA_KEY,
            // carrying the package name.
            ArrayList<String> key = new ArrayList<>();
            ArrayList<String> val = new ArrayList<>();
            key.add(BaseConfig.SPLA_KEY);
            val.add(packageName);
            // The address is the decrypted base followed by BaseConfig.SPLASHA.
            result = okHttpconn.myOkRespose(access_key_dec+BaseConfig.SPLASHA, key, val);
            if (result != null) {
                try {
                    if (!result.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when a key is absent. Keys read before the missing one
                        // stay saved, and the catch below drops the answer like a refusal or an
                        // empty one, so the splash does not go on with the old stored values.
                        String success = jsonObject.getString("Success");

                        // The comparison ignores case, so "true" or "TRUE" is accepted as well.
                        if (success.equalsIgnoreCase("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The data array is saved as its JSON text, not as separate entries.
                            preferenceUtility.setMyresult(jsonArray.toString());
                            preferenceUtility.setInterstialads_id(jsonObject.getString("interstitial_ad"));
                            preferenceUtility.setBannerads_id(jsonObject.getString("banner_ad"));
                            preferenceUtility.setNativead(jsonObject.getString("native_id"));
                            preferenceUtility.setDisplay_ad_type(jsonObject.getString("display_ad_type"));
                            preferenceUtility.setPrivacy_link(jsonObject.getString("privacy_link"));
                            preferenceUtility.setAd_fail(jsonObject.getString("ad_fail"));
                            preferenceUtility.setNative_banner(jsonObject.getString("native_banner_ad"));
                            preferenceUtility.setFb_banner(jsonObject.getString("fb_bnr"));
                            preferenceUtility.setFb_inr(jsonObject.getString("fb_inr"));
                            preferenceUtility.setFb_native(jsonObject.getString("fb_ntv"));
                            preferenceUtility.setIs_banner(jsonObject.getString("is_banner"));
                            preferenceUtility.setIs_full(jsonObject.getString("is_full"));
                            preferenceUtility.setIs_native(jsonObject.getString("is_native"));
                            preferenceUtility.setIs_native_banner(jsonObject.getString("is_native_banner"));
                            preferenceUtility.setQ_small_img(jsonObject.getString("q_small_img"));
                            preferenceUtility.setQureurl(jsonObject.getString("q_link"));
                            preferenceUtility.setQ_large_img(jsonObject.getString("q_large_img"));
                            preferenceUtility.setAfs_1(jsonObject.getString("afs_1"));
                            preferenceUtility.setVideo_code(jsonObject.getString("video_ad"));
                            // App_Unit is read back from preferences right after video_ad is
                            // saved, so both hold the same value.
                            App_Unit=preferenceUtility.getVideo_code();
                        } else {
                            // A null result sends onPostExecute to its hide-and-toast branch.
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The response is parsed again here. Only a Success of "True" moves on; any answer
            // that doInBackground could not use is null here, and closes the loading dialog with a
            // toast.
            if (this.result != null) {
                if (!this.result.equalsIgnoreCase("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(this.result);
                        String success = jsonObject.getString("Success");
                        if (success.equalsIgnoreCase("True")) {
                            // is_full "0" means a delayed interstitial, "2" an app-open ad, and
                            // any other value goes straight on. Example: with is_full "2" and an
                            // empty video_ad, the dialog is hidden and tonextact runs at once.
                            if (preferenceUtility.getIs_full().equalsIgnoreCase("0")) {
                                // The load starts before the delay, so the show step after six
                                // seconds finds either a loaded ad or a failed one.
                                loadads();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A splash destroyed during the wait, as on rotation, can
                                        // no longer show a dialog, and its new instance goes on.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        dialogUtility.hideLoadingDialog();
                                        isclkbtn = true;

                                        // display_ad_type "0" shows the Audience Network
                                        // interstitial, "1" the Mobile Ads one, and "2" the
                                        // promotion dialog when q_large_img is set. Any other
                                        // value moves on. loadads only started a load for "0" and
                                        // "1".
                                        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                                            showintenstitialfb();
                                        } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                                            showintenstitialadmob();
                                        }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")) {
                                            if (!preferenceUtility.getQ_large_img().equalsIgnoreCase("")){
                                                maindialog();
                                            }else {
                                                tonextact();
                                            }
                                        } else {
                                            tonextact();
                                        }
                                    }
                                }, SPLASH_TIME_OUT);

                            }
                            else if (preferenceUtility.getIs_full().equalsIgnoreCase("2")){
                                if (!App_Unit.equalsIgnoreCase("")){
                                    // The loading dialog stays up here until the app-open ad is
                                    // dismissed or fails to load or show.
                                    appopadss();
                                }else {
                                    dialogUtility.hideLoadingDialog();
                                    tonextact();
                                }
                            }
                            else {
                                dialogUtility.hideLoadingDialog();
                                tonextact();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                dialogUtility.hideLoadingDialog();
                Toast.makeText(context, "Something Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads a portrait app-open ad for App_Unit and shows it as soon as it loads. Dismissal, a
     * show failure and a load failure each hide the loading dialog and open MainActivity, so the
     * splash moves on whichever way the ad ends.
     */
    private void appopadss() {
        try {

            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(final AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    ad.show(SplashActivity.this, new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            dialogUtility.hideLoadingDialog();
                            tonextact();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            dialogUtility.hideLoadingDialog();
                            tonextact();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    dialogUtility.hideLoadingDialog();
                    Log.e("AdmobBeta", "Error- " + loadAdError.toString());

                    tonextact();
                }
            };


            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(context, App_Unit, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only types "0" and "1" need an ad loaded ahead of time; type "2" uses the local promotion
     * dialog.
     */
    private void loadads() {
        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
            fbintialize();
        } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
            admobintialize();
        }
    }

    /**
     * Stays null unless admobintialize ran with a non-empty ad unit id.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * With an empty id nothing is created, and showintenstitialadmob treats that as no ad. Closing
     * a shown ad always moves on. A load failure moves on only when the delay has already ended,
     * since before then the show step handles it.
     */
    private void admobintialize() {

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

                    if (isclkbtn) {
                        tonextact();
                    }
                }
            });

            // Called after the listener is set, so a failure during this load reaches
            // onAdFailedToLoad.
            loadInterstitialAd();

        }
    }

    /**
     * Called only after isclkbtn is set true. Each case without a ready ad therefore moves on at
     * once, and a shown ad leaves the next step to onAdClosed.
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
     * Skips a new request while one is loading or an ad is already loaded, so repeated calls do
     * not restart the load. It relies on admobintialize having created mInterstitialAd whenever
     * the id is non-empty.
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
     * Clearing the flag first stops failure callbacks guarded by isclkbtn from opening
     * MainActivity again. finish removes the splash so Back does not return to it.
     */
    private void tonextact() {
        isclkbtn = false;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled, so btn_yes is the only way on. Tapping
     * the image opens the stored q_large_img value as a web address in a custom tab and leaves the
     * dialog in place.
     */
    private void maindialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_full2);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        ImageView card_click = dialog.findViewById(R.id.card_click);
        // The card shows a fixed bundled drawable, not an image from the response.
        card_click.setImageResource(R.drawable.i7);

        TextView btnplay = dialog.findViewById(R.id.btnplay);
        RelativeLayout rel_img = dialog.findViewById(R.id.rel_img);
        btnplay.setText("Win Game");

        // The shake animation runs on the container around the image, drawing attention to the
        // tappable card.
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        rel_img.startAnimation(animShake);

        card_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                // Pins the custom tab to a single browser package instead of letting the system
                // choose.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQ_large_img()));
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before tonextact finishes the activity that owns its
                // window.
                dialog.dismiss();
                tonextact();
            }
        });

        dialog.show();
    }

    /**
     * Stays null unless fbintialize ran with a non-empty fb_inr id.
     */
    InterstitialAd interstitialAdfb;
    /**
     * Set in onCreate before the task starts and read in doInBackground as the request value.
     */
    private String packageName;

    /**
     * Creates the interstitial and its listener only for type "0" with a non-empty id, then starts
     * the load. Dismissal always moves on; an error moves on only once the delay has ended, like
     * the Mobile Ads path.
     */
    private void fbintialize() {
        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
            if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
                interstitialAdfb = new InterstitialAd(SplashActivity.this, preferenceUtility.getFb_inr());

                // Saved in a field so loadInterstitialAdFB can attach it to the load
                // configuration.
                interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        tonextact();
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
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
                loadInterstitialAdFB();
            }
        }
    }

    /**
     * Loads only when the ad object exists and has not loaded yet, so a call without an earlier
     * fbintialize does nothing.
     */
    public void loadInterstitialAdFB() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {
            if (interstitialAdfb != null && !interstitialAdfb.isAdLoaded()) {
                interstitialAdfb.loadAd(interstitialAdfb.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }
    }

    /**
     * Set by fbintialize before the first load and passed to every load request.
     */
    private InterstitialAdListener interstitialAdListener;
    /**
     * Mirrors showintenstitialadmob. It runs after isclkbtn is true, so a missing id, a missing
     * object or an unloaded ad each move on at once, and a shown ad leaves the next step to
     * onInterstitialDismissed.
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



}
