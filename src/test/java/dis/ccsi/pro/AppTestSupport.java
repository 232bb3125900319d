/*
 * Base class for the app's Robolectric tests. Before each test it starts a local API server on a
 * free port, writes that server's address into the app's preferences and takes the database
 * handler, and after each test it stops the server. Subclasses drive the real MainActivity through
 * helpers that click views, tap rows and press dialog buttons, each followed by running the main
 * looper. waitFor and destroyBeforeTheAnswer cover calls answered on other threads.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dis.ccsi.pro.api.response.dto.vratnica.Car;

import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.manager.AppManager;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the server stand-in for each test and points the app at it.
 */
public abstract class AppTestSupport {
    /**
     * JUnit creates and deletes this folder around each test, so uploads and test files never
     * outlive it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ApiServer server;
    protected Application app;
    protected DatabaseHandler db;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back with server.port(); the server is
        // given the data file and an uploads folder.
        server = new ApiServer(0, new File("stubs/server/data.json"), folder.newFolder("uploads"));
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is in place before any activity is started.
        app.getSharedPreferences(AppManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppManager.KEY_SERVER_URL, "http://127.0.0.1:" + server.port()).commit();
        db = DatabaseHandler.getInstance(app);
        // Kept so setOnline(true) can restore the original network after going offline.
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void store(InternalAppSettings settings) {
        MainApplication.getInstance().getPrefManager().storeInternalAppSettings(settings);
    }

    protected InternalAppSettings settings() {
        return MainApplication.getInstance().getPrefManager().getInternalAppSettings();
    }

    protected long insert(String table, ContentValues values) {
        return db.getWritableDatabase().insert(table, null, values);
    }

    /**
     * Arguments alternate key and value, so values("a", "1", "b", "2") gives a=1 and b=2; an odd
     * count throws on the missing last value.
     */
    protected static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void setOnline(boolean online) {
        // ConnectivityManager reports being offline by having no active network.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    protected Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens the gate list of the direction, then taps the car with the plate.
     */
    protected void tapCar(int button, String spz) {
        click(button);
        tapCar(spz);
    }

    /**
     * Taps the car with the plate in the gate list shown.
     */
    protected void tapCar(String spz) {
        ListView list = view(R.id.list_vratnica);
        // The list may get its adapter only later, so wait for it while the looper runs.
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Car) list.getAdapter().getItem(i)).getSpz().equals(spz)) {
                // The click passes a freshly built row view, with position and id both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Reached only when no row has the plate.
        fail("no car " + spz);
    }

    /**
     * Runs the action, which makes a server call, and destroys the activity before the server
     * answers; then hands the answer to the main looper.
     */
    protected void destroyBeforeTheAnswer(Runnable action) throws InterruptedException {
        synchronized (server) { // the server answers once this block ends
            action.run();
            // The activity is paused, stopped and destroyed while the server is still held, so the
            // answer can only arrive afterwards.
            controller.pause().stop().destroy();
        }
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.execute(answered::countDown); // runs once the call's task has finished
        // Fails if the background work doesn't drain within 20 seconds; idle() then runs whatever
        // the finished task posted to the main thread.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T view(int id) {
        return (T) shown().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected AlertDialog dialog() {
        // Robolectric returns the most recent alert dialog whether or not it is still shown, or
        // null if there was none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    protected void clickDialog(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper; until then, posted work stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: background tasks and the server answer
     * meanwhile.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 seconds, checking the condition after each idle so it
        // sees what the looper just ran.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
