/*
 * Takes a photo from the camera or the gallery, sends it as a JPEG to a remote face detection
 * service on a background task, and shows an estimated age, a gender and a glasses label for one
 * face. A picture arrives in onActivityResult, identificaFaccia encodes it and starts
 * DetectionTask, and its onPostExecute passes the faces to setUiAfterDetection; when several faces
 * come back, a selection dialog opens and onDismiss finishes the work for the face that was
 * picked. The static mBitmap carries the picture between these steps and is set to null once a
 * thumbnail has been cut from it. Apart from detection, onCreate sets up banner and interstitial
 * ads from stored preferences. Pressing back goes through a two-second loading dialog and then an
 * interstitial or a promo dialog before tonextact closes the screen.
 */
package tordarex.celockne.wlockface.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.FaceServiceRestClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.Glasses;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tordarex.celockne.wlockface.LockList.ImageHelper;
import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.adpter.FaceListAdapter;
import tordarex.celockne.wlockface.comm.BaseConfig;
import tordarex.celockne.wlockface.comm.DialogUtility;
import tordarex.celockne.wlockface.comm.Mybannerads;
import tordarex.celockne.wlockface.comm.NetworkConfige;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

/**
 * Also acts as the dismiss listener of the face selection dialog, so onDismiss below runs each
 * time that dialog closes.
 */
