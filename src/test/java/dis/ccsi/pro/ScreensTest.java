/*
 * Checks what three list screens show: the commander's events fetched from the local server, the
 * cargo checklist from resources, and stored photos read from the database. Helpers treat the
 * shown fragment's root view as the list itself and build rows from its adapter, so rows are
 * checked without scrolling or layout.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    private View row(int position) {
        // The fragment's root view must itself be an AdapterView, or this cast fails.
        AdapterView<?> list = (AdapterView<?>) shown().getView();
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    private int count() {
        AdapterView<?> list = (AdapterView<?>) shown().getView();
        // Returns 0 before the adapter is set, so waitFor can poll while data loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // Holds only for views whose background is a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The commander's events from the server, each on its colour; white text, black on yellow. A
     * screen gone before the answer shows nothing.
     */
    @Test
    public void velitelShowsTheServersEventsInTheirColours() throws Exception {
        start();
        click(R.id.btn_velitel);
        // Waits for three rows, letting the background call and its answer run.
        waitFor(() -> count() == 3);
        // The server records each request as JSON, and the first one must name this function.
        assertEquals("GetVelitelUdalosti", server.requests.get(0).get("function").asText());
        assertEquals("Požiar", text(row(0), R.id.obj_nazov));
        assertEquals(Color.RED, background(row(0).findViewById(R.id.obj_nazov)));
        assertEquals(Color.WHITE, ((TextView) row(0).findViewById(R.id.obj_nazov)).getCurrentTextColor());
        TextView kontrola = row(1).findViewById(R.id.obj_nazov);
        assertEquals(Color.YELLOW, background(kontrola));
        assertEquals(Color.BLACK, kontrola.getCurrentTextColor());

        back();
        // Emptying the events makes the next answer carry none.
        server.data.withArray("udalosti").removeAll();
        destroyBeforeTheAnswer(() -> click(R.id.btn_velitel));
        // The screen was destroyed before the answer, so no alert dialog may be left showing.
        assertFalse(dialog().isShowing());
    }

    /**
     * Departure and return each list the whole checklist, titled by the action.
     */
    @Test
    public void cargoShowsTheChecklistForBothActions() {
        start();
        // Expected rows come straight from the string array, so the test follows any change to it.
        String[] items = activity.getResources().getStringArray(R.array.cargo_nfc_list);
        // Each pair is a home button and the title its screen must set.
        for (int[] action : new int[][]{{R.id.cargo_vyjazd, R.string.title_vyjazd}, {R.id.cargo_navrat, R.string.title_navrat}}) {
            click(action[0]);
            assertEquals(activity.getString(action[1]), activity.getTitle().toString());
            assertEquals(items.length, count());
            for (int i = 0; i < items.length; i++) {
                assertEquals(items[i], text(row(i), R.id.cargo_nfc_text));
            }
            back();
        }
    }

    /**
     * Every stored photo with its action, date, time and a green (sent) or red sync bar, shown
     * turned by its EXIF data even after the camera grid set up the image loader.
     */
    @Test
    public void skladShowsEveryPhotoWithItsLabelsAndSyncBar() throws Exception {
        // Two rows with real empty files: one sent (status 1) and one waiting (status 0).
        insert(DatabaseHandler.TABLE_PHOTOS, values("path", folder.newFile("a.jpg").getPath(), "action", "sbs_vstup",
                "seriesPhotoUploaded", "2026-12-01 10:15:00", "uploadStatus", "1"));
        insert(DatabaseHandler.TABLE_PHOTOS, values("path", folder.newFile("b.jpg").getPath(), "action", "inout_vyjazd",
                "seriesPhotoUploaded", "2026-12-02 11:30:00", "uploadStatus", "0"));
        // ImageLoader is a process-wide singleton and may already be set up, so it is torn down
        // and set up again with a plain configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build()); // as the camera grid does
        start();
        click(R.id.sklad_foto);
        assertEquals(2, count());
        // The options are private, so reflection reads them to prove the photo screen asked for
        // EXIF-based rotation even though the loader was already set up.
        Field configuration = ImageLoader.class.getDeclaredField("configuration");
        Field options = ImageLoaderConfiguration.class.getDeclaredField("defaultDisplayImageOptions");
        configuration.setAccessible(true);
        options.setAccessible(true);
        assertTrue(((DisplayImageOptions) options.get(configuration.get(ImageLoader.getInstance()))).isConsiderExifParams());

        View sent = row(0);
        // sbs_vstup maps to the gate module and entry title; inout_vyjazd below maps to cargo and
        // departure.
        assertEquals(activity.getString(R.string.main_title_vratnica) + " - " + activity.getString(R.string.title_vstup),
                text(sent, R.id.grid_item_label_udalost));
        // Date and time are the two halves of the stored timestamp, split at the space.
        assertEquals("2026-12-01", text(sent, R.id.grid_item_label_date));
        assertEquals("10:15:00", text(sent, R.id.grid_item_label_time));
        // Green marks a sent photo and red a waiting one.
        assertEquals(Color.GREEN, background(sent.findViewById(R.id.grid_item_synchro_status)));

        View waiting = row(1);
        assertEquals(activity.getString(R.string.main_title_cargo) + " - " + activity.getString(R.string.title_vyjazd),
                text(waiting, R.id.grid_item_label_udalost));
        // The departure icon shows for a departure photo.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.grid_item_image_action_vyjazd).getVisibility());
        assertEquals(Color.RED, background(waiting.findViewById(R.id.grid_item_synchro_status)));
    }
}
