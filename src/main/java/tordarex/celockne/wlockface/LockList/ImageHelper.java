package tordarex.celockne.wlockface.LockList;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the photo face reader: loading a picked image at a bounded size, marking
 * the detected faces and cutting one face out.
 */
public class ImageHelper {
    /**
     * The longer side of a loaded image is halved until it is no more than this many pixels.
     */
    private static final int IMAGE_MAX_SIDE_LENGTH = 1280;

    /**
     * Decodes the image scaled down by a power of two so that its longer side stays within
     * IMAGE_MAX_SIDE_LENGTH; null when the image can't be read.
     */
    public static Bitmap loadSizeLimitedBitmapFromUri(Uri imageUri, ContentResolver contentResolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream imageInputStream = contentResolver.openInputStream(imageUri);
            BitmapFactory.decodeStream(imageInputStream, null, options);
            imageInputStream.close();

            int maxSideLength = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (maxSideLength / options.inSampleSize > IMAGE_MAX_SIDE_LENGTH) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            imageInputStream = contentResolver.openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageInputStream, null, options);
            imageInputStream.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a copy of the image with a stroked rectangle around each face. The client keeps no
     * face landmarks, so drawLandmarks has nothing more to draw.
     */
    public static Bitmap drawFaceRectanglesOnBitmap(Bitmap originalBitmap, Face[] faces, boolean drawLandmarks) {
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200));
        if (faces != null) {
            for (Face face : faces) {
                FaceRectangle rect = face.faceRectangle;
                canvas.drawRect(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height, paint);
            }
        }
        return bitmap;
    }

    /**
     * Cuts the face's region out of the image, trimmed to the image's edges; throws when no part
     * of the region lies inside the image.
     */
    public static Bitmap generateFaceThumbnail(Bitmap originalBitmap, FaceRectangle faceRectangle) throws IOException {
        int left = Math.max(0, faceRectangle.left);
        int top = Math.max(0, faceRectangle.top);
        int right = Math.min(originalBitmap.getWidth(), faceRectangle.left + faceRectangle.width);
        int bottom = Math.min(originalBitmap.getHeight(), faceRectangle.top + faceRectangle.height);
        if (right <= left || bottom <= top) {
            throw new IOException("The face rectangle lies outside the image");
        }
        return Bitmap.createBitmap(originalBitmap, left, top, right - left, bottom - top);
    }
}
