/*
 * Keeps the app's stored state in one private SharedPreferences file: internal settings and the
 * signed-in user as JSON strings, and the server URL as plain text. read turns a stored JSON
 * string into an object with Jackson, and it treats a missing key and unreadable JSON alike as
 * absent, so callers get defaults or null instead of an exception. The device's settings are never
 * stored; they are worked out from the platform on each call.
 */
package dis.ccsi.pro.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import dis.ccsi.pro.api.dto.DeviceInfo;
import dis.ccsi.pro.api.response.dto.MobileSettings;
import dis.ccsi.pro.api.response.dto.User;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.utils.DeviceUtils;

import java.io.IOException;

/**
 * The app's stored state: internal settings, the signed-in user and the server URL.
 */
public class AppManager {
    private static final String CLASS_TAG = AppManager.class.getSimpleName();
    public static final String PREFS_NAME = "dis.ccsi.pro.preferences";
    private static final String KEY_INTERNAL_APP_SETTINGS = "internalAppSettings";
    private static final String KEY_USER = "user";
    public static final String KEY_SERVER_URL = "serverUrl";
    /**
     * Used only while no server URL is stored under KEY_SERVER_URL.
     */
    private static final String DEFAULT_SERVER_URL = "http://upload.example";

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * The mapper is kept for the life of the manager, so each read and write reuses it instead of
     * building a new one.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public AppManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the preferences file readable by this app only.
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored settings, or the defaults when none are stored.
     */
    public InternalAppSettings getInternalAppSettings() {
        InternalAppSettings settings = read(KEY_INTERNAL_APP_SETTINGS, InternalAppSettings.class);
        // A missing or unreadable value gives a new InternalAppSettings, so callers always get an
        // object and never null.
        return settings == null ? new InternalAppSettings() : settings;
    }

    public void storeInternalAppSettings(InternalAppSettings internalAppSettings) {
        try {
            // apply writes to memory at once and to disk in the background; if serialization
            // fails, the error is logged and the stored value is left as it was.
            preferences.edit().putString(KEY_INTERNAL_APP_SETTINGS, mapper.writeValueAsString(internalAppSettings))
                    .apply();
        } catch (IOException e) {
            Log.e(CLASS_TAG, "storeInternalAppSettings", e);
        }
    }

    /**
     * This device: its id and the app's version.
     */
    public MobileSettings getMobileSettings() {
        DeviceInfo info = DeviceUtils.getInfo(context);
        // ANDROID_ID is this device's platform id; it becomes the mobilId that photos and requests
        // carry.
        String mobilId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new MobileSettings(mobilId, info.getVersionName(), info.getVersionCode());
    }

    /**
     * The signed-in user, or null while nobody has signed in.
     */
    public User getUser() {
        return read(KEY_USER, User.class);
    }

    public String getServerUrl() {
        return preferences.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    private <T> T read(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        try {
            // An absent key gives null without parsing; an unreadable value is logged and also
            // gives null.
            return json == null ? null : mapper.readValue(json, type);
        } catch (IOException e) {
            Log.e(CLASS_TAG, "read " + key, e);
            return null;
        }
    }
}
