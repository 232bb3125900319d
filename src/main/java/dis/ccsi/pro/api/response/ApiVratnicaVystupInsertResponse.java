/*
 * Turns a server reply's "response" JSON value into a VratnicaCars payload through Jackson and
 * lets the wrapper move between Android components as a Parcelable. Equality, hashing and the
 * parcel layout all rest on that one field, so inherited ApiResponse state is neither compared nor
 * carried. writeToParcel and the private Parcel constructor must read and write the same single
 * value.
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
public class ApiVratnicaVystupInsertResponse extends ApiResponse implements Parcelable {

    /**
     * Set by Jackson from the "response" key; stays null if that key is absent.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ApiVratnicaVystupInsertResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVystupInsertResponse)) return false;
        ApiVratnicaVystupInsertResponse other = (ApiVratnicaVystupInsertResponse) o;
        // The reverse canEqual check keeps equality symmetric when a subclass narrows it.
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // Null payload gives 59; a payload hash of 1 gives 60.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes the payload only, or a null marker when it is null.
        out.writeParcelable(response, i);
    }

    public static final Parcelable.Creator<ApiVratnicaVystupInsertResponse> CREATOR
            = new Parcelable.Creator<ApiVratnicaVystupInsertResponse>() {

        public ApiVratnicaVystupInsertResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVystupInsertResponse(in);
        }

        public ApiVratnicaVystupInsertResponse[] newArray(int size) {
            return new ApiVratnicaVystupInsertResponse[size];
        }
    };

    private ApiVratnicaVystupInsertResponse(Parcel in) {
        // Must mirror writeToParcel exactly; the VratnicaCars loader lets the nested creator be
        // resolved.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
