/*
 * Parcels the store's list of cars so it can travel in Intents and Bundles. Each Car is written
 * and read through its own Parcelable code.
 */
package dis.ccsi.pro.api.response.dto.sklad;

import android.os.Parcel;
import android.os.Parcelable;

import dis.ccsi.pro.api.response.dto.vratnica.Car;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The store's cars.
 */
@Data
@NoArgsConstructor
public class SkladCars implements Parcelable {
    /**
     * Set at construction, so the list is empty rather than null and createFromParcel can fill it
     * directly.
     */
    private List<Car> cars = new ArrayList<>();

    public static final Parcelable.Creator<SkladCars> CREATOR = new Parcelable.Creator<SkladCars>() {
        @Override
        public SkladCars createFromParcel(Parcel in) {
            SkladCars skladCars = new SkladCars();
            // Fills the list made by the no-args constructor, building each element with
            // Car.CREATOR in the order writeTypedList wrote them.
            in.readTypedList(skladCars.cars, Car.CREATOR);
            return skladCars;
        }

        @Override
        public SkladCars[] newArray(int size) {
            return new SkladCars[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes each car through Car.writeToParcel; a null list is written as null.
        out.writeTypedList(cars);
    }
}
