/*
 * Carries a server reply whose "response" JSON value Jackson maps onto one VelitelUdalosti, and
 * lets the reply travel between Android components as a Parcelable. Equality, hashing and the
 * parcel format all use only that one field, so state inherited from ApiResponse plays no part in
 * any of them.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.vratnica.VelitelUdalosti;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiVelitelResponse extends ApiResponse implements Parcelable {

    /**
     * Jackson fills this from the "response" key; it stays null when the key is missing.
     */
    @JsonProperty("response")
    private VelitelUdalosti response;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ApiVelitelResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVelitelResponse)) return false;
        ApiVelitelResponse other = (ApiVelitelResponse) o;
        // Asking the other object too means a subclass that narrows canEqual refuses equality in
        // both directions.
        if (!other.canEqual(this)) return false;
        VelitelUdalosti thisResponse = getResponse();
        VelitelUdalosti otherResponse = other.getResponse();
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VelitelUdalosti thisResponse = getResponse();
        // A null payload hashes to 59; a payload whose hash is 10 gives 69.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the payload is written; a null payload goes in as a null marker.
        out.writeParcelable(response, flags);
    }

    public static final Parcelable.Creator<ApiVelitelResponse> CREATOR
        = new Parcelable.Creator<ApiVelitelResponse>() {

        public ApiVelitelResponse createFromParcel(Parcel in) {
            return new ApiVelitelResponse(in);
        }

        public ApiVelitelResponse[] newArray(int size) {
            return new ApiVelitelResponse[size];
        }
    };

    private ApiVelitelResponse(Parcel in) {
        // Reads the single value writeToParcel wrote, so the two must change together; the payload
        // class's loader lets the nested creator be found.
        this.response = in.readParcelable(VelitelUdalosti.class.getClassLoader());
    }
}
