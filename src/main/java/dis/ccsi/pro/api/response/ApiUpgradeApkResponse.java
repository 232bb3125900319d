/*
 * API response carrying an UpgradeResponse under the JSON key "response", with hand-written
 * accessors and Parcelable support. Parceling writes only the payload. CREATOR routes each Parcel
 * to the private constructor, which reads that payload back with the UpgradeResponse class loader.
 */
package dis.ccsi.pro.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.response.dto.UpgradeResponse;

public class ApiUpgradeApkResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private UpgradeResponse response;

    /**
     * Android calls createFromParcel to restore instances and newArray to allocate typed arrays of
     * the requested size.
     */
    public static final Parcelable.Creator<ApiUpgradeApkResponse> CREATOR = new Parcelable.Creator<ApiUpgradeApkResponse>() {
        @Override
        public ApiUpgradeApkResponse createFromParcel(Parcel in) {
            return new ApiUpgradeApkResponse(in);
        }

        @Override
        public ApiUpgradeApkResponse[] newArray(int size) {
            return new ApiUpgradeApkResponse[size];
        }
    };

    /**
     * response stays null until setResponse or deserialization fills it.
     */
    public ApiUpgradeApkResponse() {
    }

    public ApiUpgradeApkResponse(UpgradeResponse response) {
        super();
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the payload is written, so a copy rebuilt from the parcel carries just the
        // UpgradeResponse.
        out.writeParcelable(response, flags);
    }

    private ApiUpgradeApkResponse(Parcel in) {
        // Must read exactly the one parcelable written above; the loader lets the Parcel resolve
        // UpgradeResponse.
        response = in.readParcelable(UpgradeResponse.class.getClassLoader());
    }

    public UpgradeResponse getResponse() {
        return response;
    }

    public void setResponse(UpgradeResponse response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ApiUpdateResponseResponse [response=" + response + "]";
    }

}
