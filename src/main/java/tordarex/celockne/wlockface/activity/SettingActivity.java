/*
 * A settings screen whose one button asks for confirmation and then opens the device's auto-start
 * permission page through AutoStartPermissionHelper. onCreate wires that button and, when
 * is_banner is "0", fills the top and bottom containers with banners from the source the stored ad
 * type picks: "0" for Facebook, "1" for AdMob, "2" for a local image that links to a stored URL.
 */
package tordarex.celockne.wlockface.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.NetworkConfige;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

public class SettingActivity extends AppCompatActivity {

    private LinearLayout adsbottom, adstop;
    /**
     * Reused for both Facebook banners, so after loadfb it refers to the top one only.
     */
    private AdView adViewbottomfb;
    Button btnstart;
    private PreferenceUtility preferenceUtility;
    private NetworkConfige networkConfige;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingact);
        getSupportActionBar().hide();
        context = this;
        preferenceUtility = new PreferenceUtility(context);
        networkConfige = new NetworkConfige(context);
        adsbottom = findViewById(R.id.setbottom);
        adstop = findViewById(R.id.settop);

        btnstart = findViewById(R.id.btnstart);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SetDialogs();
            }
        });

        // Type "2" styles only the bottom container; the top one stays empty in that case.
        if (preferenceUtility.getIs_banner().equalsIgnoreCase("0")) {
            if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")) {
                loadfb();
            } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")) {
                loadadmob();
            } else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")) {
                adsbottom.setBackgroundResource(R.drawable.ib4);
                // With no stored qureurl the bottom image would link nowhere, so the container is
                // hidden.
                if (!preferenceUtility.getQureurl().equalsIgnoreCase("")) {

                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
                            builder1.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent1 = builder1.build();
                            customTabsIntent1.intent.setPackage("com.android.chrome");
                            customTabsIntent1.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
                        }
                    });
                } else {
                    adsbottom.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadfb() {
        // An empty placement ID skips both banners.
        if (!preferenceUtility.getFb_banner().equalsIgnoreCase("")) {
            adViewbottomfb = new AdView(this, preferenceUtility.getFb_banner(), AdSize.BANNER_HEIGHT_50);
            adsbottom.addView(adViewbottomfb);
            adViewbottomfb.loadAd();
            // The top slot needs its own AdView because a view already added to the bottom
            // container cannot be added to a second parent.
            adViewbottomfb = new AdView(this, preferenceUtility.getFb_banner(), AdSize.BANNER_HEIGHT_50);
            adstop.addView(adViewbottomfb);
            adViewbottomfb.loadAd();
        }


    }

    private void loadadmob() {
        if (!preferenceUtility.getBannerads_id().equalsIgnoreCase("")) {
            // Each slot gets its own AdView and AdRequest with the same unit ID; each view starts
            // loading before it is added to its container.
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(preferenceUtility.getBannerads_id());
            AdRequest adRequestt = new AdRequest.Builder().build();
            mAdView.loadAd(adRequestt);
            adsbottom.addView(mAdView);

            com.google.android.gms.ads.AdView mAdViewTop = new com.google.android.gms.ads.AdView(context);
            mAdViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdViewTop.setAdUnitId(preferenceUtility.getBannerads_id());
            AdRequest adRequestT = new AdRequest.Builder().build();
            mAdViewTop.loadAd(adRequestT);
            adstop.addView(mAdViewTop);
        }
    }

    /**
     * The helper is queried only after OK, and it opens a settings page only when it reports one
     * available for this device.
     */
    public void SetDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("You Want to start Auto Start Permission?");

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception from the helper is caught and dropped, and the dialog is still
                // dismissed.
                try {
                    if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(SettingActivity.this)) {
                        AutoStartPermissionHelper.getInstance().getAutoStartPermission(SettingActivity.this);
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
