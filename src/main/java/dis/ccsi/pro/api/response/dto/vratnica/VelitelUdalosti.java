/*
 * Parcels the commander's events as a plain list. Each Udalost is written as a Serializable value,
 * since Udalost implements Serializable.
 */
package dis.ccsi.pro.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import dis.ccsi.pro.api.response.dto.velitel.Udalost;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The commander's events.
 */
@Data
@NoArgsConstructor
public class VelitelUdalosti implements Parcelable {
    /**
     * Set at construction, so the list is empty rather than null and createFromParcel can fill it
     * directly.
     */
    private List<Udalost> udalosti = new ArrayList<>();

    public static final Parcelable.Creator<VelitelUdalosti> CREATOR = new Parcelable.Creator<VelitelUdalosti>() {
        @Override
        public VelitelUdalosti createFromParcel(Parcel in) {
            VelitelUdalosti velitelUdalosti = new VelitelUdalosti();
            // Udalost's class loader lets the serialized events be restored into the list made by
            // the constructor.
            in.readList(velitelUdalosti.udalosti, Udalost.class.getClassLoader());
            return velitelUdalosti;
        }

        @Override
        public VelitelUdalosti[] newArray(int size) {
            return new VelitelUdalosti[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeList writes each element through Parcel's generic value writing, which handles
        // Udalost as Serializable.
        out.writeList(udalosti);
    }
}
