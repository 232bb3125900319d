/*
 * Wraps the server's Update so it can be parcelled. The Update goes in as a Serializable, because
 * it implements Serializable and not Parcelable.
 */
package dis.ccsi.pro.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateResponse implements Parcelable {
    private Update update;

    public static final Parcelable.Creator<UpdateResponse> CREATOR = new Parcelable.Creator<UpdateResponse>() {
        @Override
        public UpdateResponse createFromParcel(Parcel in) {
            // The cast back to Update matches what writeToParcel wrote; a null update comes back
            // as null.
            return new UpdateResponse((Update) in.readSerializable());
        }

        @Override
        public UpdateResponse[] newArray(int size) {
            return new UpdateResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(update);
    }
}
