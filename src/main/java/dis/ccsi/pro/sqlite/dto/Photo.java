/*
 * Holds a stored photo with everything its upload sends, and carries it between components as a
 * Parcelable. The Parcel holds the id, the int upload status, then one string array with the base
 * fields followed by all string fields of this class. writeToParcel and the private Parcel
 * constructor must keep that array's order in step, since each value is read back by its index.
 * Adding a field means adding it at the same index in both places.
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
 * A stored photo and everything its upload sends; uploadStatus is an Uploaded value.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class Photo extends BaseData implements Parcelable {
    private String path;
    private String name;
    private String poznamka;
    private String dimension;
    private String orientation;
    private String seriesUUID;
    private String seriesCreated;
    private String seriesCountSent;
    private String seriesCountTotal;
    private String seriesPhotoUUID;
    private String seriesPhotoUploaded;
    private String spzId;
    private String udalostId;
    private String udalostName;
    private String nfcTagText;
    private String action;
    private String nfcTagIdTruck;
    private String nfcTagTextTruck;
    private String nfcTagIdTrailer;
    private String nfcTagTextTrailer;
    private String nfcTagIdDriver;
    private String nfcTagTextDriver;
    /**
     * The only int field, so it travels in the Parcel by itself and not in the string array.
     */
    private int uploadStatus;

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The id and the status come before the array and must be read back in that same order.
        out.writeLong(id);
        out.writeInt(uploadStatus);
        // 26 strings, index 0 to 25: four base fields, then the photo, series, event and tag
        // fields, ending with the six NFC tag fields.
        out.writeStringArray(new String[]{moduleName, userId, mobilId, objectId, path, name, poznamka, dimension,
                orientation, seriesUUID, seriesCreated, seriesCountSent, seriesCountTotal, seriesPhotoUUID,
                seriesPhotoUploaded, spzId, udalostId, udalostName, nfcTagText, action, nfcTagIdTruck,
                nfcTagTextTruck, nfcTagIdTrailer, nfcTagTextTrailer, nfcTagIdDriver, nfcTagTextDriver});
    }

    private Photo(Parcel in) {
        id = in.readLong();
        uploadStatus = in.readInt();
        // Index 4 is path and index 25 is nfcTagTextDriver, as written above; a shift in either
        // list moves every later value into the wrong field.
        String[] s = in.createStringArray();
        moduleName = s[0];
        userId = s[1];
        mobilId = s[2];
        objectId = s[3];
        path = s[4];
        name = s[5];
        poznamka = s[6];
        dimension = s[7];
        orientation = s[8];
        seriesUUID = s[9];
        seriesCreated = s[10];
        seriesCountSent = s[11];
        seriesCountTotal = s[12];
        seriesPhotoUUID = s[13];
        seriesPhotoUploaded = s[14];
        spzId = s[15];
        udalostId = s[16];
        udalostName = s[17];
        nfcTagText = s[18];
        action = s[19];
        nfcTagIdTruck = s[20];
        nfcTagTextTruck = s[21];
        nfcTagIdTrailer = s[22];
        nfcTagTextTrailer = s[23];
        nfcTagIdDriver = s[24];
        nfcTagTextDriver = s[25];
    }
}
