/*
 * Wraps the server's Upgrade so it can be parcelled. The Upgrade goes in as a Serializable,
 * because it implements Serializable and not Parcelable.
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
public class UpgradeResponse implements Parcelable {
    private Upgrade upgrade;

    public static final Parcelable.Creator<UpgradeResponse> CREATOR = new Parcelable.Creator<UpgradeResponse>() {
        @Override
        public UpgradeResponse createFromParcel(Parcel in) {
            // The cast back to Upgrade matches what writeToParcel wrote; a null upgrade comes back
            // as null.
            return new UpgradeResponse((Upgrade) in.readSerializable());
        }

        @Override
        public UpgradeResponse[] newArray(int size) {
            return new UpgradeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(upgrade);
    }
}
