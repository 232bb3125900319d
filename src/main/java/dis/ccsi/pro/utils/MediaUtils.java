/*
 * Prunes the photo store. Each stored photo is read from the database and its upload timestamp is
 * parsed and compared with a cutoff a given number of months back. A sent photo older than that
 * cutoff is removed through the database handler, which receives the photo's file.
 */
package dis.ccsi.pro.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import dis.ccsi.pro.R;
import dis.ccsi.pro.settings.enums.MediaDuration;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;
import dis.ccsi.pro.sqlite.status.Uploaded;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MediaUtils {
    private static final String CLASS_TAG = MediaUtils.class.getSimpleName();

    /**
     * Deletes the file and the row of every uploaded photo taken before the period; with
     * showToast, a toast says how many.
     */
    public static void deleteOldPhotos(MediaDuration duration, Context context, Boolean showToast) {
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(context);
        Calendar limit = Calendar.getInstance();
        // Calendar clamps the day, so from 31 March a one-month period gives the last day of
        // February.
        limit.add(Calendar.MONTH, -duration.getMonths());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int deleted = 0;
        for (Photo photo : dbHandler.getAllPhotos()) {
            try {
                Date uploaded = format.parse(photo.getSeriesPhotoUploaded());
                // Both tests must pass: a photo still pending upload is kept however old, and the
                // count includes only deletions.
                if (photo.getUploadStatus() == Uploaded.TRUE.getInt() && uploaded.before(limit.getTime())) {
                    dbHandler.deleteOldPhoto(new File(photo.getPath()));
                    deleted++;
                }
            } catch (ParseException e) {
                // A timestamp that doesn't match the pattern is logged and skipped, and the loop
                // goes on with the next photo.
                Log.e(CLASS_TAG, "deleteOldPhotos, photo: " + photo, e);
            }
        }
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.settings_photos_deleted, deleted), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
