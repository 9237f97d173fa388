/*
 * Runs the main screen that sets up, previews, starts and stops a camera-based lock-screen
 * service, and places ads around those actions. Button visibility follows two flags: SETUP, read
 * from the "myPref" preferences, and Login, which is forced off when the service isn't running.
 * Setup and preview need the camera permission flag, which is set only by the permission callback.
 * Start, stop, setup and preview also need a front camera. The guide button shows a loading
 * dialog, then an interstitial or a promo dialog, chosen by the stored display ad type, and then
 * opens GuideActivity.
 */
package tordarex.celockne.wlockface.faceprank;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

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
import tordarex.celockne.wlockface.faceprank.Service.Service_LockScreen;

public class FacePrankActivity extends AppCompatActivity {
    TextView tvMsg;
    Button btnStart, btnSetUp, btnStop, btnPreview,btnGuide;
    SharedPreferences sharedpreferences, prefs;
    SharedPreferences.Editor editor1, editor;
    /**
     * SetUp and Login are boxed Booleans, so each must be assigned before it is unboxed in an if.
     * Permition starts false and becomes true only in onRequestPermissionsResult.
     */
    Boolean SetUp, Permition = false, Login;

    InterstitialAd interstitialAdfb;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private InterstitialAdListener interstitialAdListener;

    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult ignores
     * results with any other code.
     */
    private int CAMERA_PERMISSION_CODE = 23;
    private Context context;
    private PreferenceUtility preferenceUtility;
    private LinearLayout adsbottom;
    private DialogUtility dialogUtility;
    private Mybannerads mybannerads;
    private RelativeLayout relqq;
    private NetworkConfige networkConfige;

