/*
 * Robolectric tests of the synchronization button on the home screen. Gate passes, cargo records,
 * velitel rounds and photos are inserted as waiting; they are expected to reach the server in a
 * fixed order, be marked sent and bring the waiting count down. Other tests cut a run by
 * destroying the screen, answer with ERROR, go offline or make the upload fail, and in each case
 * expect the records to stay waiting with one alert. The helpers insert rows, find cars in the
 * server's state and list the functions of the requests it received, in order.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import dis.ccsi.pro.sqlite.dto.CarCargo;
import dis.ccsi.pro.sqlite.dto.CarVratnica;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest extends AppTestSupport {

    /**
     * Inserts a gate pass. In the expected calls, a direction status of 0 means waiting, 1 means
     * already sent and null means not taken, and a null spzId marks a car the server doesn't know
     * yet.
     */
    private void pass(String type, String spz, String spzId, String vstup, String vystup) {
        insert(DatabaseHandler.TABLE_VRATNICA, values("type", type, "spz", spz, "spzId", spzId,
                "vstupUploadStatus", vstup, "vystupUploadStatus", vystup));
    }

    /**
     * Writes known contents so the uploaded copy can be compared with them. The row's series,
     * photo id, dimension and module fields are fixed values that the upload's fields are checked
     * against.
     */
    private File photo(String name, String action, String seriesUUID) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), ("picture " + name).getBytes());
        insert(DatabaseHandler.TABLE_PHOTOS, values("path", file.getPath(), "name", name, "action", action,
                "seriesUUID", seriesUUID, "seriesPhotoUUID", "P-" + name, "moduleName", "vratnica",
                "seriesPhotoUploaded", "2026-12-01 10:00:00", "dimension", "40x30", "uploadStatus", "0"));
        return file;
    }

    /**
     * Finds a car in the server's state by plate; if no such car exists, for example because an
     * Insert call never arrived, the AssertionError fails the test.
     */
    private JsonNode serverCar(String spz) {
        for (JsonNode car : server.data.withArray("cars")) {
            if (car.get("spz").asText().equals(spz)) {
                return car;
            }
        }
        throw new AssertionError("no car " + spz);
    }

    /**
     * The function names of every request the server received, in arrival order, so a test can
     * compare the exact sequence of calls.
     */
    private List<String> functions() {
        List<String> functions = new ArrayList<>();
        for (JsonNode request : server.requests) {
            functions.add(request.get("function").asText());
        }
        return functions;
    }

    /**
     * One click sends every pending record, in order, then the photos; each is marked sent and
     * the waiting count falls to 0.
     */
    @Test
    public void synchroSendsEveryPendingRecordAndPhoto() throws Exception {
        // Nine passes cover each type with entry only, exit only and both waiting. The expected
        // calls show that a known car gets Update calls, an unknown NFC_NOT_FOUND car gets Insert
        // calls and an unknown MANUAL car gets InsertManual calls; a known car with both
        // directions waiting gets a single UpdateVratnicaVstupVystup.
        pass("NFC_AUTOMATIC", "BA-123AB", "101", "0", null);
        pass("NFC_AUTOMATIC", "NR-111GH", "201", null, "0");
        pass("NFC_AUTOMATIC", "KE-456CD", "102", "0", "0");
        pass("NFC_NOT_FOUND", "NF-1", null, "0", null);
        pass("NFC_NOT_FOUND", "NF-2", null, null, "0");
        pass("NFC_NOT_FOUND", "ZA-789EF", "103", "0", "0");
        pass("MANUAL", "MA-1", null, "0", null);
        pass("MANUAL", "MA-2", null, "1", "0");
        pass("MANUAL", "TT-222IJ", "202", "0", "0");
        // In the expected sequence, a vyjazd sends CargoVyjazd with or without a series, while the
        // navrat with series S1 sends UpdateCargoNavrat.
        insert(DatabaseHandler.TABLE_CARGO, values("action", "inout_vyjazd", "uploadStatus", "0"));
        insert(DatabaseHandler.TABLE_CARGO, values("action", "inout_navrat", "uploadStatus", "0",
                "seriesUUID", "S1", "nfcTagTextDriver", "driver"));
        insert(DatabaseHandler.TABLE_CARGO, values("action", "inout_vyjazd", "uploadStatus", "0", "seriesUUID", "S2"));
        insert(DatabaseHandler.TABLE_VELITEL, values("action", "nfc_obchodzka", "uploadStatus", "0"));
        // The S1 photo belongs to the navrat cargo record's series, and its upload is expected to
        // carry that record's server id.
        File vstupPhoto = photo("a.jpg", "sbs_vstup", "S0");
        photo("b.jpg", "inout_navrat", "S1");

        start();
        // The count is 13: nine passes counted once per row even when both directions wait, plus
        // three cargo rows and one velitel row. The photos are not part of this count.
        assertEquals("13", text(R.id.photos_synchro_waiting));
        click(R.id.photos_synchro_btn);
        // the progress dialog closes itself after 3 s, the run goes on in the background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The button stays disabled while the run continues in the background.
        assertFalse(view(R.id.photos_synchro_btn).isEnabled());
        // Waits for both photo uploads and for the app's synchroStatus flag to clear, which is
        // taken as the end of the run.
        waitFor(() -> server.uploads.size() == 2 && !MainApplication.getInstance().synchroStatus);

        assertEquals("0", text(R.id.photos_synchro_waiting));
        assertTrue(view(R.id.photos_synchro_btn).isEnabled());
        assertEquals(List.of("UpdateVratnicaVstup", "UpdateVratnicaVystup", "UpdateVratnicaVstupVystup",
                "InsertVratnicaVstup", "InsertVratnicaVystup", "UpdateVratnicaVstupVystup",
                "InsertManualVratnicaVstup", "InsertManualVratnicaVystup", "UpdateVratnicaVstupVystup",
                "CargoVyjazd", "UpdateCargoNavrat", "CargoVyjazd", "UpdateVelitelNfcObchodzka"), functions());

        // After the run, BA-123AB is inside, NR-111GH has left, NF-1 was inserted as inside, and
        // MA-2 ended outside once its exit was sent.
        assertTrue(serverCar("BA-123AB").get("inside").asBoolean());
        assertFalse(serverCar("NR-111GH").get("inside").asBoolean());
        assertTrue(serverCar("NF-1").get("inside").asBoolean());
        assertFalse(serverCar("MA-2").get("inside").asBoolean());
        // Inserted cars store the spzId the server gave them; indexes 3 and 7 are NF-1 and MA-2 in
        // insertion order.
        List<CarVratnica> passes = db.getAllVratnicaCars();
        assertEquals(serverCar("NF-1").get("spzId").asText(), passes.get(3).getSpzId());
        assertEquals(serverCar("MA-2").get("spzId").asText(), passes.get(7).getSpzId());
        // No direction may still be 0; directions that were null stay null, and this check allows
        // that.
        for (CarVratnica pass : passes) {
            assertFalse(pass.toString(), "0".equals(pass.getVstupUploadStatus()) || "0".equals(pass.getVystupUploadStatus()));
        }
        for (CarCargo cargo : db.getAllCargoCars()) {
            assertEquals("1", cargo.getUploadStatus());
        }
        assertEquals("1", db.getAllVelitelNfcObchodzka().get(0).getUploadStatus());
        // A photo's upload status is an int, unlike the string statuses of the other rows.
        for (Photo photo : db.getAllPhotos()) {
            assertEquals(1, photo.getUploadStatus());
        }

        // The first upload is the S0 photo. The row's dimension arrives as dimensions and
        // moduleName as module, controlSize is true, and the stored file has the contents that
        // were written.
        Map<String, String> upload = server.uploads.get(0);
        assertEquals("sbs_vstup", upload.get("action"));
        assertEquals("S0", upload.get("seriesUUID"));
        assertEquals("P-a.jpg", upload.get("seriesPhotoUUID"));
        assertEquals("40x30", upload.get("dimensions"));
        assertEquals("vratnica", upload.get("module"));
        assertEquals("true", upload.get("controlSize"));
        assertEquals(Files.readString(vstupPhoto.toPath()), Files.readString(new File(upload.get("file")).toPath()));
        // The second cargo record the server kept is the navrat, and its id is expected to come
        // back as spzId in the S1 photo's upload.
        JsonNode navrat = server.data.withArray("cargo").get(1);
        assertEquals("inout_navrat", navrat.get("action").asText());
        assertEquals(navrat.get("id").asText(), server.uploads.get(1).get("spzId"));
        assertEquals("nfc_obchodzka", server.data.withArray("obchodzky").get(0).get("action").asText());
    }

    /**
     * Passes of tapped cars alone are sent too, and counted while they wait.
     */
    @Test
    public void tappedCarPassesAloneAreSent() {
        // Two passes of known cars are the only waiting records, and the run still sends one
        // Update for each waiting direction.
        pass("NFC_AUTOMATIC", "BA-123AB", "101", "0", null);
        pass("NFC_AUTOMATIC", "NR-111GH", "201", null, "0");
        start();
        click(R.id.photos_synchro_btn);
        waitFor(() -> !MainApplication.getInstance().synchroStatus);
        assertEquals(List.of("UpdateVratnicaVstup", "UpdateVratnicaVystup"), functions());
        assertEquals(0, db.getVratnicaCarsCountSynchroWaiting());
    }

    /**
     * A screen gone while a record is sent leaves it waiting; the next screen sends it with the
     * button.
     */
    @Test
    public void runCutByTheScreensEndGoesOnFromTheNextScreen() throws Exception {
        pass("NFC_AUTOMATIC", "BA-123AB", "101", "0", null);
        start();
        // The screen is destroyed while the only request is on its way, and the test expects the
        // row to stay waiting afterwards.
        destroyBeforeTheAnswer(() -> click(R.id.photos_synchro_btn));
        assertFalse(dialog().isShowing());
        assertEquals(1, db.getVratnicaCarsCountSynchroWaiting());

        // A new screen and a click send the row again, because the earlier answer never marked it
        // sent.
        start();
        click(R.id.photos_synchro_btn);
        waitFor(() -> !MainApplication.getInstance().synchroStatus);
        assertEquals(0, db.getVratnicaCarsCountSynchroWaiting());
    }

    /**
     * An ERROR answer shows the alert and leaves the record waiting; offline, the click only
     * shows the connection alert.
     */
    @Test
    public void errorAnswerAndOfflineLeaveRecordsWaiting() {
        // The server doesn't know spzId 999, so its UpdateVratnicaVstup gets an ERROR answer.
        pass("NFC_AUTOMATIC", "XX-999", "999", "0", null);
        start();
        click(R.id.photos_synchro_btn);
        // Exactly one request and the connection alert together show that the run stopped after
        // the failure.
        waitFor(() -> server.requests.size() == 1 && dialog().isShowing()
                && dialogTitle().equals(activity.getString(R.string.error_conn_common)));
        assertEquals("0", db.getAllVratnicaCars().get(0).getVstupUploadStatus());
        assertEquals("1", text(R.id.photos_synchro_waiting));
        dialog().dismiss();

        // Offline, the click shows the alert at once, and the request count stays at 1, so nothing
        // was sent.
        setOnline(false);
        click(R.id.photos_synchro_btn);
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.error_conn_common), dialogTitle());
        assertEquals(1, server.requests.size());
    }

    /**
     * A photo whose file is gone is dropped; an upload the server fails or never gets leaves the
     * photo waiting and pauses the run, with one alert each.
     */
    @Test
    public void missingPhotoIsDroppedAndFailedUploadStaysWaiting() throws Exception {
        // The row is inserted and its file is then deleted, so the row points at a missing file;
        // one click removes the row without any upload.
        photo("gone.jpg", "sbs_vstup", "S0").delete();
        start();
        click(R.id.photos_synchro_btn);
        assertEquals(0, db.getAllPhotos().size());

        photo("kept.jpg", "sbs_vstup", "S0");
        // The test expects the server to store files in this folder, so replacing it with a plain
        // file of the same name makes the write fail.
        File uploads = new File(folder.getRoot(), "uploads");
        assertTrue(uploads.delete() && uploads.createNewFile()); // the server can't store the file
        click(R.id.photos_synchro_btn);
        waitFor(() -> dialog().isShowing() && dialogTitle().equals(activity.getString(R.string.error_conn_common)));
        assertEquals(0, db.getAllPhotos().get(0).getUploadStatus());
        dialog().dismiss();

        // With the server stopped, the upload gets no answer at all, and one more alert is still
        // expected.
        server.stop();
        click(R.id.photos_synchro_btn);
        waitFor(() -> dialog().isShowing() && dialogTitle().equals(activity.getString(R.string.error_conn_common)));
        // Waits another 500 ms so an extra alert has time to appear; exactly two alerts are
        // expected, one for each failed click.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog
                && activity.getString(R.string.error_conn_common).equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))).count());
        assertEquals(0, db.getAllPhotos().get(0).getUploadStatus());
        // No upload was recorded: the first attempt failed before the server kept it, and the
        // second never reached the server.
        assertTrue(server.uploads.isEmpty());
    }
}
