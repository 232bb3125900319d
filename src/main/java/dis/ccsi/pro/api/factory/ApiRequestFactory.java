/*
 * Maps each ApiRequestType to a new ApiRequest subclass. That subclass's constructor already sets
 * the server function name, so callers only have to set the data. A fresh object is built on every
 * call, so one request's data is never shared with another's.
 */
package dis.ccsi.pro.api.factory;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.request.*;
import dis.ccsi.pro.api.request.enums.ApiRequestType;

/**
 * Makes the request of each type; null for a type that has no request.
 */
public class ApiRequestFactory extends ApiAbstractFactory {
    @Override
    public ApiRequest createRequest(ApiRequestType type) {
        // Example: VRATNICA_INSERT_MANUAL_VSTUP gives an ApiVratnicaInsertManualVstupRequest,
        // whose function is InsertManualVratnicaVstup. A null type throws NullPointerException at
        // the switch.
        switch (type) {
            // Note the two apk requests: UPGRADE_APK sends function UpgradeApk and UPDATE_APK
            // sends UpdateApk.
            case UPGRADE_APK: return new ApiUpgradeApkRequest();
            case UPDATE_APK: return new ApiUpdateApkRequest();
            case VRATNICA_VSTUP: return new ApiVratnicaVstupRequest();
            case VRATNICA_VYSTUP: return new ApiVratnicaVystupRequest();
            case VRATNICA_UPDATE_VSTUP: return new ApiVratnicaUpdateVstupRequest();
            case VRATNICA_INSERT_VSTUP: return new ApiVratnicaInsertVstupRequest();
            case VRATNICA_INSERT_MANUAL_VSTUP: return new ApiVratnicaInsertManualVstupRequest();
            case VRATNICA_UPDATE_VYSTUP: return new ApiVratnicaUpdateVystupRequest();
            case VRATNICA_INSERT_VYSTUP: return new ApiVratnicaInsertVystupRequest();
            case VRATNICA_INSERT_MANUAL_VYSTUP: return new ApiVratnicaInsertManualVystupRequest();
            case VRATNICA_UPDATE_VSTUP_VYSTUP: return new ApiVratnicaUpdateVstupVystupRequest();
            case CARGO_VYJAZD: return new ApiCargoVyjazdRequest();
            case CARGO_UPDATE_VYJAZD: return new ApiCargoUpdateVyjazdRequest();
            case CARGO_NAVRAT: return new ApiCargoNavratRequest();
            case CARGO_UPDATE_NAVRAT: return new ApiCargoUpdateNavratRequest();
            case VELITEL_UDALOSTI: return new ApiVelitelUdalostiRequest();
            case VELITEL_UPDATE_NFC_OBCHODZKA: return new ApiVelitelUpdateNfcObchodzkaRequest();
            default: return null;
        }
    }
}
