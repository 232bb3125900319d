/*
 * Parcels the device's MobileSettings as a nested Parcelable, so the settings can travel in
 * Intents and Bundles.
 */
package dis.ccsi.pro.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The server's settings for this device.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Settings implements Parcelable {
    private MobileSettings mobileSettings;

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            // Reads with MobileSettings' class loader so the nested CREATOR can be found. A null
            // written by writeParcelable comes back as null.
            return new Settings(in.readParcelable(MobileSettings.class.getClassLoader()));
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Delegates to MobileSettings.writeToParcel, passing the same flags on.
        out.writeParcelable(mobileSettings, flags);
    }
}
