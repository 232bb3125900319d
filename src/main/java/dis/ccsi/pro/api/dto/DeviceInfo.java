/*
 * Holds an app version code and name, with Lombok accessors and an all-fields constructor.
 */
package dis.ccsi.pro.api.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DeviceInfo {
    private int versionCode;
    private String versionName;
}
