/*
 * Single-field JSON holder for a day count, written under the key "days", with Lombok constructors
 * and accessors.
 */
package dis.ccsi.pro.api.response.dto.base;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SqlData {
    @JsonProperty("days")
    private int days;
}
