/*
 * Robolectric tests of the gate's entry and exit car lists. The stored SQL range is expected to
 * reach the server as the days filter, the lists to show the server's cars in order, and a refresh
 * to load them again. Errors, the offline state, a stopped server and a screen destroyed during
 * loading must each give the alert, the toast or the silence the tests expect.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.fragments.vratnica.VratnicaListFragment;
import dis.ccsi.pro.settings.enums.SqlRanges;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class VratnicaListTest extends AppTestSupport {

    /**
     * Reads plates from the list's adapter; a missing adapter gives an empty list, which the waits
     * treat as not loaded yet.
     */
    private List<String> plates() {
        ListView list = view(R.id.list_vratnica);
        List<String> plates = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            plates.add(((Car) list.getAdapter().getItem(i)).getSpz());
        }
        return plates;
    }

    /**
     * The most recent request the server received; this throws if no request has arrived.
     */
    private JsonNode lastRequest() {
        return server.requests.get(server.requests.size() - 1);
    }

    /**
     * The entry list shows the cars outside within the stored SQL range, the exit list the cars
     * inside; a swipe reloads.
     */
    @Test
    public void entryAndExitListsShowTheServersCars() {
        // D2 is expected to be sent as days 2, and the entry list holds the outside cars moved
        // within that many days.
        InternalAppSettings settings = new InternalAppSettings();
        settings.setVratnicaSqlData(SqlRanges.D2);
        store(settings);
        start();

        click(R.id.vratnica_vstup);
        waitFor(() -> !plates().isEmpty());
        assertEquals(List.of("BA-123AB", "KE-456CD"), plates());
        assertEquals("GetVratnicaVstup", lastRequest().get("function").asText());
        assertEquals(2, lastRequest().at("/data/sql/days").asInt());

        // The new outside car has days 0, which is within D2, so the refresh must show three
        // plates.
        server.data.withArray("cars").addObject().put("spzId", "104").put("spz", "PO-333KL")
                .put("inside", false).put("days", 0).put("show_dialog", "0");
        ((VratnicaListFragment) shown()).onRefresh();
        waitFor(() -> plates().size() == 3);

        // Goes back to home before opening the exit list; the exit request carries no days filter.
        activity.onBackPressed();
        idle();
        click(R.id.vratnica_vystup);
        waitFor(() -> !plates().isEmpty());
        assertEquals(List.of("NR-111GH", "TT-222IJ"), plates());
        assertEquals("GetVratnicaVystup", lastRequest().get("function").asText());
    }

    /**
     * An ERROR answer shows "cars not found"; offline, and with the server down, the connection
     * alert, and the failed call's report reaches the screen.
     */
    @Test
    public void errorOfflineAndServerDownShowAlerts() {
        // With no cars the server answers ERROR No cars, and the app shows both the not-found
        // alert and a toast with the status and message.
        server.data.withArray("cars").removeAll();
        start();
        click(R.id.vratnica_vstup);
        waitFor(() -> dialog() != null && dialog().isShowing()
                && dialogTitle().equals(activity.getString(R.string.title_vratnica_cars_not_found)));
        assertEquals("status: ERROR, errorMsg: No cars", ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        setOnline(false);
        ((VratnicaListFragment) shown()).onRefresh();
        idle();
        assertEquals(activity.getString(R.string.error_conn_common), dialogTitle());
        dialog().dismiss();

        setOnline(true);
        server.stop();
        ((VratnicaListFragment) shown()).onRefresh();
        waitFor(() -> dialog().isShowing() && dialogTitle().equals(activity.getString(R.string.error_conn_common)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertTrue(plates().isEmpty());
    }

    /**
     * A screen destroyed while its list loads closes the progress dialog, and the late answer
     * reaches it no more.
     */
    @Test
    public void destroyedScreenDropsTheLateAnswer() throws Exception {
        // With no cars, an answer that was handled would have shown an ERROR toast, so a null
        // latest toast shows the late answer was dropped.
        server.data.withArray("cars").removeAll();
        start();
        destroyBeforeTheAnswer(() -> click(R.id.vratnica_vstup));
        assertFalse(dialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
