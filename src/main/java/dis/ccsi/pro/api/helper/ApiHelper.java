package dis.ccsi.pro.api.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ApiHelper {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * True for no answer, an empty or unreadable one, or a status other than "OK".
     */
    public static boolean hasError(String json) {
        if (json == null || json.isEmpty()) {
            return true;
        }
        try {
            JsonNode status = MAPPER.readTree(json).get("status");
            return status == null || !"OK".equals(status.asText());
        } catch (IOException e) {
            return true;
        }
    }
}
