/*
 * Holds a server reply whose "response" JSON value Jackson maps to a VratnicaCars object, and lets
 * that reply pass between Android components as a Parcelable. The explicit equals and hashCode
 * compare and hash only the payload, so inherited ApiResponse state does not affect them.
 * Parceling likewise writes and restores that one field.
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
public class ApiVratnicaVstupResponse extends ApiResponse implements Parcelable {

    /**
     * Filled by Jackson from the "response" key; null when the key is absent.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ApiVratnicaVstupResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVstupResponse)) return false;
        ApiVratnicaVstupResponse other = (ApiVratnicaVstupResponse) o;
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        // Null-safe comparison: two null payloads are equal, a null and a non-null are not.
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // Gives 59 for a null payload, or the payload's hash plus 59, wrapping on int overflow.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the payload alone, as a null marker if it is null.
        out.writeParcelable(response, flags);
    }

    public static final Parcelable.Creator<ApiVratnicaVstupResponse> CREATOR
        = new Parcelable.Creator<ApiVratnicaVstupResponse>() {

        public ApiVratnicaVstupResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVstupResponse(in);
        }

        public ApiVratnicaVstupResponse[] newArray(int size) {
            return new ApiVratnicaVstupResponse[size];
        }
    };

    private ApiVratnicaVstupResponse(Parcel in) {
        // Reads back the one value writeToParcel stored, with the VratnicaCars loader so its
        // creator is found.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
