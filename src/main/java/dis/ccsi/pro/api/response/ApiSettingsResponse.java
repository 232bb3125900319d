/*
 * API response that carries Settings under the JSON key "response", with hand-written accessors
 * and Parcelable support. Parceling writes only the payload. CREATOR hands the Parcel to the
 * private constructor, which reads the payload back using the class loader of Settings.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.Settings;

public class ApiSettingsResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private Settings response;
    
    public static final Parcelable.Creator<ApiSettingsResponse> CREATOR = new Parcelable.Creator<ApiSettingsResponse>() {
        @Override
        public ApiSettingsResponse createFromParcel(Parcel in) {
            return new ApiSettingsResponse(in);
        }
 
        @Override
        public ApiSettingsResponse[] newArray(int size) {
            return new ApiSettingsResponse[size];
        }
    };

    /**
     * response starts null until setResponse or deserialization fills it.
     */
    public ApiSettingsResponse() {
    }

    public ApiSettingsResponse(Settings response) {
        super();
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Nothing besides response is written, so a copy rebuilt from the parcel carries only the
        // Settings value.
        out.writeParcelable(response, flags);
    }
    
    private ApiSettingsResponse(Parcel in) {
        // Must mirror writeToParcel exactly: one parcelable, read with a loader that can resolve
        // Settings.
        response = in.readParcelable(Settings.class.getClassLoader());
    }

    public Settings getResponse() {
        return response;
    }

    public void setResponse(Settings response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Only the payload is printed, not any state inherited from ApiResponse.
        return "ApiSettingsResponse [response=" + response + "]";
    }

}
