/*
 * Exercises PhotoDetectActivity end to end under Robolectric. A content provider in this file
 * plays the gallery, a MockWebServer answers face detection at BaseConfig.FACEURL, and AsyncTasks
 * run on the calling thread, so a whole pick is handled within one looper idle. The tests cover a
 * single face, several faces with the chooser dialog, row thumbnails, gallery rows without a path
 * column or cursor, the camera permission, an HTTP error in the progress dialog, and the toasts
 * for no face and no network. Native graphics mode makes the bitmaps decode and crop for real.
 */
package tordarex.celockne.wlockface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.BaseConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetectActivityTest {
    /**
     * The URI the picker returns; its authority must match the provider registered before each
     * test.
     */
    private static final Uri PHOTO = Uri.parse("content://photos.test/photo/1");
    /**
     * Each test enqueues the reply before picking, and the client's requests land below the path
     * set in FACEURL.
     */
    private final MockWebServer faceService = new MockWebServer();
    private PhotoDetectActivity photo;

    /** The gallery's side of a pick: a 400x300 picture and its row, whose one column is named here (none: no cursor). */
    public static class PhotoProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; a test may change it between
         * picks, and null makes query return no cursor.
         */
        static String column;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // A fresh 400x300 PNG is written to a temp file on every open, since each stream
                // needs its own descriptor; 400 is below 1280, so the image loads at full size and
                // face rectangles map one to one onto its pixels.
                File file = File.createTempFile("photo", ".png");
                ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any failure is rethrown as the one checked exception openFile may declare.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no column name set, the pick gets a null cursor and must still be read.
            if (column == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {column});
            cursor.addRow(new Object[] {"/sdcard/DCIM/photo.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openFromMainScreen() throws Exception {
        // AsyncTasks run inline, so detection finishes inside the looper idle that follows a pick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhotoProvider.column = "_data";
        Robolectric.setupContentProvider(PhotoProvider.class, "photos.test");
        // Set before the activity is built, so the face client talks to the mock server.
        BaseConfig.FACEURL = faceService.url("/face/v1.0/").toString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPhoto).performClick();
        // The activity is started from the intent MainActivity sent, as it would be from the home
        // screen.
        photo = Robolectric.buildActivity(PhotoDetectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopService() throws Exception {
        faceService.shutdown();
    }

    private static String face(int left, double age, String gender, String glasses) {
        // One detected face as JSON: the rectangle is always 120x150 at top 50, and left both
        // places it and names its faceId.
        return "{\"faceId\":\"f" + left + "\",\"faceRectangle\":{\"left\":" + left + ",\"top\":50,\"width\":120,\"height\":150},"
                + "\"faceAttributes\":{\"age\":" + age + ",\"gender\":\"" + gender + "\",\"glasses\":\"" + glasses + "\"}}";
    }

    /** Picks the photo from the gallery, as the picker's answer to request 100. */
    private void pickFromGallery(String detected) {
        pickFromGallery(new MockResponse().setBody(detected));
    }

    private void pickFromGallery(MockResponse reply) {
        faceService.enqueue(reply);
        // Calls the button's click handler directly, which starts the picker for a result.
        photo.bttnCaricaFoto_Click(photo.findViewById(R.id.bttnCaricaFoto));
        Intent chooser = shadowOf(photo).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and the photo's URI.
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PHOTO));
        // Runs the result handling and, with the inline executor, the detection request too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) photo.findViewById(id)).getText().toString();
    }

    private Bitmap shown() {
        // The bitmap currently set in imgFoto.
        return ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imgFoto)).getDrawable()).getBitmap();
    }

    @Test
    public void oneFaceShowsItsThumbnailAdjustedAgeAndGender() throws Exception {
        pickFromGallery("[" + face(100, 30.9, "male", "NoGlasses") + "]");
        // Waits up to 5 seconds for the request and checks that the client appended "detect" to
        // FACEURL.
        assertEquals("/face/v1.0/detect", faceService.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getRequestUrl().encodedPath());
        // A reported age of 30.9 is shown as 27.
        assertEquals("27", text(R.id.txtEta));
        assertEquals("Male", text(R.id.txtSesso));
        // The shown image is the face's thumbnail: 120x150 from left 100 and top 50 fits inside
        // 400x300 uncut.
        assertEquals(120, shown().getWidth());
        assertEquals(150, shown().getHeight());
    }

    @Test
    public void severalFacesOpenTheChooserAndShowThePickedOne() {
        // Two faces open the chooser dialog instead of showing a result straight away.
        pickFromGallery("[" + face(10, 25, "female", "ReadingGlasses") + "," + face(200, 31, "male", "NoGlasses") + "]");
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView faces = chooser.findViewById(R.id.list_detected_faces);
        assertEquals(2, faces.getAdapter().getCount());
        TextView label = faces.getAdapter().getView(0, null, faces).findViewById(R.id.text_detected_face);
        // A row label gives the gender capitalised, then the shown age, and "yes" for
        // ReadingGlasses.
        assertEquals("Female\nAge 22, Glasses: yes", label.getText().toString());

        // Picking row 1 shows the second face: reported 31 becomes 26.
        shadowOf(faces).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("26", text(R.id.txtEta));
        assertEquals("Male", text(R.id.txtSesso));
        assertEquals(120, shown().getWidth());
    }

    @Test
    public void aFaceWithNoThumbnailLeavesEachOtherRowItsOwnThumbnail() {
        // The first face starts at left 1000, past the 400-pixel width, so it has no thumbnail;
        // the second spans 200 to 320 and gets a full 120-wide one.
        pickFromGallery("[" + face(1000, 25, "female", "NoGlasses") + "," + face(200, 31, "male", "NoGlasses") + "]");
        ListView faces = ShadowDialog.getLatestDialog().findViewById(R.id.list_detected_faces);
        View row = faces.getAdapter().getView(1, null, faces);
        assertEquals(120, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.face_thumbnail)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPickWithNoPathColumnOrNoCursorIsStillRead() {
        // A row with only a display-name column has no file path, yet the image still comes
        // through the URI.
        PhotoProvider.column = "_display_name";
        pickFromGallery("[" + face(100, 30.9, "male", "NoGlasses") + "]");
        assertEquals("27", text(R.id.txtEta));
        // Now query returns no cursor at all; reported 20 shows as 17.
        PhotoProvider.column = null;
        pickFromGallery("[" + face(100, 20, "female", "NoGlasses") + "]");
        assertEquals("17", text(R.id.txtEta));
    }

    @Test
    public void theCameraNeedsOnlyItsOwnPermissionAndAFinalDenialIsNotAskedAgain() throws Exception {
        // Request 111 answered with both permissions denied must not lead to another request.
        photo.onRequestPermissionsResult(111, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(photo).getLastRequestedPermission());

        // With only CAMERA granted, the button goes straight to the capture intent.
        shadowOf(photo.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowPackageManager packages = shadowOf(photo.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("camera.test", "camera.test.Capture");
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A registered activity with this filter lets the capture intent resolve to a handler.
        packages.addIntentFilterForActivity(camera, capture);
        photo.bttnScattaFoto_Click(photo.findViewById(R.id.bttnScattaFoto));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(photo).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aFailedDetectionShowsItsErrorInADialogThatBackCloses() {
        // The server answers 401, and the error text including "HTTP 401" replaces the progress
        // message while the dialog stays open.
        pickFromGallery(new MockResponse().setResponseCode(401).setBody("{\"error\":{\"code\":\"401\"}}"));
        assertTrue(photo.mProgressDialog.isShowing());
        assertTrue(shadowOf(photo.mProgressDialog).getMessage().toString().contains("HTTP 401"));
        // Back closes that dialog.
        photo.mProgressDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.mProgressDialog.isShowing());
    }

    @Test
    public void noFaceOrNoNetworkShowsAToast() {
        // An empty array gives the no-face toast and leaves the age at "?".
        pickFromGallery("[]");
        assertEquals("No face found", ShadowToast.getTextOfLatestToast());
        assertEquals("?", text(R.id.txtEta));

        // With no active network the second pick shows the network toast, and the request count
        // stays at 1.
        shadowOf((ConnectivityManager) photo.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pickFromGallery("[]");
        assertEquals("Please Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, faceService.getRequestCount());
    }
}

