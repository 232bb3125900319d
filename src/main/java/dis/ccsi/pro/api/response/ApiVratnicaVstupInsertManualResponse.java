/*
 * Wraps a server reply whose "response" JSON value Jackson maps onto a VratnicaCars object, and
 * makes the wrapper a Parcelable so it can be handed between Android components. The hand-written
 * equals and hashCode look only at the payload, so two instances with equal payloads match even if
 * their inherited ApiResponse state differs. writeToParcel and the private Parcel constructor form
 * a matching pair that carries that payload alone.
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
public class ApiVratnicaVstupInsertManualResponse extends ApiResponse implements Parcelable {

    /**
     * Bound to the "response" key by Jackson; null when the reply has no such key.
     */
    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    protected boolean canEqual(Object other) {
        // Passes for this class and any subclass; equals calls it on the other object so both
        // comparison orders agree.
        return other instanceof ApiVratnicaVstupInsertManualResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiVratnicaVstupInsertManualResponse)) return false;
        ApiVratnicaVstupInsertManualResponse other = (ApiVratnicaVstupInsertManualResponse) o;
        if (!other.canEqual(this)) return false;
        VratnicaCars thisResponse = getResponse();
        VratnicaCars otherResponse = other.getResponse();
        // A null payload equals only another null payload.
        return thisResponse == null ? otherResponse == null : thisResponse.equals(otherResponse);
    }

    @Override
    public int hashCode() {
        VratnicaCars thisResponse = getResponse();
        // Null gives 59; a payload hashing to 7 gives 66.
        return (thisResponse == null ? 0 : thisResponse.hashCode()) + 59;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeParcelable(response, i);
    }

    public static final Parcelable.Creator<ApiVratnicaVstupInsertManualResponse> CREATOR
            = new Parcelable.Creator<ApiVratnicaVstupInsertManualResponse>() {

        public ApiVratnicaVstupInsertManualResponse createFromParcel(Parcel in) {
            return new ApiVratnicaVstupInsertManualResponse(in);
        }

        public ApiVratnicaVstupInsertManualResponse[] newArray(int size) {
            return new ApiVratnicaVstupInsertManualResponse[size];
        }
    };

    private ApiVratnicaVstupInsertManualResponse(Parcel in) {
        // Must read exactly what writeToParcel wrote, one parcelable value, using VratnicaCars'
        // class loader to locate its creator.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }
}
