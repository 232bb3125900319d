/*
 * Robolectric tests of the settings screen, which is opened through the activity's settings menu
 * item. One test changes each control, expects every change to be stored at once and shown again
 * after leaving and reopening the screen, and expects home to hide the modules switched off. The
 * other tests check the delete-old-photos button against photo rows placed on either side of a
 * one-month cutoff, and check the update and upgrade buttons against the apk entry held in the
 * server's state. The helpers wrap menu opening, spinner selection and checkbox reads, calling
 * idle() after each action that changes the screen.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import com.fasterxml.jackson.databind.node.ObjectNode;

import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.settings.enums.MediaDuration;
import dis.ccsi.pro.settings.enums.PhotoResolutionSize;
import dis.ccsi.pro.settings.enums.SqlRanges;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Clicks the menu item through the activity's shadow, and idle() follows before any view of
     * the new screen is looked up.
     */
    private void openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
    }

    /**
     * setSelection behaves like a user's choice, and the idle() after it gives the selection
     * listener its turn before the next step reads or asserts anything.
     */
    private void select(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
        idle();
    }

    private int selected(int spinner) {
        return ((Spinner) view(spinner)).getSelectedItemPosition();
    }

    private boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    /**
     * Every control is stored and shown again when the screen reopens; home hides the modules
     * switched off; the version is shown.
     */
    @Test
    public void settingsAreStoredAndShownAgain() {
        start();
        openSettings();
        // Each version label is its string resource, then a space, then the value; 1.0 and code 1
        // are the values this test build is expected to carry.
        assertEquals(activity.getString(R.string.settings_version_name) + " 1.0", text(R.id.version_name));
        assertEquals(activity.getString(R.string.settings_version_code) + " 1", text(R.id.version_code));

        // Each click toggles its box, and both of these boxes read false on reopen, so cargo and
        // velitel start checked; vratnica is not clicked and stays true.
        click(R.id.display_cargo);
        click(R.id.display_velitel);
        // Vstup photo and cargo navrat start checked (obligatory) and become voluntary; their
        // vystup and vyjazd counterparts are left alone to show that only the clicked box changes.
        click(R.id.check_box_vratnica_vstup_photo_obligatory_voluntary);
        click(R.id.check_box_cargo_navrat_photo_obligatory_voluntary);
        ((Switch) view(R.id.settings_app_debug)).setChecked(true);
        // Spinner positions map to enum values, as the stored settings below show: SQL range 3 is
        // D7, delete period 2 is M6, and resolution 3 is R1600x1200_S1920KB.
        select(R.id.settings_vratnica_vstup_vystup_sql_datetime_range, 3);
        select(R.id.settings_photos_delete_period, 2);
        select(R.id.settings_photos_resulotion_size, 3);
        // Only the latest toast is read, so this shows that the last change, the resolution
        // spinner, was saved with the success message.
        assertEquals(activity.getString(R.string.setting_data_saved_success_msg), ShadowToast.getTextOfLatestToast());

        // These checks read storage directly, apart from what the screen shows, so a control that
        // displays a value without saving it would fail here.
        InternalAppSettings stored = settings();
        assertEquals(SqlRanges.D7, stored.getVratnicaSqlData());
        assertEquals(MediaDuration.M6, stored.getPhotoAutoDeletePeriod());
        assertEquals(PhotoResolutionSize.R1600x1200_S1920KB, stored.getPhotoResolutionAndSize());

        // Leaving and reopening builds the screen again, so every control below must be restored
        // from storage and cannot be kept from the old views.
        back();
        openSettings();
        assertTrue(checked(R.id.display_vratnica));
        assertFalse(checked(R.id.display_cargo));
        assertFalse(checked(R.id.display_velitel));
        assertFalse(checked(R.id.check_box_vratnica_vstup_photo_obligatory_voluntary));
        // The checkbox text follows its state: unchecked reads as voluntary and checked as
        // obligatory.
        assertEquals(activity.getString(R.string.settings_photo_voluntary),
                text(R.id.check_box_vratnica_vstup_photo_obligatory_voluntary));
        assertTrue(checked(R.id.check_box_vratnica_vystup_photo_obligatory_voluntary));
        assertEquals(activity.getString(R.string.settings_photo_obligatory),
                text(R.id.check_box_vratnica_vystup_photo_obligatory_voluntary));
        assertTrue(checked(R.id.check_box_cargo_vyjazd_photo_obligatory_voluntary));
        assertFalse(checked(R.id.check_box_cargo_navrat_photo_obligatory_voluntary));
        assertTrue(((Switch) view(R.id.settings_app_debug)).isChecked());
        assertEquals(3, selected(R.id.settings_vratnica_vstup_vystup_sql_datetime_range));
        assertEquals(2, selected(R.id.settings_photos_delete_period));
        assertEquals(3, selected(R.id.settings_photos_resulotion_size));

        // On home, the modules switched off are INVISIBLE rather than GONE, so they keep their
        // place in the layout.
        back();
        assertEquals(View.VISIBLE, view(R.id.vratnica_vstup_vystup_box).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.cargo_vyjazd_navrat_box).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_velitel).getVisibility());
    }

    /**
     * Creates a real file in the temporary folder, so the test can see whether it was deleted. It
     * then inserts a photo row whose seriesPhotoUploaded time is monthsAgo months back, moved by
     * the given minutes and formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    private File photo(String name, int monthsAgo, int minutes, String uploaded) throws Exception {
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.MONTH, -monthsAgo);
        taken.add(Calendar.MINUTE, minutes);
        File file = folder.newFile(name);
        insert(DatabaseHandler.TABLE_PHOTOS, values("path", file.getPath(), "name", name, "uploadStatus", uploaded,
                "seriesPhotoUploaded", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taken.getTime())));
        return file;
    }

    /**
     * Uploaded photos older than the period lose file and row; one just inside the period, and
     * one not uploaded, stay.
     */
    @Test
    public void deleteOldPhotosRemovesOldUploadedOnly() throws Exception {
        // There are four rows around one month: old is two months back, outside is one month and
        // one minute back, inside is one month back plus one minute, and pending is old but has
        // uploadStatus 0. The expected result places the cutoff at one month with the default
        // settings, measured to the minute.
        File old = photo("old.jpg", 2, 0, "1");
        File justOutside = photo("outside.jpg", 1, -1, "1");
        photo("inside.jpg", 1, 1, "1");
        photo("pending.jpg", 2, 0, "0");
        start();
        openSettings();
        click(R.id.photos_delete_old);

        // Rows come back in insertion order, so inside comes before pending; the 2 in the toast
        // counts the deleted photos, old and outside.
        List<Photo> photos = db.getAllPhotos();
        assertEquals(2, photos.size());
        assertEquals("inside.jpg", photos.get(0).getName());
        assertEquals("pending.jpg", photos.get(1).getName());
        assertFalse(old.exists());
        assertFalse(justOutside.exists());
        assertEquals(activity.getString(R.string.settings_photos_deleted, 2), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Notes the request count before the click, then waits until a new request has arrived and no
     * ProgressDialog is still showing, so the answer's toast or dialog is in place when the caller
     * checks it.
     */
    private void clickAndWaitForAnswer(int button) {
        int requests = server.requests.size();
        click(button);
        waitFor(() -> server.requests.size() > requests
                && !(dialog() instanceof ProgressDialog && dialog().isShowing()));
    }

    /**
     * Presses OK on the dialog and expects a VIEW intent whose data equals apkUrl, which is read
     * from the server's state with the JSON pointer /apk/apkUrl.
     */
    private void assertApkOpened() {
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.data.at("/apk/apkUrl").asText(), intent.getDataString());
    }

    /**
     * The update check shows the update dialog, whose OK opens the apk, and nothing once its screen
     * is gone; an ERROR answer shows the status toast.
     */
    @Test
    public void updateCheckOffersTheServersApk() throws Exception {
        start();
        openSettings();
        clickAndWaitForAnswer(R.id.update_version_btn);
        assertEquals(activity.getString(R.string.settings_update_version_title), dialogTitle());
        assertApkOpened();
        // The screen ends before the answer arrives, and the late answer must leave the dialog
        // closed rather than show it.
        destroyBeforeTheAnswer(() -> click(R.id.update_version_btn));
        assertFalse(dialog().isShowing());

        // A fresh start is needed because the previous screen was destroyed.
        start();
        openSettings();
        // Without an apk entry the server answers ERROR with errorMsg No apk, and the app puts
        // status and message into one toast.
        server.data.remove("apk");
        clickAndWaitForAnswer(R.id.update_version_btn);
        assertEquals("status: ERROR, errorMsg: No apk", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The upgrade check: the device's version or an older one on the server is "no new version",
     * a newer one, also with a third number, gives the dialog with both versions.
     */
    @Test
    public void upgradeCheckComparesVersions() {
        start();
        openSettings();
        // The cast lets the test edit the apk entry in place, so each loop turn changes the
        // version that the server answers with.
        ObjectNode apk = (ObjectNode) server.data.get("apk");
        // An equal version and an older one both give the no-new-version toast.
        // ShadowToast.reset() clears the previous toast so a stale one can't pass, and the version
        // serves as the assertion message so a failure names its case.
        for (String version : new String[]{"1.0", "0.9"}) {
            apk.put("apkVersion", version);
            ShadowToast.reset();
            clickAndWaitForAnswer(R.id.upgrade_version_btn);
            assertEquals(version, activity.getString(R.string.settings_upgrade_version_msg_no_new_version),
                    ShadowToast.getTextOfLatestToast());
        }

        // 1.0.1 is newer than the installed 1.0 only when a third number is compared, while 1.1 is
        // newer by its second number. Each gives the dialog showing the new and old versions, and
        // its OK opens the apk.
        for (String version : new String[]{"1.0.1", "1.1"}) {
            apk.put("apkVersion", version);
            clickAndWaitForAnswer(R.id.upgrade_version_btn);
            assertEquals(activity.getString(R.string.settings_upgrade_version_title), dialogTitle());
            String message = shadowOf(dialog()).getMessage().toString();
            assertTrue(message, message.contains(activity.getString(R.string.settings_upgrade_version_msg_new_version) + " " + version));
            assertTrue(message, message.contains(activity.getString(R.string.settings_upgrade_version_msg_old_version) + " 1.0"));
            assertApkOpened();
        }
    }
}
