package dis.ccsi.pro.api.functions;

/**
 * The server's function names, sent as the "function" of a request.
 */
public enum ApiFunctions {
    GetVratnicaVstup,
    GetVratnicaVystup,
    UpdateVratnicaVstup,
    UpdateVratnicaVystup,
    UpdateVratnicaVstupVystup,
    InsertVratnicaVstup,
    InsertVratnicaVystup,
    InsertManualVratnicaVstup,
    InsertManualVratnicaVystup,
    CargoVyjazd,
    CargoNavrat,
    UpdateCargoVyjazd,
    UpdateCargoNavrat,
    UpdateVelitelNfcObchodzka,
    GetVelitelUdalosti,
    UpdateApk,
    UpgradeApk
}
