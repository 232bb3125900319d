/*
 * Holds a stored cargo car record and carries it between components as a Parcelable. The Parcel
 * holds the id, then one string array with the base fields followed by this class's fields.
 * writeToParcel and the private Parcel constructor must keep that array's order in step, since
 * each value is read back by its index.
 */
package dis.ccsi.pro.sqlite.dto;

import android.os.Parcel;
import android.os.Parcelable;

import dis.ccsi.pro.api.response.dto.base.BaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A stored cargo departure or return with its NFC tags; uploadStatus "0" waiting, "1" sent.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class CarCargo extends BaseData implements Parcelable {
    private String action;
    private String uploadStatus;
    private String seriesUUID;
    private String nfcTagIdTruck;
    private String nfcTagTextTruck;
    private String nfcTagIdTrailer;
    private String nfcTagTextTrailer;
    private String nfcTagIdDriver;
    private String nfcTagTextDriver;

    public static final Parcelable.Creator<CarCargo> CREATOR = new Parcelable.Creator<CarCargo>() {
        @Override
        public CarCargo createFromParcel(Parcel in) {
            return new CarCargo(in);
        }

        @Override
        public CarCargo[] newArray(int size) {
            return new CarCargo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        // Fixed order, index 0 to 12: four base fields, then action, uploadStatus, seriesUUID and
        // the six NFC tag fields; the constructor below reads the same indexes.
        out.writeStringArray(new String[]{moduleName, userId, mobilId, objectId, action, uploadStatus, seriesUUID,
                nfcTagIdTruck, nfcTagTextTruck, nfcTagIdTrailer, nfcTagTextTrailer, nfcTagIdDriver, nfcTagTextDriver});
    }

    /**
     * Used only by CREATOR; it reads the id first and the array second, matching writeToParcel.
     */
    private CarCargo(Parcel in) {
        id = in.readLong();
        // createStringArray gives the 13 strings in the order they were written, with null entries
        // kept as null.
        String[] s = in.createStringArray();
        moduleName = s[0];
        userId = s[1];
        mobilId = s[2];
        objectId = s[3];
        action = s[4];
        uploadStatus = s[5];
        seriesUUID = s[6];
        nfcTagIdTruck = s[7];
        nfcTagTextTruck = s[8];
        nfcTagIdTrailer = s[9];
        nfcTagTextTrailer = s[10];
        nfcTagIdDriver = s[11];
        nfcTagTextDriver = s[12];
    }
}
