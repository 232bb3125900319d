/*
 * API response carrying SkladCars under the JSON key "response"; Lombok generates the accessors
 * and constructors. It travels between Android components as a Parcelable, writing only the
 * payload. CREATOR hands each Parcel to the private constructor, which restores that payload.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.sklad.SkladCars;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ApiSkladCarsResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    @Getter
    @Setter
    private SkladCars response;

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays
     * of the given size.
     */
    public static final Parcelable.Creator<ApiSkladCarsResponse> CREATOR = new Parcelable.Creator<ApiSkladCarsResponse>() {
        @Override
        public ApiSkladCarsResponse createFromParcel(Parcel in) {
            return new ApiSkladCarsResponse(in);
        }

        @Override
        public ApiSkladCarsResponse[] newArray(int size) {
            return new ApiSkladCarsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only response is written, and the reading constructor relies on this single value coming
        // first.
        out.writeParcelable(response, flags);
    }

    private ApiSkladCarsResponse(Parcel in) {
        // The SkladCars class loader lets the Parcel find the nested Parcelable type while
        // reading.
        response = in.readParcelable(SkladCars.class.getClassLoader());
    }

}
