/*
 * JSON request body that sends mobile settings; Lombok generates the no-argument and all-arguments
 * constructors that UserData reaches through super.
 */
package dis.ccsi.pro.api.request.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.json.JsonRequest;
import dis.ccsi.pro.api.response.dto.MobileSettings;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class SettingsData implements JsonRequest {
    /**
     * Serialized under the key "settings", not under the Java field name mobileSettings.
     */
    @JsonProperty("settings")
    @Getter
    @Setter
    private MobileSettings mobileSettings;
}
