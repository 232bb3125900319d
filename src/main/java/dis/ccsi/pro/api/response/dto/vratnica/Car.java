/*
 * Parcels a gate car, including the id and moduleName it inherits from BaseData, so it can be
 * handed between screens. Equality and toString also take in BaseData's fields through callSuper.
 */
package dis.ccsi.pro.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import dis.ccsi.pro.api.response.dto.base.BaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A car at the gate: its plate, the server's id for it, how it was recorded (CarType) and its
 * dialog flag.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class Car extends BaseData implements Parcelable {
    private String spz;
    private String spzId;
    private String type;
    /**
     * Parcelled as a Serializable, since Dialog is not Parcelable.
     */
    private Dialog dialog;

    public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is id, moduleName, spz, spzId, type, dialog. The Parcel constructor
        // reads back in exactly this order, so the two must change together.
        out.writeLong(id);
        out.writeString(moduleName);
        out.writeString(spz);
        out.writeString(spzId);
        out.writeString(type);
        out.writeSerializable(dialog);
    }

    /**
     * Used only by CREATOR. It mirrors writeToParcel field for field, and dialog may come back
     * null if it was written as null.
     */
    protected Car(Parcel in) {
        id = in.readLong();
        moduleName = in.readString();
        spz = in.readString();
        spzId = in.readString();
        type = in.readString();
        dialog = (Dialog) in.readSerializable();
    }
}
