/*
 * Robolectric tests of the app's first screen. One stores settings with cargo switched off and one
 * waiting velitel row, then checks the home fragment, the module boxes, the waiting count and the
 * title; it also prints the visible texts and writes the drawn screen to target/home.png. The
 * other starts offline and expects the gate and cargo box to come back after a connectivity
 * broadcast.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.fragments.MainFragment;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestSupport {

    /**
     * Starts to the home screen: module boxes as stored, pending count from the database. Prints
     * the screen's texts and saves target/home.png.
     */
    @Test
    public void startsToHomeScreen() throws Exception {
        InternalAppSettings settings = new InternalAppSettings();
        // Only cargo is switched off; the other modules keep the defaults of a new settings
        // object, and the checks below expect those modules to be shown.
        settings.setIsCheckedCargo(false);
        store(settings);
        // A single unsent velitel row makes the waiting count read 1, so the count includes
        // velitel rows as well as photos.
        insert(DatabaseHandler.TABLE_VELITEL, values("action", "nfc", "uploadStatus", "0"));

        start();

        assertEquals(MainFragment.class, shown().getClass());
        assertEquals(View.VISIBLE, view(R.id.vratnica_vstup_vystup_box).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.cargo_vyjazd_navrat_box).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_velitel).getVisibility());
        assertEquals("1", text(R.id.photos_synchro_waiting));
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Home screen:" + texts);
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is 0, so the window must have been laid out by start().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Offline at start hides the gate and cargo box until the connection returns.
     */
    @Test
    public void offlineStartHidesGateAndCargoUntilOnline() {
        setOnline(false);
        start();
        assertEquals(View.GONE, view(R.id.box_vratnica_cargo).getVisibility());

        setOnline(true);
        // The test sends the broadcast itself after switching the online state, and idle() lets
        // the receiver run before the box is checked.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, view(R.id.box_vratnica_cargo).getVisibility());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and each non-empty TextView adds its text on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
