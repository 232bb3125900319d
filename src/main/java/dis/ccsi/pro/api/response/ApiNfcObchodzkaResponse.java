/*
 * API response holding an Obchodzka payload mapped from the JSON key "response"; Lombok supplies
 * the accessors, equality and toString.
 */
package dis.ccsi.pro.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.dto.nfc.Obchodzka;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class ApiNfcObchodzkaResponse extends ApiResponse {

    @JsonProperty("response")
    @Getter
    @Setter
    private Obchodzka response;
}
