/*
 * Checks two rules of the API layer against fixed answer strings: which raw answers count as
 * errors, and how the request manager turns an answer into a typed object through a marshaller
 * that carries a fallback instance.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dis.ccsi.pro.api.Marshaller;
import dis.ccsi.pro.api.helper.ApiHelper;
import dis.ccsi.pro.api.response.ApiStatus;
import dis.ccsi.pro.api.response.ApiVratnicaVstupResponse;
import dis.ccsi.pro.manager.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Test
    public void onlyAReadableOkAnswerHasNoError() {
        // Null, empty, non-JSON text, a missing status and an ERROR status each count as an error;
        // only status OK with a null error message does not.
        assertTrue(ApiHelper.hasError(null));
        assertTrue(ApiHelper.hasError(""));
        assertTrue(ApiHelper.hasError("<html>"));
        assertTrue(ApiHelper.hasError("{\"errorMsg\":null}"));
        assertTrue(ApiHelper.hasError("{\"status\":\"ERROR\",\"errorMsg\":\"x\"}"));
        assertFalse(ApiHelper.hasError("{\"status\":\"OK\",\"errorMsg\":null}"));
    }

    /**
     * No answer, or one that can't be read, gives the marshaller's own instance; unknown fields
     * are passed over.
     */
    @Test
    public void deserializeFallsBackToTheMarshallersInstance() {
        RequestManager manager = new RequestManager(RuntimeEnvironment.getApplication());
        ApiStatus empty = new ApiStatus();
        // assertSame checks identity, so the result is the very object handed to the marshaller.
        assertSame(empty, manager.deserializeApiResponse(null, new Marshaller<>(empty)));
        assertSame(empty, manager.deserializeApiResponse("<html>", new Marshaller<>(empty)));
        // The failed reads leave the fallback's fields unset.
        assertNull(empty.getStatus());

        // The unknown top-level field extra must not stop reading, and the nested cars list and
        // dialog object are filled in.
        ApiVratnicaVstupResponse response = manager.deserializeApiResponse("{\"status\":\"OK\",\"extra\":1,"
                + "\"response\":{\"cars\":[{\"spz\":\"BA-1\",\"spzId\":\"7\",\"dialog\":{\"show_dialog\":\"1\"}}]}}",
                new Marshaller<>(new ApiVratnicaVstupResponse()));
        assertEquals("OK", response.getStatus());
        assertEquals("1", response.getResponse().getCars().get(0).getDialog().getShow_dialog());
    }
}
