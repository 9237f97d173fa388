/*
 * Lets the user pick a birth date from year, month and day spinners and, after a tap on the
 * calculate button, works out the time elapsed from that date to now and opens ResultActivity with
 * the figures. A tap shows a two-second loading dialog. Then the stored ad type decides whether an
 * interstitial, a full-screen promo dialog or nothing comes first, and the paths lead on to
 * tonextact, which does the arithmetic. The isclkbtn flag is shared state: it lets the ad fallback
 * paths move on only after the button was pressed, and tonextact clears it. Results reach
 * ResultActivity through its static fields, which are written before that activity is started.
 */
package tordarex.celockne.wlockface.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.DialogUtility;
import tordarex.celockne.wlockface.comm.Mybannerads;
import tordarex.celockne.wlockface.comm.NetworkConfige;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

public class CalculateActivity extends AppCompatActivity {

    private LinearLayout adsbottom;
    private ImageView qq;
    /**
     * Today's year, zero-based month and day of month, filled in onCreate and used only to build
     * the date label.
     */
    private int yy;
    private int mm;
    private int dd;
    private Context context;
    private DialogUtility dialogUtility;
    private Mybannerads mybannerads;
    private PreferenceUtility preferenceUtility;
    private NetworkConfige networkConfige;

    /**
     * Set when the calculate button is tapped and cleared by tonextact. The ad fallback branches
     * and the Facebook load-error callback check it, so a failed or missing ad only moves on to
     * the result when the user has asked for it.
     */
    private boolean isclkbtn = false;

