/*
 * Maps a server reply's "response" JSON value onto a VratnicaCars object through Jackson and lets
 * the wrapper cross Android component boundaries as a Parcelable. Equality, hashing and parceling
 * all consider only that payload field, leaving anything inherited from ApiResponse out. The
 * parcel layout is one parcelable value, written by writeToParcel and read back by the private
 * constructor used by CREATOR.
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
public class ApiVratnicaVstupInsertResponse extends ApiResponse implements Parcelable {

    /**
     * Jackson sets this from the "response" key and leaves it null if the key is absent.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ApiVratnicaVstupInsertResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVstupInsertResponse)) return false;
        ApiVratnicaVstupInsertResponse other = (ApiVratnicaVstupInsertResponse) o;
        // The reverse check lets a subclass with a stricter canEqual keep equals symmetric.
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // With a null payload the result is 59; a payload hash of 100 yields 159.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes just the payload, storing a null marker when it is null.
        out.writeParcelable(response, i);
    }

    public static final Parcelable.Creator<ApiVratnicaVstupInsertResponse> CREATOR
            = new Parcelable.Creator<ApiVratnicaVstupInsertResponse>() {

        public ApiVratnicaVstupInsertResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVstupInsertResponse(in);
        }

        public ApiVratnicaVstupInsertResponse[] newArray(int size) {
            return new ApiVratnicaVstupInsertResponse[size];
        }
    };

    private ApiVratnicaVstupInsertResponse(Parcel in) {
        // Read order and count must match writeToParcel; the VratnicaCars loader lets the nested
        // creator resolve.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
