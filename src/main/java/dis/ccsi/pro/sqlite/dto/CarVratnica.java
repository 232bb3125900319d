package dis.ccsi.pro.sqlite.dto;

import dis.ccsi.pro.api.response.dto.vratnica.Car;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A stored gate pass. Each half is "0" waiting, "1" sent, or null when not recorded.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class CarVratnica extends Car {
    private String vstupUploadStatus;
    private String vystupUploadStatus;
}
