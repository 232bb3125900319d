package dis.ccsi.pro.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Common part of every answer: "OK" or "ERROR" and the server's error message.
 */
@Data
public abstract class ApiResponse {
    @JsonProperty("status")
    private String status;

    @JsonProperty("errorMsg")
    private String errorMsg;
}
