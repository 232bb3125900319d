/*
 * Carries a car list and an spzId between Android components as a Parcelable. writeToParcel and
 * CREATOR must write and read the same fields in the same order, first the list and then the
 * string, or every value after a mismatch is misread.
 */
package dis.ccsi.pro.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The gate list's cars, or the spzId the server gave an inserted car.
 */
@Data
@NoArgsConstructor
public class VratnicaCars implements Parcelable {
    /**
     * Starts as an empty list so that createFromParcel can fill it in place with readTypedList,
     * which needs an existing list to add to.
     */
    private List<Car> cars = new ArrayList<>();
    private String spzId;

    public static final Parcelable.Creator<VratnicaCars> CREATOR = new Parcelable.Creator<VratnicaCars>() {
        @Override
        public VratnicaCars createFromParcel(Parcel in) {
            VratnicaCars cars = new VratnicaCars();
            // Reads the list before spzId because writeToParcel writes it first; each element is
            // rebuilt by Car.CREATOR.
            in.readTypedList(cars.cars, Car.CREATOR);
            cars.spzId = in.readString();
            return cars;
        }

        @Override
        public VratnicaCars[] newArray(int size) {
            return new VratnicaCars[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(cars);
        out.writeString(spzId);
    }
}