public class PhotoDetectActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private Context context;

    ImageView imgFoto;
    TextView txtEta, txtSesso;
    ImageButton bttnScattaFoto,bttnCaricaFoto;
    /**
     * Set only by onBackPressed and cleared by tonextact. The ad failure and not-ready paths close
     * the screen only while it is true, so an interstitial that fails to load in the background
     * before back is pressed leaves the screen open.
     */
    private boolean isclkbtn = false;
    /**
     * Set by a back press and by onDestroy; DetectionTask.onPostExecute skips all UI work while it
     * is true, so a detection that finishes late does not touch a screen that is leaving.
     */
    private boolean isback = false;
    ProgressDialog mProgressDialog;
    /**
     * True after a single face, or a face picked from the dialog, has been shown; false when a
     * successful call found no face.
     */
    public boolean facciaIndividuata = false;
    /**
     * Static, so it outlives this instance; onCreate clears it, and each gallery pick or camera
     * capture sets it to that image URI's path.
     */
    public static String path_originale = "";
    private Uri mImageUri;
    /**
     * Static glasses label written by etiOcchiali after a face is shown; onCreate resets it to
     * empty.
     */
    public static String tratti = "";
    /**
     * Static picture being analysed. It is set from the gallery drawable or the camera extra, may
     * be replaced in identificaFaccia, is read to draw rectangles and cut thumbnails, and is set
     * to null once a face's thumbnail is made.
     */
    public static Bitmap mBitmap;
    /**
     * Face selection dialog built by ContentDialogSelezioneFaccia_Visualizza; a tap on a list row
     * closes it.
     */
    public static Dialog dialog;
    /**
     * Passes the tapped Face from the list click handler to onDismiss, which reads index 0 and
     * clears the list.
     */
    public ArrayList<Face> listaFacciaSelezionata;
    ListView listView;
    private DialogUtility dialogUtility;
    private NetworkConfige networkConfige;

    private LinearLayout adsbottom;
    private Mybannerads mybannerads;
    private PreferenceUtility preferenceUtility;

    AdRequest adRequest;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private RelativeLayout relqq;

    InterstitialAd interstitialAdfb;
    private InterstitialAdListener interstitialAdListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detect);

        getSupportActionBar().hide();
        context = this;

        adsbottom = findViewById(R.id.photobottom);
        mybannerads = new Mybannerads(context);
        preferenceUtility = new PreferenceUtility(context);
        networkConfige = new NetworkConfige(context);
        dialogUtility = new DialogUtility(context);

        // Banners appear only when getIs_banner equals "0", ignoring case; any other value leaves
        // adsbottom as the layout defines it. Ad type "0" loads a Facebook banner, "1" an AdMob
        // banner, and "2" a local image that opens getQureurl in a Chrome custom tab, or hides the
        // bar when that URL is empty.
        if (!preferenceUtility.getIs_banner().equalsIgnoreCase("0")){

        }else {
            if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                mybannerads.adfbbanner(adsbottom);
            }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                mybannerads.adadmobbanner(adsbottom);
            }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                adsbottom.setBackgroundResource(R.drawable.ib1);
                if (!preferenceUtility.getQureurl().equalsIgnoreCase("")){
                    adsbottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent customTabsIntent = builder.build();
                            // Pins the tab to the Chrome package instead of letting the system
                            // pick a browser.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
                        }
                    });
                }else {
                    adsbottom.setVisibility(View.GONE);
                }
            }
        }

        // The interstitial is created and loaded here so that it can be ready by the time back is
        // pressed. Ad type "2" or any other value creates no interstitial, and showww then takes
        // the dialog or the direct finish branch.
        if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
            fbinitialize();
        }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
            admobintialize();
        }

        relqq = findViewById(R.id.rel_qq);
        // The rel_qq area opens getQ_small_img as a URL in a Chrome custom tab when that
        // preference is non-empty; otherwise the area is hidden.
        if (!preferenceUtility.getQ_small_img().equalsIgnoreCase("")){
            relqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQ_small_img()));
                }
            });
        }else {
            relqq.setVisibility(View.GONE);
        }



        listaFacciaSelezionata = new ArrayList<>();
        mProgressDialog = new ProgressDialog(context);
        // Not cancelable while detection runs. onPostExecute makes it cancelable again.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle("LOADING...");

        imgFoto = findViewById(R.id.imgFoto);
        txtEta = findViewById(R.id.txtEta);
        txtSesso = findViewById(R.id.txtSesso);
        bttnScattaFoto = findViewById(R.id.bttnScattaFoto);
        bttnCaricaFoto = findViewById(R.id.bttnCaricaFoto);

        // Placeholders that stay until a detection fills in age and gender.
        txtEta.setText("?");
        txtSesso.setText("?");

        // These statics outlive earlier instances of this screen, so each new screen starts with a
        // cleared path and glasses label.
        PhotoDetectActivity.path_originale = "";
        PhotoDetectActivity.tratti = "";
    }
    /**
     * Marking the screen as leaving stops a detection still in flight from updating views in
     * onPostExecute.
     */
    protected void onDestroy() {
        super.onDestroy();
        isback = true;
    }

    /**
     * Runs only when the Facebook interstitial id is non-empty. The listener closes the screen
     * when the ad is dismissed, and on a load or show error it closes the screen only if back was
     * already pressed. The other callbacks do nothing.
     */
    private void fbinitialize() {
        {
            if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")) {

                interstitialAdfb = new InterstitialAd(PhotoDetectActivity.this, preferenceUtility.getFb_inr());
                interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        tonextact();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback

                        if (isclkbtn){
                            tonextact();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                loadInterstitialAdFB();
            }
        }
    }

    /**
     * AdMob counterpart of fbinitialize: with a non-empty unit id it creates the interstitial,
     * closes the screen when the ad closes, and on a load failure closes the screen only after a
     * back press.
     */
    private void admobintialize() {
        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(PhotoDetectActivity.this);
            mInterstitialAd.setAdUnitId(preferenceUtility.getInterstialads_id());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    tonextact();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    if (isclkbtn){
                        tonextact();
                    }
                }
            });

            loadInterstitialAd();
        }
    }

    /**
     * Back does not finish at once. Both flags are set first, so that every later ad callback or
     * fallback branch ends in tonextact.
     */
    @Override
    public void onBackPressed() {
        isback = true;
        isclkbtn = true;
        showww();
    }

    /**
     * Shows a loading dialog for 2000 ms, then picks the exit path by ad type: "0" Facebook
     * interstitial, "1" AdMob interstitial, "2" the promo dialog when a URL is set, or otherwise
     * an immediate finish.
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
                if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("0")){
                    showintenstitialfb();
                }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("1")){
                    showintenstitialadmob();
                }else if (preferenceUtility.getDisplay_ad_type().equalsIgnoreCase("2")){
                    if (!preferenceUtility.getQureurl().equalsIgnoreCase("")){
                        maindialog();
                    }else {
                        tonextact();
                    }
                }else {
                    tonextact();
                }
            }
        },2000);
    }

    /**
     * Full-screen, non-cancelable promo dialog. Tapping the image opens getQureurl in a Chrome
     * custom tab and keeps the dialog open; btn_yes closes it and finishes the screen. It uses a
     * local Dialog, separate from the static dialog field.
     */
    private void maindialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_full);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);

        ImageView card_click = dialog.findViewById(R.id.card_click);
        card_click.setImageResource(R.drawable.i5);
        card_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(context.getResources().getColor(R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(preferenceUtility.getQureurl()));
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tonextact();
            }
        });
        dialog.show();
    }

    /**
     * showww calls this only for ad type "1", and for that type admobintialize has created
     * mInterstitialAd whenever the unit id is non-empty, which is the case this branch checks.
     * When the ad is not loaded or the id is empty, the screen closes directly.
     */
    private void showintenstitialadmob() {
        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else {
                if (isclkbtn){
                    tonextact();
                }
            }
        }else {
            if (isclkbtn){
                tonextact();
            }
        }
    }

    /**
     * Starts a request only when the ad is neither loading nor loaded, so repeated calls never
     * queue a second request.
     */
    public void loadInterstitialAd() {

        if (!preferenceUtility.getInterstialads_id().equalsIgnoreCase("")){
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder()

                        .build();

                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Shows the Facebook interstitial when it is loaded; its listener then finishes the screen on
     * dismissal. A missing id, a null ad or an ad that is not loaded falls back to finishing
     * straight away.
     */
    private void showintenstitialfb() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            if (interstitialAdfb != null) {

                if (interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.show();
                }else {
                    if (isclkbtn){
                        tonextact();
                    }
                }
            }else {
                if (isclkbtn){
                    tonextact();
                }
            }
        }else {
            if (isclkbtn){
                tonextact();
            }
        }
    }

    /**
     * Loads only when no ad is loaded yet. The listener is attached through the load config, so
     * the callbacks set up in fbinitialize apply to this load.
     */
    public void loadInterstitialAdFB() {
        if (!preferenceUtility.getFb_inr().equalsIgnoreCase("")){
            if (interstitialAdfb != null && !interstitialAdfb.isAdLoaded()){
                interstitialAdfb.loadAd(interstitialAdfb.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }
    }

    /**
     * In full-scan mode, when the age from the full scan and this age differ by 4 or more, the two
     * are averaged and the result truncated. Example: full scan 30, this age 22, difference 8, so
     * (30+22)/2 = 26. With 30 and 23 the average is 26.5, truncated to 26. With 30 and 27 the
     * difference is 3 and 27 is kept.
     */
    private int verificoEtaDaUtilizzare(int etaAlInizio, boolean modalitScansioneCompleta) {
        int etaUtilizzata = etaAlInizio;
        if (modalitScansioneCompleta) {
            if (Math.abs(MainActivity2.etaScansioneCompleta.etaAnni - etaAlInizio) >= 4)
                etaUtilizzata = (int) ((double) (MainActivity2.etaScansioneCompleta.etaAnni + etaAlInizio)/2.0);
        }
        return etaUtilizzata;
    }

    /**
     * Clears the back flag before finishing, so a late ad callback sees it as false and does not
     * call finish again.
     */
    private void tonextact() {
        isclkbtn = false;
        finish();
    }


    /**
     * Rotates around the origin with a filtered matrix. createBitmap returns a new bitmap sized to
     * the rotated bounds, so 90 degrees swaps width and height.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }



    public void bttnCaricaFoto_Click(View v)
    {
        caricaFoto();
    }

    /**
     * Opens a chooser for any image content; the pick comes back in onActivityResult under request
     * code 100.
     */
    public void caricaFoto()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getApplicationContext().getString(R.string.contentdialogselezione_titolo)),100);
    }

    public void bttnScattaFoto_Click(View v)
    {
        // When either permission that haPermessiFoto checks is missing, both are requested with
        // code 111.
        if (haPermessiFoto()) {
            scattaFoto();
        }
        else
        {
            ActivityCompat.requestPermissions(PhotoDetectActivity.this, new String []{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 111);
        }
    }

    /**
     * Camera permission is needed, and below Android 10 storage permission too, to save the
     * capture to the media store.
     */
    private boolean haPermessiFoto()
    {
        return ContextCompat.checkSelfPermission(PhotoDetectActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(PhotoDetectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Without a camera feature, a toast is shown; any exception from starting the capture is only
     * printed.
     */
    private void scattaFoto()
    {
        try
        {
            if(isDeviceSupportCamera()) dispatchTakePictureIntent();
            else Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_nocamera), Toast.LENGTH_SHORT).show();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(requestCode == 111)
        {
            // Checks the live permission state rather than grantResults. If still denied, it asks
            // again with the same code, unless the denial was final and the system would refuse
            // again at once.
            if (haPermessiFoto())
            {
                scattaFoto();
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoDetectActivity.this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(PhotoDetectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(PhotoDetectActivity.this, new String []{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 111);
            }
        }
    }

    /**
     * FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera takes the
     * toast branch in scattaFoto.
     */
    private boolean isDeviceSupportCamera()
    {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * No output URI is passed, so the camera app returns only a small bitmap in the "data" extra,
     * which is read under request code 1. When no app handles the intent, nothing happens.
     */
    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(takePictureIntent, 1);
        }
    }

    /**
     * Saves the bitmap to the media store under the title "Title" and turns the returned content
     * URI string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the legacy file path column from the first row the provider returns for this URI.
     */
    public String getRealPathFromURI(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Code 100 is a gallery pick, 1 is a camera capture; both store the bitmap, URI and path and
     * then start detection. A canceled capture is silent, and other capture results show a failure
     * toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        try
        {
            if(requestCode == 100)
            {
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        Uri itemSelected = intent.getData();
                        if(itemSelected != null)
                        {
                            getPathFromURI(itemSelected);
                            imgFoto.setImageURI(itemSelected);
                            // The bitmap is taken from the drawable that setImageURI decoded. If
                            // the drawable is not a BitmapDrawable, the cast throws and the inner
                            // catch shows the error toast.
                            PhotoDetectActivity.mBitmap = ((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                            mImageUri = itemSelected;
                            PhotoDetectActivity.path_originale = itemSelected.getPath();
                            identificaFaccia();
                        }
                    }
                    catch(Exception e)
                    {
                        try{Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_errore), Toast.LENGTH_SHORT).show();}
                        catch (Exception ex){ex.printStackTrace();}
                    }
                }
            }
            else if (requestCode != 100)
            {
                // The bitmap is the camera's thumbnail from the "data" extra. It is saved to the
                // media store first, so that identificaFaccia has a URI to reload from.
                if(requestCode == 1 && resultCode == RESULT_OK)
                {
                    PhotoDetectActivity.mBitmap = (Bitmap)intent.getExtras().get("data");
                    Uri tempUri = getImageUri(getApplicationContext(), PhotoDetectActivity.mBitmap);
                    PhotoDetectActivity.path_originale = tempUri.getPath();
                    mImageUri = tempUri;
                    imgFoto.setImageBitmap(PhotoDetectActivity.mBitmap);
                    identificaFaccia();
                }
                else
                {
                    if(resultCode != RESULT_CANCELED)
                    {
                        Toast.makeText(getApplicationContext(),"Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                if (requestCode == 0)
                {
                    mImageUri = intent.getData();
                    PhotoDetectActivity.mBitmap = ImageHelper.loadSizeLimitedBitmapFromUri(
                            mImageUri, getContentResolver());
                    if (PhotoDetectActivity.mBitmap != null) {
                        ImageView imageView = findViewById(R.id.image);
                        imageView.setImageBitmap(PhotoDetectActivity.mBitmap);
                    }
                    ListView listView = findViewById(R.id.list_detected_faces);
                    listView.setAdapter(new FaceListAdapter(this, null));
                    setInfo("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the provider gives no cursor, no row, or no path column; the cursor is
     * closed whenever one was returned.
     */
    public String getPathFromURI(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        String realPath = null;
        // A provider may answer with no cursor, or with one that lacks the legacy path column.
        if (cursor != null)
        {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column >= 0)
            {
                realPath = cursor.getString(column);
            }
            cursor.close();
        }
        return realPath;
    }

    /**
     * A side over 500 px makes the picture reload from mImageUri through ImageHelper; for example
     * 1200x800 is reloaded, while 400x500 is kept because 500 is not over the limit. The bitmap is
     * then encoded as JPEG at quality 100 into memory, and the bytes go to DetectionTask only when
     * the network check passes.
     */
    private void identificaFaccia()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (PhotoDetectActivity.mBitmap.getWidth() > 500 || PhotoDetectActivity.mBitmap.getHeight() > 500)
        {
            PhotoDetectActivity.mBitmap = ImageHelper.
                    loadSizeLimitedBitmapFromUri(mImageUri, context.getContentResolver());
        }

        PhotoDetectActivity.mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        if (networkConfige.isNetwork()){
            new DetectionTask().execute(new ByteArrayInputStream(bos.toByteArray()));
        }else {
            Toast.makeText(context, "Please Check Your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the "si" label when passed false. Callers pass false when the detected glasses type
     * is anything other than NoGlasses, so a face wearing glasses gets the "si" string.
     */
    private String etiOcchiali(boolean haveOcc)
    {
        if (!haveOcc)
        {
            return getApplicationContext().getString(R.string.attributi_occhiali_si);
        }
        else
        {
            return getApplicationContext().getString(R.string.attributi_occhiali_no);
        }
    }

    /**
     * Picks the male or female label resource from a flag that callers compute by comparing the
     * gender string with "male".
     */
    private String etiUomoDonna(boolean male)
    {
        if (male)
        {
            return getApplicationContext().getString(R.string.attributi_sesso_maschio);
        }
        else
        {
            return getApplicationContext().getString(R.string.attributi_sesso_femmina);
        }
    }


    /**
     * Called only after a successful detection that is still wanted. A null result or zero faces
     * gives the no-face toast; one face is shown directly; two or more open the selection dialog.
     * The dialog path keeps mBitmap so that onDismiss can cut the chosen face.
     */
    public void setUiAfterDetection(Face[] result, boolean succeeded) {
        mProgressDialog.setCancelable(true);
        mProgressDialog.dismiss();
        if (succeeded) {
            String logtxt = "0 face detected";
            if (result != null) {
                logtxt = result.length + " face" +
                        (result.length != 1 ? "s" : "") + " detected";
                // Rectangles are drawn on the full picture first; a single face then replaces this
                // with its thumbnail.
                Bitmap bitmap = ImageHelper.drawFaceRectanglesOnBitmap(mBitmap, result, true);
                if (bitmap != null) {
                    if (imgFoto != null) {
                        imgFoto.setImageBitmap(bitmap);
                    }
                }
                if (result.length == 1)
                {
                    try {
                        facciaIndividuata = true;
                        Bitmap faceThumbnail = ImageHelper.
                                generateFaceThumbnail(mBitmap,
                                        result[0].faceRectangle);
                        if (faceThumbnail != null){
                            if (imgFoto != null) {
                                imgFoto.setImageBitmap(faceThumbnail);
                            }
                        }
                        // Lowers the service's age by 5 above 30 and by 3 otherwise. Example: 42.7
                        // truncates to 42 and becomes 37, while 30 becomes 27, since 30 is not
                        // above 30. The result is then checked against the full-scan age.
                        int eta = (int) result[0].faceAttributes.age;
                        if(eta > 30)eta = eta - 5;
                        else eta = eta - 3;
                        eta = verificoEtaDaUtilizzare(eta,MainActivity2.modalitScansioneCompleta);
                        txtEta.setText(String.valueOf(eta));
                        boolean maschio = String.valueOf(result[0].faceAttributes.gender).equals("male");
                        txtSesso.setText(etiUomoDonna(maschio));
                        boolean occhiali = result[0].faceAttributes.glasses == Glasses.NoGlasses;
                        PhotoDetectActivity.tratti = etiOcchiali(occhiali);

                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                    // Released once the thumbnail is cut, so the next picture starts fresh.
                    PhotoDetectActivity.mBitmap = null;
                } else {

                    // This branch already excludes exactly one face, so the condition is true only
                    // for an empty result.
                    if (result.length <= 1) {

                        facciaIndividuata = false;
                        PhotoDetectActivity.mBitmap = null;
                        Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_nessunafaccia), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        ContentDialogSelezioneFaccia_Visualizza(result);
                    }
                }
            } else {
                facciaIndividuata = false;
                PhotoDetectActivity.mBitmap = null;
                Toast.makeText(this, context.getString(R.string.PageSelezionaFoto_nessunafaccia), Toast.LENGTH_SHORT).show();
            }
            setInfo(logtxt);
        }
        // Cleared after every detection, so the next picture must set a new URI before
        // identificaFaccia can reload it.
        mImageUri = null;
    }

    /**
     * The dialog cannot be canceled, so it closes only through a row tap; this activity's
     * onDismiss then reads the chosen face.
     */
    public void ContentDialogSelezioneFaccia_Visualizza(Face[]result)
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.contentdialog_selezionefaccia);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle(getApplicationContext().getString(R.string.contentdialogselezione_titolo));
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        FaceListAdapter faceListAdapter = new FaceListAdapter(this, result);
        listView = dialog.findViewById(R.id.list_detected_faces);
        listView.setAdapter(faceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
                // The face is queued before dismiss, because dismiss triggers onDismiss, which
                // expects it in the list.
                listaFacciaSelezionata.add(result[position]);

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Does work only when a face was queued by a row tap. It cuts the thumbnail from mBitmap and
     * then fills age, gender and the glasses label with the same age rules as the single-face
     * path.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(listaFacciaSelezionata.size() > 0)
        {
            boolean maschio, occhiali;
            Face f = listaFacciaSelezionata.get(0);
            // Clearing right after reading makes each selection apply once; a later dismiss with
            // nothing queued does nothing.
            listaFacciaSelezionata.clear();
            facciaIndividuata = true;
            try
            {
                Bitmap faceThumbnail = ImageHelper.generateFaceThumbnail(mBitmap,f.faceRectangle);

                imgFoto.setImageBitmap(faceThumbnail);
                // Set to null only when the thumbnail succeeds; on an IOException the picture
                // stays, and the text fields are still filled.
                PhotoDetectActivity.mBitmap = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            int eta = (int) f.faceAttributes.age;
            if(eta > 30)eta = eta - 5;
            else eta = eta - 3;
            eta = verificoEtaDaUtilizzare(eta,MainActivity2.modalitScansioneCompleta);
            txtEta.setText(String.valueOf(eta));
            maschio = String.valueOf(f.faceAttributes.gender).equals("male");
            txtSesso.setText(etiUomoDonna(maschio));
            occhiali = f.faceAttributes.glasses == Glasses.NoGlasses;
            PhotoDetectActivity.tratti = etiOcchiali(occhiali);
        }
    }

    public void setInfo(String info)
    {

    }

    /**
     * Runs the detection call off the main thread. The progress dialog is shown before the call,
     * gets the status text while it runs, and is closed by setUiAfterDetection on success.
     */
    private class DetectionTask extends AsyncTask<InputStream, String, Face[]>
    {

        /**
         * Turned false by any exception in the call; onPostExecute then skips the UI update and
         * leaves the error text in the dialog.
         */
        private boolean mSucceed = true;

        public Face[] doInBackground(InputStream... params)
        {
            // The client is built for each task from the endpoint and key in BaseConfig.
            FaceServiceClient faceServiceClient = new FaceServiceRestClient(BaseConfig.FACEURL, BaseConfig.FACE_KEY);
            try
            {
                publishProgress("Detecting...");
                // Only the first stream is used. Age, gender, smile, glasses and facial hair are
                // requested, but only age, gender, glasses and the face rectangle are read by this
                // screen.
                Face[] result = faceServiceClient.detect(params[0], true, true, new FaceServiceClient.FaceAttributeType[] {FaceServiceClient.FaceAttributeType.Age,FaceServiceClient.FaceAttributeType.Gender,FaceServiceClient.FaceAttributeType.Smile,FaceServiceClient.FaceAttributeType.Glasses,FaceServiceClient.FaceAttributeType.FacialHair });
                return result;
            }
            catch (Exception e)
            {
                mSucceed = false;
                publishProgress(e.getMessage());
                return null;
            }
        }

        protected void onPreExecute()
        {
            mProgressDialog.show();
        }

        /**
         * Each message, "Detecting..." or an exception's text, replaces the progress dialog's
         * message.
         */
        protected void onProgressUpdate(String... progress)
        {
            mProgressDialog.setMessage(progress[0]);
            setInfo(progress[0]);
        }

        protected void onPostExecute(Face[] result)
        {
            // After a failure the dialog stays up with the error text, and back can close it.
            mProgressDialog.setCancelable(true);
            try
            {
                if(mSucceed && !isback)
                {
                    setUiAfterDetection(result, mSucceed);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

}
