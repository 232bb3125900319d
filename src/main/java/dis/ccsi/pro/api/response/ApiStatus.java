/*
 * API response with no fields of its own; unknown JSON keys are ignored rather than failing
 * deserialization.
 */
package dis.ccsi.pro.api.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import dis.ccsi.pro.api.ApiResponse;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ApiStatus extends ApiResponse {
    
}
