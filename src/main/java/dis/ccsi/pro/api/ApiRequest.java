package dis.ccsi.pro.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.json.JsonRequest;

import lombok.Data;

/**
 * Body of every API call: the function name and its data, sent as JSON.
 */
@Data
public abstract class ApiRequest {
    @JsonProperty("function")
    private String apiFunction;

    @JsonProperty("data")
    private JsonRequest data;
}
