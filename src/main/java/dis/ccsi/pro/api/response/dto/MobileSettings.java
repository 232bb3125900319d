/*
 * Parcels the device id and app version so they can travel in Intents and Bundles. writeToParcel
 * and createFromParcel must keep the same order (string, string, int). Reordering either one would
 * read the values into the wrong fields.
 */
package dis.ccsi.pro.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * This device, sent with every request as "settings".
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MobileSettings implements Parcelable {
    private String mobilId;
    private String versionName;
    private int versionCode;

    public static final Parcelable.Creator<MobileSettings> CREATOR = new Parcelable.Creator<MobileSettings>() {
        @Override
        public MobileSettings createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote (mobilId, versionName, versionCode), which is
            // also the all-args constructor's parameter order.
            return new MobileSettings(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public MobileSettings[] newArray(int size) {
            return new MobileSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any change to this order must be made in createFromParcel too.
        out.writeString(mobilId);
        out.writeString(versionName);
        out.writeInt(versionCode);
    }
}
