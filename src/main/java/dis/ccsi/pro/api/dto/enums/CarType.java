package dis.ccsi.pro.api.dto.enums;

/**
 * How a gate car was recorded: by its NFC tag (update requests), or by hand (insert requests).
 */
public enum CarType {
    NFC_AUTOMATIC,
    NFC_NOT_FOUND,
    MANUAL
}
