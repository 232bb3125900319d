package dis.ccsi.pro.sqlite.dto;

import dis.ccsi.pro.api.response.dto.base.BaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A stored commander's NFC round; uploadStatus "0" waiting, "1" sent.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VelitelNfcObchodzka extends BaseData {
    private String action;
    private String uploadStatus;
}
