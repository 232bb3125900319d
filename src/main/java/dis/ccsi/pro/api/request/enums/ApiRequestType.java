/*
 * Kinds of API request the app can make, grouped by name prefix such as VRATNICA_, CARGO_ and
 * VELITEL_, next to settings, APK and user login entries.
 */
package dis.ccsi.pro.api.request.enums;

public enum ApiRequestType {
     /**
      * Declaration order fixes each constant's ordinal() and its position in values().
      */
     SETTINGS
    ,UPGRADE_APK                //prijatie novej verzie apk
    ,UPDATE_APK
    ,USER_LOGIN_NFC
    ,USER_LOGOUT
    ,USER_LOGOUT_NFC
    ,SKLAD
    ,VRATNICA_VSTUP
    ,VRATNICA_VYSTUP
    ,VRATNICA_UPDATE_VSTUP
    ,VRATNICA_INSERT_VSTUP
    ,VRATNICA_INSERT_MANUAL_VSTUP
    ,VRATNICA_UPDATE_VYSTUP
    ,VRATNICA_INSERT_VYSTUP
    ,VRATNICA_INSERT_MANUAL_VYSTUP
    ,VRATNICA_UPDATE_VSTUP_VYSTUP
    ,CARGO_VYJAZD
    ,CARGO_UPDATE_VYJAZD
    ,CARGO_NAVRAT
    ,CARGO_UPDATE_NAVRAT
    ,VELITEL_UDALOSTI
    ,VELITEL_NFC_OBCHODZKA
    ,VELITEL_UPDATE_NFC_OBCHODZKA
}