    private Spinner year, month, date;
    /**
     * Month values 1 to 12 as shown in the spinner; tonextact parses the chosen one and uses it
     * directly as the one-based month field of the date string.
     */
    static final String[] Months = new String[]{
            "1", "2", "3", "4", "5", "6", "7","8","9","10","11","12"};
    private TextView todaydate;
    private Button btncalculate;

    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so that
     * value indexes this array without shifting.
     */
    String daysname[] = {"","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

    /**
     * Created only when a Facebook placement id is stored, otherwise left null.
     */
    InterstitialAd interstitialAdfb;
    private InterstitialAdListener interstitialAdListener;
    AdRequest adRequest;
    /**
     * Created in admobinitialize only when an ad unit id is stored; the show and load methods
     * check the id first, so they skip this object whenever no id is stored.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);

        context = this;
        getSupportActionBar().hide();
        preferenceUtility = new PreferenceUtility(context);
        networkConfige = new NetworkConfige(context);
        dialogUtility = new DialogUtility(context);

        year =  findViewById(R.id.year);
        month =  findViewById(R.id.month);
        date =  findViewById(R.id.date);
        todaydate =  findViewById(R.id.todaydate);
        btncalculate =  findViewById(R.id.btncal);
        adsbottom =  findViewById(R.id.calbottom);

        mybannerads = new Mybannerads(context);
        // A banner is shown only when is_banner is "0". display_ad_type then picks the source: "0"
        // a Facebook banner, "1" an AdMob banner, "2" a local image that opens the stored URL.
        if(preferenceUtility.getIs_banner().equalsIgnoreCase("0")){
            if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                mybannerads.adfbbanner(adsbottom);
            }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                mybannerads.adadmobbanner(adsbottom);
            }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                adsbottom.setBackgroundResource(R.drawable.ib2);
                // With no stored URL the local banner would have nowhere to link to, so the strip
                // is hidden instead.
                if(!preferenceUtility.getQureurl().equalsIgnoreCase("")){
                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent = builder.build();
                            // Pins the custom tab to one fixed browser package instead of letting
                            // the system choose a browser.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));

                        }
                    });
                }else {
                    adsbottom.setVisibility(View.GONE);
                }
            }
        }

        // Interstitials are prepared here regardless of the banner switch, so one is already
        // loading by the time the user taps calculate. Type "2" needs no setup because its dialog
        // is built when needed.
        if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
            fbinitialize();
        }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
            admobinitialize();
        }

        qq = findViewById(R.id.imgqq);
        // The animated GIF link appears only when a URL is stored; otherwise its view is removed
        // from the layout.
        if(!preferenceUtility.getQureurl().equalsIgnoreCase("")){
            Glide.with(context)
                    .asGif()
                    .load(R.drawable.q4)
                    .into(qq);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
                }
            });
        }else {
            qq.setVisibility(View.GONE);
        }


        // Years run from 1900 up to and including the current year. A spinner that the user never
        // touches stays on its first entry, so the defaults are 1900, month 1 and day 1.
        ArrayList<String> yearselect = new ArrayList<>();
        Calendar mcal = Calendar.getInstance();
        int currentYear = mcal.get(Calendar.YEAR);
        for (int i = 1900; i <= currentYear; i++) {
            yearselect.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(context,
                R.layout.spin_item, yearselect);
        adapter_state
                .setDropDownViewResource(R.layout.drop_item);
        year.setAdapter(adapter_state);

        ArrayAdapter<String> adapterm = new ArrayAdapter<String>(context,
                R.layout.spin_item, Months);
        adapterm
                .setDropDownViewResource(R.layout.drop_item);
        month.setAdapter(adapterm);

        // Every month offers days 1 to 31; a day past the month's end is not blocked here and is
        // resolved later by the date parse.
        ArrayList<String> dateselect = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            dateselect.add(Integer.toString(i));
        }
        ArrayAdapter<String> adapterd = new ArrayAdapter<String>(context,
                R.layout.spin_item, dateselect);
        adapterd
                .setDropDownViewResource(R.layout.drop_item);
        date.setAdapter(adapterd);

        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK gives 1 to 7, matching daysname; for example, a Wednesday gives 4 and the
        // label starts with "Wednesday".
        String daydb = daysname[now.get(Calendar.DAY_OF_WEEK)];
        yy = now.get(Calendar.YEAR);
        mm = now.get(Calendar.MONTH); // Note: zero based!
        dd = now.get(Calendar.DAY_OF_MONTH);
        // Adds 1 to the zero-based month for display, so day 5 of month index 2 shows as "5-3-"
        // followed by the year.
        todaydate.setText(daydb+" "+dd+"-"+(mm+1)+"-"+yy);

        btncalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before showww runs, so the delayed branches know this run
                // came from a button tap.
                isclkbtn = true;
                showww();
            }
        });

    }


    /**
     * Builds the AdMob interstitial only when an ad unit id is stored, registers a listener and
     * starts loading at once. Closing a shown ad continues to the result. A load failure does
     * nothing here; it is handled later when showintenstitialadmob finds the ad not loaded.
     */
    private void admobinitialize() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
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
     * A loaded ad is shown, and the listener's onAdClosed then moves on. If the ad isn't loaded or
     * no id is stored, the method moves on at once, but only after a button tap.
     */
    private void showintenstitialadmob() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else {
                if(isclkbtn){
                    tonextact();
                }
            }
        }else {
            if(isclkbtn){
                tonextact();
            }
        }
    }
    /**
     * Same decision as the AdMob version, with an extra null check. The flow falls through to the
     * result when the id is empty, the ad object is missing or the ad hasn't loaded yet.
     */
    private void showintenstitialfb() {
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            if (interstitialAdfb != null) {
                if(interstitialAdfb.isAdLoaded()){
                    interstitialAdfb.show();
                }else {
                    if(isclkbtn){
                        tonextact();
                    }
                }
            }else {
                if(isclkbtn){
                    tonextact();
                }
            }
        }else{
            if(isclkbtn){
                tonextact();
            }
        }
    }
    /**
     * Requests a new ad only when none is loading or loaded, so repeated calls don't start
     * parallel requests. Whenever an id is stored, admobinitialize must have created the ad before
     * this runs.
     */
    public void loadInterstitialAd() {
        if(!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * onError also fires for load failures, which can happen before any tap. The isclkbtn check
     * keeps such an early error from opening the result by itself, while onInterstitialDismissed
     * always moves on.
     */
    private void fbinitialize() {
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            interstitialAdfb = new InterstitialAd(this, preferenceUtility.getFb_inr());
            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if(isclkbtn){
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
                    tonextact();
                }
            };
            loadInterstitialAdFB();
        }
    }
    /**
     * Shows a loading dialog for 2000 ms, then branches on display_ad_type. "0" goes to Facebook
     * and "1" to AdMob. "2" shows the full-screen promo when a large-image URL is stored, and goes
     * straight to the result otherwise. Any other value also goes straight to the result.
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
                if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                    showintenstitialfb();
                }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                    showintenstitialadmob();
                }else if(preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                    if(!preferenceUtility.getQ_large_img().equalsIgnoreCase("")){
                        maindialog();
                    }else {
                        tonextact();
                    }
                }else {
                    tonextact();
                }
            }
        }, 2000);
    }
    /**
     * The promo can't be cancelled with the back key, so its exit button is the way out, and that
     * button also continues to the result. Tapping the image opens the large-image URL in a custom
     * tab and leaves the dialog open.
     */
    private void maindialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_full);
        TextView exit = dialog.findViewById(R.id.btn_yes);
        ImageView card_click = dialog.findViewById(R.id.card_click);
        card_click.setImageResource(R.drawable.i2);
        card_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQ_large_img()));
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tonextact();
            }
        });
        dialog.show();
    }

    /**
     * Loads only when an id is stored, the ad object exists and no ad is loaded yet. The listener
     * is attached through the load config, so fbinitialize must build interstitialAdListener
     * before calling this.
     */
    public void loadInterstitialAdFB() {
        if(!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            if (interstitialAdfb != null) {
                if(!interstitialAdfb.isAdLoaded()){
                    interstitialAdfb.loadAd(
                            interstitialAdfb.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                }
            }
        }
    }

    /**
     * Clearing the flag first means a later error callback or fallback branch won't open the
     * result again unless the button is tapped again.
     */
    public void tonextact(){

        isclkbtn = false;

        try{
            // Spinner values are read as strings. Any exception in this block is caught by the
            // outer catch, which returns without opening the result screen.
            String age_year = year.getSelectedItem().toString();
            String age_date = date.getSelectedItem().toString();
            String age_month = month.getSelectedItem().toString();

            int a = Integer.parseInt(age_year);
            int b = Integer.parseInt(age_month);
            int c = Integer.parseInt(age_date);

            // Year and day come straight from the spinner strings, while the month uses the parsed
            // int, giving for example "1990-7-15". The default lenient parser accepts single-digit
            // fields and rolls invalid days forward, so day 31 in month 2 lands in early March.
            String str_date = age_year + "-" + b + "-" + age_date; //Created Old date for calculate difference;

            // Get Current Calendar Object
            Calendar mydate = Calendar.getInstance();

            //Required Date Format
            SimpleDateFormat myDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
            //Declare Date Object
            Date startDate = null;
            // A failed parse is only logged and leaves startDate null. Its first use below then
            // throws, and the outer catch ends the method.
            try {
                startDate = myDateFormat.parse(str_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            final long YEAR = 31536000;      // 1 Year = 12 Months = 365 Days = 31536000 Seconds...
            final long MONTH = 2628000;      // 1 Month = 365/12 Days = 2628000 Seconds...

            // Requested Time
            final long TIME_REQUESTED = mydate.getTime().getTime() / 1000;

            // Start Time
            final long START_TIME = startDate.getTime() / 1000;

            // difference Time
            final long DIFFERENCE_TIME = TIME_REQUESTED - START_TIME;

            // days/ yrs/months difference
            int yearPast = (int) (Math.round(DIFFERENCE_TIME) / YEAR);
            // Divides the time left after whole years by the 365/12-day month. For example, a
            // difference of 1,000,000,000 s gives 31 years (977,616,000 s) with 22,384,000 s left,
            // which is 8 months.
            int monthPast = (int) (Math.round(DIFFERENCE_TIME - (yearPast * YEAR)) / MONTH);

            // Day, hour and minute each hold the whole elapsed time in that unit, not a remainder
            // after the larger unit; 36 hours gives day 1, hour 36 and minutes 2160.
            long diff = new Date().getTime() - startDate.getTime();
            int day = (int) (diff/(1000*60*60*24));
            int hour = (int) (diff/(1000*60*60));
            int minutes = (int) (diff/(1000*60));
            long sec = diff / 1000;

            // This month difference ignores the day of month. From month index 2 of one year to
            // month index 0 two years later it gives (0 - 2) + 2*12 = 22.
            java.util.Date firstDate = Calendar.getInstance().getTime();
            Calendar start = new GregorianCalendar();
            start.setTime(startDate);

            Calendar end = new GregorianCalendar();
            end.setTime(firstDate);

            int monthsBetween = 0;
            monthsBetween += end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
            monthsBetween  += (end.get(Calendar.YEAR) - start.get(Calendar.YEAR))*12;

            // Folds any month count above 12 into whole years, capped at 100 passes.
            int loops = 0;
            while(loops<100 && monthPast > 12) {
                yearPast++;
                monthPast = monthPast - 12;
                loops++;
            }

            // Results go to ResultActivity through static fields. They are written before
            // startActivity, so the new screen reads the values from this run. resultMonth gets
            // the calendar month total, while resultAboutMonth gets the months left over after
            // whole years.
            try{
                ResultActivity.resultAboutYear = yearPast;//total year
                ResultActivity.resultAboutMonth = monthPast;//remaining months
                ResultActivity.resultYear = yearPast;
                ResultActivity.resultMonth = monthsBetween;
                ResultActivity.resultDay = day;
                ResultActivity.resultHour = hour;
                ResultActivity.resultMinute = minutes;
                ResultActivity.resultSecond = sec;
            }catch (Exception ex){
                ex.printStackTrace();
            }

            startActivity(new Intent(context, ResultActivity.class));
        }catch (Exception ex){
            return;
        }
    }
}
