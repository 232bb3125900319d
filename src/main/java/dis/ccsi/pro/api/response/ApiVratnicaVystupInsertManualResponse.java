/*
 * Wraps a server reply whose "response" JSON value Jackson turns into a VratnicaCars object, and
 * makes the wrapper Parcelable for handing between Android components. The hand-written equals and
 * hashCode depend on that payload only, ignoring anything inherited from ApiResponse. The parcel
 * form is a single parcelable value, produced by writeToParcel and consumed by the private
 * constructor behind CREATOR, so the two must stay in step.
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
public class ApiVratnicaVystupInsertManualResponse extends ApiResponse implements Parcelable {

    /**
     * Jackson binds this to the "response" key; it is null when the key is missing.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        // True for this class and its subclasses; equals also asks the other side so the result
        // does not depend on argument order.
        return other instanceof ApiVratnicaVystupInsertManualResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVystupInsertManualResponse)) return false;
        ApiVratnicaVystupInsertManualResponse other = (ApiVratnicaVystupInsertManualResponse) o;
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        // Equal only when both payloads are null or the payloads' own equals agrees.
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // Example: a null payload gives 59, a payload hashing to -59 gives 0.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Stores only the payload, or a null marker for a null one.
        out.writeParcelable(response, i);
    }

    public static final Parcelable.Creator<ApiVratnicaVystupInsertManualResponse> CREATOR
            = new Parcelable.Creator<ApiVratnicaVystupInsertManualResponse>() {

        public ApiVratnicaVystupInsertManualResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVystupInsertManualResponse(in);
        }

        public ApiVratnicaVystupInsertManualResponse[] newArray(int size) {
            return new ApiVratnicaVystupInsertManualResponse[size];
        }
    };

    private ApiVratnicaVystupInsertManualResponse(Parcel in) {
        // Reads the single value written above, using VratnicaCars' loader to find its creator.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
