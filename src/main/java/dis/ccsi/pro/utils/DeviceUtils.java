/*
 * Reads the running app's own package record from the package manager and returns its version code
 * and name as a DeviceInfo.
 */
package dis.ccsi.pro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dis.ccsi.pro.api.dto.DeviceInfo;

public class DeviceUtils {
    /**
     * The installed app's version code and name.
     */
    public static DeviceInfo getInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new DeviceInfo(info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is wrapped in an unchecked exception, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