    /**
     * Set only by a guide tap and cleared by tonextact. Fallback paths and the interstitial error
     * callback move on to GuideActivity only while it is true, so an ad that fails to load at
     * startup doesn't open the guide on its own.
     */
    private boolean isclkbtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceprank);
        // Asks for the camera right away so the callback can set Permition before setup or preview
        // is tapped.
        requestCameraPermission();
        context = this;
        getSupportActionBar().hide();
        Log.e("broadcast-isRu_Start","-"+isMyServiceRunning(Service_LockScreen.class));
        // Both "Passwords" handles point at the same file; editor1 is used only to clear
        // isScreenLockEnabled when the lock starts.
        sharedpreferences = getSharedPreferences("Passwords", Context.MODE_PRIVATE);
        editor1 = getSharedPreferences("Passwords", Context.MODE_PRIVATE).edit();

        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        // The stored LOGIN flag is trusted only while Service_LockScreen is actually running;
        // otherwise the screen shows the off state, but the stored value itself is left unchanged.
        Login = prefs.getBoolean("LOGIN", false);
        if (!isMyServiceRunning(Service_LockScreen.class)) {
            Login = false;
        }
        btnStart = findViewById(R.id.btnStart);
        btnSetUp = findViewById(R.id.btnSetUP);
        tvMsg = findViewById(R.id.tvMsg);
        btnStop = findViewById(R.id.btnStop);
        btnPreview = findViewById(R.id.btnPreview);
        TextView cameraText = findViewById(R.id.camera);
        btnGuide = findViewById(R.id.btnGuide);
        adsbottom = findViewById(R.id.prankbottom);
        preferenceUtility =new PreferenceUtility(this);
        networkConfige = new NetworkConfige(this);
        dialogUtility = new DialogUtility(this);
        mybannerads =new Mybannerads(context);


        // A banner appears only when is_banner is "0". Ad type "0" and "1" pick one of two banner
        // providers. Type "2" shows a local image that opens Qureurl in a custom tab, or hides the
        // strip when that URL is empty.
        if (preferenceUtility.getIs_banner().equalsIgnoreCase("0")){
            if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                mybannerads.adfbbanner(adsbottom);
            }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                mybannerads.adadmobbanner(adsbottom);
            }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                adsbottom.setBackgroundResource(R.drawable.ib3);
                if (!preferenceUtility.getQureurl().equalsIgnoreCase("")){
                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent = builder.build();
                            // setPackage pins the tab to the Chrome package, so launchUrl relies
                            // on that package being installed.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
                        }
                    });
                }else {
                    adsbottom.setVisibility(View.GONE);
                }

            }
        }

        // The interstitial for the same ad type is loaded now, so it may already be ready when the
        // guide is tapped. Any other type loads none.
        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
            fbinitialize();
        }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
            admobinitialize();
        }


        relqq = findViewById(R.id.rel_qq);
        // Like the banner strip, the rel_qq area is clickable only when Qureurl is non-empty and
        // is hidden otherwise.
        if (!preferenceUtility.getQureurl().equalsIgnoreCase("")){
            relqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
                }
            });
        }else{
            relqq.setVisibility(View.GONE);
        }

        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isclkbtn = true;
                showww();
            }
        });


        // Three UI states: not set up shows only the setup button. Set up with Login true shows
        // stop and the "on" message. Set up with Login false shows start and the "off" message.
        // onRestart repeats this block.
        SetUp = prefs.getBoolean("SETUP", false);
        if (SetUp) {
            if (Login) {
                btnStart.setVisibility(View.GONE);
                tvMsg.setText(getString(R.string.lock_on));
                tvMsg.setBackgroundResource(R.drawable.circle11);
                btnStop.setVisibility(View.VISIBLE);
            } else {
                btnStart.setVisibility(View.VISIBLE);
                tvMsg.setText(getString(R.string.lock_off));
                tvMsg.setBackgroundResource(R.drawable.circle11);
                btnStop.setVisibility(View.GONE);
            }
            btnSetUp.setVisibility(View.GONE);
        } else {
            btnSetUp.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        }

        btnSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission flag, the request is repeated and the camera hint is
                // revealed instead of opening the lock screen.
                if (!Permition) {
                    requestCameraPermission();
                    cameraText.setVisibility(View.VISIBLE);
                    Toast.makeText(FacePrankActivity.this, "Camera permission required", Toast.LENGTH_LONG).show();
                } else {
                    Boolean frontCam = checkCameraFront(FacePrankActivity.this);
                    if (frontCam) {
                        Intent intent = new Intent(FacePrankActivity.this, PrankLockScreenActivity.class);
                        // SETUP 1 opens PrankLockScreenActivity in setup mode; the preview button
                        // sends 0 instead.
                        intent.putExtra("SETUP", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FacePrankActivity.this,
                                "Front camera not available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this block is only printed, so the UI keeps its previous state
                // if the failure comes before the views are updated.
                try {
                    Boolean frontCam = checkCameraFront(FacePrankActivity.this);
                    if (frontCam) {

                        // commit writes synchronously, so the cleared flag is on disk before the
                        // service starts and may read it.
                        editor1.putBoolean("isScreenLockEnabled", false);
                        editor1.commit();

                        // Checked first so a second tap doesn't start the service again.
                        if (!isMyServiceRunning(Service_LockScreen.class)) {

                            startForegroundService(context, new Intent(FacePrankActivity.this, Service_LockScreen.class));
                        }
                        // LOGIN is persisted as well as held in memory, because onCreate reads it
                        // back on the next launch.
                        editor.putBoolean("LOGIN", true);
                        editor.commit();
                        Login = true;
                        tvMsg.setText(getString(R.string.lock_on));
                        tvMsg.setBackgroundResource(R.drawable.circle11);
                        btnStart.setVisibility(View.GONE);
                        btnStop.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(FacePrankActivity.this,
                                "Front camera not available.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping is also gated on a front camera; without one the service keeps running
                // and only a toast appears.
                Boolean frontCam = checkCameraFront(FacePrankActivity.this);
                if (frontCam) {
                    if (isMyServiceRunning(Service_LockScreen.class)) {
                        stopService(new Intent(FacePrankActivity.this, Service_LockScreen.class));
                    }
                    editor.putBoolean("LOGIN", false);
                    editor.commit();
                    Login = false;
                    tvMsg.setText(getString(R.string.lock_off));
                    tvMsg.setBackgroundResource(R.drawable.circle11);
                    btnStart.setVisibility(View.VISIBLE);
                    btnStop.setVisibility(View.GONE);
                } else {
                    Toast.makeText(FacePrankActivity.this,
                            "Front camera not available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Permition) {
                    requestCameraPermission();
                    Toast.makeText(FacePrankActivity.this, "Camera permission required", Toast.LENGTH_SHORT).show();
                } else {
                    Boolean frontCam = checkCameraFront(FacePrankActivity.this);
                    if (frontCam) {
                        Intent intent = new Intent(FacePrankActivity.this, PrankLockScreenActivity.class);
                        intent.putExtra("SETUP", 0);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FacePrankActivity.this,
                                "Front camera not available.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * The guide flow waits 2000 ms behind a loading dialog, then branches on the display ad type.
     * "0" and "1" try their interstitial; "2" shows the promo dialog when Q_small_img is set, or
     * goes straight on; any other value goes straight to GuideActivity.
     */
    private void showww() {
        dialogUtility.showLoadingDialog();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen destroyed during the wait, as on rotation, can no longer show a dialog.
                if (isDestroyed()) {
                    return;
                }
                dialogUtility.hideLoadingDialog();
                if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                    showintenstitialfb();
                }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                    showintenstitialadmob();
                }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                    // Q_small_img is used as the link for the promo dialog's image, not as an
                    // image source; the image itself is a local drawable.
                    if (!preferenceUtility.getQ_small_img().equalsIgnoreCase("")){
                        maindialog();
                    }else{
                        tonextact();
                    }
                }else{
                    tonextact();
                }

            }
        }, 2000);
    }

    /**
     * Full-screen and not cancelable, so the back key can't close it. Only the btn_yes view
     * dismisses it and continues to GuideActivity, while tapping the image opens the Q_small_img
     * link and leaves the dialog up.
     */
    private void maindialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_full);
        final TextView back = dialog.findViewById(R.id.btn_yes);

        ImageView cardClick = dialog.findViewById(R.id.card_click);
        cardClick.setImageResource(R.drawable.i1);

        cardClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQ_small_img()));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tonextact();
            }
        });

        dialog.show();
    }

    /**
     * With an empty unit id, mInterstitialAd stays null and no load happens. showintenstitialadmob
     * then falls through to GuideActivity.
     */
    private void admobinitialize() {
        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(preferenceUtility.getInterstialads_id());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing a shown ad always continues to the guide, whether or not isclkbtn is
                    // set.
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
     * The listener is built before loadInterstitialAdFB runs because the load config attaches it;
     * a null listener there would leave dismiss and error unhandled.
     */
    private void fbinitialize() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            interstitialAdfb = new InterstitialAd(this, preferenceUtility.getFb_inr());
            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // As with the other provider, dismissal always continues to GuideActivity.
                    tonextact();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Errors also arrive from the startup load, when no guide tap happened, so
                    // navigation here depends on isclkbtn.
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

    /**
     * Shows the ad only when it exists and has finished loading. Every other case, including an
     * empty unit id, goes on to GuideActivity if the guide was tapped.
     */
    private void showintenstitialadmob() {
       if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
           if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
               mInterstitialAd.show();
           } else {
               if (isclkbtn) {
                   tonextact();
               }

           }
       }else{
           if (isclkbtn) {
               tonextact();
           }
       }
    }

    /**
     * The isLoading and isLoaded checks stop a duplicate request. mInterstitialAd must be non-null
     * here; admobinitialize, its only caller in this class, creates it just before the call.
     */
    public void loadInterstitialAd() {
        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Same decision as the other provider: show if loaded, otherwise continue to the guide only
     * after a guide tap. A null ad object is treated like an unloaded one.
     */
    private void showintenstitialfb() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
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
        }else{
            if (isclkbtn) {
                tonextact();
            }
        }
    }

    /**
     * Skips the request when the ad is missing or already loaded. The listener is attached through
     * the load config, not set on the ad itself.
     */
    public void loadInterstitialAdFB() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            if (interstitialAdfb != null) {
                if (!interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.loadAd(interstitialAdfb.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                }
            }
        }

    }

    private void tonextact() {
        // Clearing the flag first means a later error callback or fallback check won't open
        // GuideActivity a second time for the same tap.
        isclkbtn = false;
        startActivity(new Intent(FacePrankActivity.this, GuideActivity.class));
    }

    /**
     * Reapplies the button state when the user returns, for example from PrankLockScreenActivity
     * after setup, which may have changed SETUP. Login is the in-memory value and isn't rechecked
     * against the running service here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("OnRestart", "onRestart: ");
        SetUp = prefs.getBoolean("SETUP", false);
        if (SetUp) {
            if (Login) {
                btnStart.setVisibility(View.GONE);
                tvMsg.setText(getString(R.string.lock_on));
                tvMsg.setBackgroundResource(R.drawable.circle11);
                btnStop.setVisibility(View.VISIBLE);
            } else {
                btnStart.setVisibility(View.VISIBLE);
                tvMsg.setText(getString(R.string.lock_off));
                tvMsg.setBackgroundResource(R.drawable.circle11);
                btnStop.setVisibility(View.GONE);
            }
            btnSetUp.setVisibility(View.GONE);
        } else {
            btnSetUp.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by fully qualified class name. getRunningServices is deprecated since API 26 and
     * there reports mostly the caller's own services, which is enough for a service of this app.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * From API 26 a background start needs startForegroundService, after which the service must
     * call startForeground soon or the system stops it. Older versions use plain startService.
     */
    public void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Checks only for the front-camera system feature; it says nothing about the camera
     * permission.
     */
    public static boolean checkCameraFront(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    private void requestCameraPermission() {
        // The rationale toast appears only after an earlier denial, but the request itself is made
        // every time.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, "Reqired Camera Access", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // Only the first result is read because only CAMERA is requested. An empty array, as
            // when the request is interrupted, counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Permition = true;
            } else {
                Permition = false;
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
