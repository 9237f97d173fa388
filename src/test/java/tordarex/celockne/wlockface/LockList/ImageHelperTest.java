/*
 * Checks under Robolectric that generateFaceThumbnail clips a face rectangle to the image's edges
 * and throws for one lying wholly outside.
 */
package tordarex.celockne.wlockface.LockList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    /**
     * Builds a FaceRectangle by setting its public fields directly.
     */
    private static FaceRectangle rectangle(int left, int top, int width, int height) {
        FaceRectangle rectangle = new FaceRectangle();
        rectangle.left = left;
        rectangle.top = top;
        rectangle.width = width;
        rectangle.height = height;
        return rectangle;
    }

    @Test
    public void theThumbnailIsKeptInsideTheImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // On a 200x100 image, left 150 and width 80 give right min(200, 230) = 200, so width 50;
        // top -20 clamps to 0 and bottom is min(100, 40) = 40, so height 40.
        Bitmap thumbnail = ImageHelper.generateFaceThumbnail(image, rectangle(150, -20, 80, 60));
        assertEquals(50, thumbnail.getWidth());
        assertEquals(40, thumbnail.getHeight());
        // Left 210 already lies past the width of 200, so right 200 <= left 210 and the call
        // throws.
        assertThrows(IOException.class, () -> ImageHelper.generateFaceThumbnail(image, rectangle(210, 0, 30, 30)));
    }
}
