/*
 * JSON-mapped bean for the app's internal settings: Boolean switches for the Vratnica, Cargo and
 * Velitel sections and their photo steps, a SqlRanges choice, a debug flag, a photo auto-delete
 * period and a photo resolution/size preset. The no-arg constructor keeps the field defaults,
 * which turn every switch on except debug and pick D1, M1 and the 1024x768 preset. The full
 * constructor overwrites every field.
 */
package dis.ccsi.pro.api.response.dto.internal;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.settings.enums.MediaDuration;
import dis.ccsi.pro.settings.enums.PhotoResolutionSize;
import dis.ccsi.pro.settings.enums.SqlRanges;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class InternalAppSettings {
    /**
     * Boxed Booleans, so a null passed to the constructor or a setter is stored as null rather
     * than replaced by the default.
     */
    @JsonProperty("isCheckedVratnica")
    private Boolean isCheckedVratnica = true;
    @JsonProperty("isCheckedCargo")
    private Boolean isCheckedCargo = true;
    @JsonProperty("isCheckedVelitel")
    private Boolean isCheckedVelitel = true;

    /**
     * Photo toggles for each section step, also on by default.
     */
    @JsonProperty("isCheckedVratnicaVstupPhoto")
    private Boolean isCheckedVratnicaVstupPhoto = true;
    @JsonProperty("isCheckedVratnicaVystupPhoto")
    private Boolean isCheckedVratnicaVystupPhoto = true;
    @JsonProperty("isCheckedCargoVyjazdPhoto")
    private Boolean isCheckedCargoVyjazdPhoto = true;
    @JsonProperty("isCheckedCargoNavratPhoto")
    private Boolean isCheckedCargoNavratPhoto = true;

    @JsonProperty("vratnicaSqlData")
    private SqlRanges vratnicaSqlData = SqlRanges.D1;

    /**
     * Debug is the one switch that starts off.
     */
    @JsonProperty("isAppDebugEnabled")
    private Boolean isAppDebugEnabled = false;

    @JsonProperty("photoAutoDeletePeriod")
    private MediaDuration photoAutoDeletePeriod = MediaDuration.M1;

    @JsonProperty("photoResolutionAndSize")
    private PhotoResolutionSize photoResolutionAndSize = PhotoResolutionSize.R1024x768_S786KB;

    /**
     * Unlike the other switches, the debug parameter is a primitive boolean, so null cannot be
     * passed for it and it is autoboxed into the field.
     */
    public InternalAppSettings(Boolean isCheckedVratnica, Boolean isCheckedCargo, Boolean isCheckedVelitel,
            Boolean isCheckedVratnicaVstupPhoto, Boolean isCheckedVratnicaVystupPhoto,
            Boolean isCheckedCargoVyjazdPhoto, Boolean isCheckedCargoNavratPhoto, SqlRanges vratnicaSqlData,
            boolean isAppDebugEnabled, MediaDuration photosAutoDeletePeriod,
            PhotoResolutionSize photosResolutionAndSize) {
        this.isCheckedVratnica = isCheckedVratnica;
        this.isCheckedCargo = isCheckedCargo;
        this.isCheckedVelitel = isCheckedVelitel;
        this.isCheckedVratnicaVstupPhoto = isCheckedVratnicaVstupPhoto;
        this.isCheckedVratnicaVystupPhoto = isCheckedVratnicaVystupPhoto;
        this.isCheckedCargoVyjazdPhoto = isCheckedCargoVyjazdPhoto;
        this.isCheckedCargoNavratPhoto = isCheckedCargoNavratPhoto;
        this.vratnicaSqlData = vratnicaSqlData;
        this.isAppDebugEnabled = isAppDebugEnabled;
        // The parameter names use a plural form, so these assignments reach the fields without
        // needing this.
        photoAutoDeletePeriod = photosAutoDeletePeriod;
        photoResolutionAndSize = photosResolutionAndSize;
    }

}
