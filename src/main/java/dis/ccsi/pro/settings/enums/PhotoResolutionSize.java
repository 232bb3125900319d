package dis.ccsi.pro.settings.enums;

/**
 * Photo resolution and its size. The settings spinner lists them in this order.
 */
public enum PhotoResolutionSize {
    R640x480_S307KB, R1024x768_S786KB, R1280x960_S1229KB, R1600x1200_S1920KB
}
