/*
 * Wraps a server reply whose "response" JSON value Jackson maps onto a VratnicaCars object, and
 * lets the wrapper travel between Android components as a Parcelable. The explicit equals and
 * hashCode consider only that payload, so inherited ApiResponse state has no effect on them. The
 * parcel holds that one field and nothing else.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.vratnica.VratnicaCars;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiVratnicaVystupResponse extends ApiResponse implements Parcelable {

    /**
     * Jackson fills this from the "response" key; null when the key is absent.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ApiVratnicaVystupResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVystupResponse)) return false;
        ApiVratnicaVystupResponse other = (ApiVratnicaVystupResponse) o;
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        // Two null payloads count as equal; otherwise the payload's own equals decides.
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // Null payload yields 59; a payload hash of 41 yields 100.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes only the payload, as a null marker if it is null.
        out.writeParcelable(response, i);
    }

    public static final Parcelable.Creator<ApiVratnicaVystupResponse> CREATOR
            = new Parcelable.Creator<ApiVratnicaVystupResponse>() {

        public ApiVratnicaVystupResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVystupResponse(in);
        }

        public ApiVratnicaVystupResponse[] newArray(int size) {
            return new ApiVratnicaVystupResponse[size];
        }
    };

    private ApiVratnicaVystupResponse(Parcel in) {
        // Reads the one value writeToParcel wrote, using VratnicaCars' loader so its creator can
        // be found.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
