/*
 * API response whose CarCargo payload is read from the JSON key "response" and can move between
 * Android components as a Parcelable. writeToParcel writes only the payload. CREATOR calls the
 * private Parcel constructor, which reads that single value back.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.sqlite.dto.CarCargo;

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
public class ApiCargoResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    @Getter
    @Setter
    private CarCargo response;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<ApiCargoResponse> CREATOR = new Parcelable.Creator<ApiCargoResponse>() {
        @Override
        public ApiCargoResponse createFromParcel(Parcel in) {
            return new ApiCargoResponse(in);
        }

        @Override
        public ApiCargoResponse[] newArray(int size) {
            return new ApiCargoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel holds just this one value, so the reading constructor must read exactly one
        // parcelable, in the same position.
        out.writeParcelable(response, flags);
    }

    private ApiCargoResponse(Parcel in) {
        // CarCargo's class loader is passed so that the nested Parcelable class can be resolved
        // while reading.
        response = in.readParcelable(CarCargo.class.getClassLoader());
    }

}
