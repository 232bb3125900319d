package dis.ccsi.pro;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import dis.ccsi.pro.manager.AppManager;
import dis.ccsi.pro.receivers.GlobalExceptionReceiver;
import dis.ccsi.pro.sqlite.dto.Photo;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the synchronization state that outlives the screens, and the app's stored state.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    /**
     * True while a synchronization run is going on.
     */
    public boolean synchroStatus;

    /**
     * The photos whose upload was started, by name.
     */
    public Map<String, Photo> synchroPhotos = new HashMap<>();

    private AppManager appManager;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appManager = new AppManager(this);

        // A failed server call's EXP_SERVICE report is passed on to the open screen as EXP_UPDATE.
        IntentFilter filter = new IntentFilter(GlobalExceptionReceiver.EXP_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(new GlobalExceptionReceiver(), filter);
    }

    public AppManager getPrefManager() {
        return appManager;
    }
}
