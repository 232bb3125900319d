/*
 * API response carrying an UpdateResponse under the JSON key "response", with hand-written
 * accessors and Parcelable support. writeToParcel stores only the payload. CREATOR passes the
 * Parcel to the private constructor, which reads it back with the UpdateResponse class loader.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.UpdateResponse;

public class ApiUpdateApkResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private UpdateResponse response;

    /**
     * Android calls createFromParcel to restore an instance and newArray to allocate a typed array
     * of the given size.
     */
    public static final Parcelable.Creator<ApiUpdateApkResponse> CREATOR = new Parcelable.Creator<ApiUpdateApkResponse>() {
        @Override
        public ApiUpdateApkResponse createFromParcel(Parcel in) {
            return new ApiUpdateApkResponse(in);
        }

        @Override
        public ApiUpdateApkResponse[] newArray(int size) {
            return new ApiUpdateApkResponse[size];
        }
    };

    /**
     * Leaves response null until setResponse or deserialization assigns it.
     */
    public ApiUpdateApkResponse() {
    }

    public ApiUpdateApkResponse(UpdateResponse response) {
        super();
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // No inherited state is written, so a copy rebuilt from the parcel holds only the
        // UpdateResponse.
        out.writeParcelable(response, flags);
    }

    private ApiUpdateApkResponse(Parcel in) {
        // Reads the single parcelable that writeToParcel wrote; the order and count must stay
        // matched.
        response = in.readParcelable(UpdateResponse.class.getClassLoader());
    }

    public UpdateResponse getResponse() {
        return response;
    }

    public void setResponse(UpdateResponse response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ApiUpdateResponseResponse [response=" + response + "]";
    }

}
