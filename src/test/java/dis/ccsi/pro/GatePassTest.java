/*
 * Tests the gate flow with both gate photos switched off, so confirming a car's dialog stores a
 * pass row at once instead of opening the camera. Entries, exits and cancellations are checked
 * through the rows in the database and through toasts.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;

import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.sqlite.dto.CarVratnica;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatePassTest extends AppTestSupport {

    @Before
    public void photosVoluntary() {
        InternalAppSettings settings = new InternalAppSettings();
        settings.setIsCheckedVratnicaVstupPhoto(false);
        settings.setIsCheckedVratnicaVystupPhoto(false);
        // Settings are stored before start() so the activity opens with them in place.
        store(settings);
        start();
    }

    /**
     * Upload statuses are strings: "0" means waiting, and null means that direction was never
     * recorded for the row.
     */
    private void assertPass(CarVratnica pass, String spzId, String vstup, String vystup) {
        assertEquals(spzId, pass.getSpzId());
        assertEquals("NFC_AUTOMATIC", pass.getType());
        assertEquals(vstup, pass.getVstupUploadStatus());
        assertEquals(vystup, pass.getVystupUploadStatus());
    }

    /**
     * Tapping a car opens its detail dialog, or the sort dialog first when the car asks for it;
     * confirming stores a pending entry.
     */
    @Test
    public void confirmedEntryIsStoredAsPendingPass() {
        tapCar(R.id.vratnica_vstup, "BA-123AB");
        assertEquals(activity.getString(R.string.title_vstup), dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.vratnica_pass_saved), ShadowToast.getTextOfLatestToast());

        // The gate list is still shown after the first dialog, so this tap needs no button.
        tapCar("KE-456CD");
        assertEquals(activity.getString(R.string.dialog_car_sort_title), dialogTitle());
        // The first positive press answers the sort dialog, and only then does the detail dialog
        // appear.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.title_vstup), dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        List<CarVratnica> passes = db.getAllVratnicaCars();
        assertEquals(2, passes.size());
        assertPass(passes.get(0), "101", "0", null);
        assertPass(passes.get(1), "102", "0", null);
        // Both rows still wait for upload.
        assertEquals(2, db.getVratnicaCarsCountSynchroWaiting());
    }

    /**
     * An exit closes the car's open row; a car with none gets a row of its own.
     */
    @Test
    public void exitClosesTheOpenRowElseAddsOne() {
        // NR-111GH has no open entry, so its exit creates a row whose entry status is null.
        tapCar(R.id.vratnica_vystup, "NR-111GH");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        back();

        tapCar(R.id.vratnica_vstup, "BA-123AB");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        back();
        ((ObjectNode) server.data.withArray("cars").get(0)).put("inside", true);
        // The server's data was just changed to mark its first car inside before this exit list is
        // requested.
        tapCar(R.id.vratnica_vystup, "BA-123AB");
        assertEquals(activity.getString(R.string.title_vystup), dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        List<CarVratnica> passes = db.getAllVratnicaCars();
        // There are two rows, not three, because the exit of BA-123AB fills in its entry row.
        assertEquals(2, passes.size());
        assertPass(passes.get(0), "201", null, "0");
        assertPass(passes.get(1), "101", "0", "0");
    }

    @Test
    public void cancelledDetailStoresNothing() {
        tapCar(R.id.vratnica_vstup, "BA-123AB");
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // Nothing is stored and no toast is shown, so the negative button leaves no trace.
        assertEquals(0, db.getVratnicaCarsCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
