/*
 * API response holding a UserResponse from the JSON key "response"; toString includes the parent's
 * fields, while the generated equals and hashCode compare only this field.
 */
package dis.ccsi.pro.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.UserResponse;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString(callSuper = true, includeFieldNames = true)
public class ApiUserResponse extends ApiResponse {

    @JsonProperty("response")
    @Getter
    @Setter
    private UserResponse response;

}
