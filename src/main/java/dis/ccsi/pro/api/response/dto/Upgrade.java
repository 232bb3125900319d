package dis.ccsi.pro.api.response.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The apk that the server offers: its version name and where to get it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Upgrade implements Serializable {
    private String apkVersion;
    private String apkUrl;
}
