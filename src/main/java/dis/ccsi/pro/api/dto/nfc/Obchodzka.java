package dis.ccsi.pro.api.dto.nfc;

import lombok.Data;

/**
 * A commander's NFC round as the server answers it.
 */
@Data
public class Obchodzka {
    private long id;
    private String nfcTagText;
}
