/*
 * Drives the camera flow end to end. A gate entry is confirmed, and the activity's camera intent
 * is captured instead of reaching a camera app. A picture is written into the Uri the intent
 * names, and the result is delivered back to the activity. The stored photo rows and the camera
 * screen's grid are then checked.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import dis.ccsi.pro.fragments.CameraFragment;
import dis.ccsi.pro.sqlite.dto.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTestSupport {

    /**
     * Fires the camera intent; the "camera", allowed to write it, writes a picture through the
     * EXTRA_OUTPUT content Uri and answers.
     */
    private void takePhoto(int result) throws Exception {
        click(R.id.camera_btn);
        // The started intent is taken from Robolectric's record, so no camera app runs.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // Without this grant flag, a camera app could not write to the content Uri.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (result == Activity.RESULT_OK) {
            // Only a successful result writes a file; a 40×30 PNG gives the dimension checked
            // later.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
            }
        }
        shadowOf(activity).receiveResult(intent, result, null);
        idle();
    }

    /**
     * With the entry photo obligatory, confirming an entry opens the camera; each picture taken is
     * stored as a pending photo of the series and shown red; a cancelled one stores nothing.
     */
    @Test
    public void obligatoryPhotoOpensCameraAndStoresPictures() throws Exception {
        start();
        // No settings are stored here, so the app's defaults decide whether the photo is required.
        tapCar(R.id.vratnica_vstup, "BA-123AB");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CameraFragment.class, shown().getClass());

        takePhoto(Activity.RESULT_OK);
        takePhoto(Activity.RESULT_OK);
        takePhoto(Activity.RESULT_CANCELED);

        List<Photo> photos = db.getAllPhotos();
        // There are two rows because the cancelled capture wrote nothing and stored no row.
        assertEquals(2, photos.size());
        for (Photo photo : photos) {
            assertEquals("sbs_vstup", photo.getAction());
            assertEquals("vratnica", photo.getModuleName());
            assertEquals("101", photo.getSpzId());
            // 0 is the pending upload state, Uploaded.FALSE.
            assertEquals(0, photo.getUploadStatus());
            assertEquals("40x30", photo.getDimension());
            // All pictures from one confirmation share a series.
            assertEquals(photos.get(0).getSeriesUUID(), photo.getSeriesUUID());
            // The timestamp uses the yyyy-MM-dd HH:mm:ss form that MediaUtils parses.
            assertTrue(photo.getSeriesPhotoUploaded().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(new File(photo.getPath()).exists());
        }

        GridView grid = view(R.id.camera_grid);
        assertEquals(2, grid.getAdapter().getCount());
        int red = activity.getResources().getColor(R.color.red_500);
        // Row 0 is a pending photo, so its background must be red_500.
        assertEquals(red, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
    }
}
