/*
 * Checks navigation from the home screen. Each home button must put its fragment into the
 * container, and back must restore the home fragment. The options menu's settings and home items
 * must then switch both the fragment and the activity title.
 */
package dis.ccsi.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import dis.ccsi.pro.fragments.CargoFragment;
import dis.ccsi.pro.fragments.MainFragment;
import dis.ccsi.pro.fragments.SettingsFragment;
import dis.ccsi.pro.fragments.SkladFragment;
import dis.ccsi.pro.fragments.VelitelFragment;
import dis.ccsi.pro.fragments.vratnica.VratnicaListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest extends AppTestSupport {

    /**
     * Each home button opens its screen, back returns home; the menu opens settings with its
     * title, and home again.
     */
    @Test
    public void homeButtonsAndMenuOpenTheirScreens() {
        start();
        // Each entry pairs a button id with its expected fragment class; both gate buttons share
        // one list fragment class, as do both cargo buttons.
        Object[][] buttons = {
                {R.id.vratnica_vstup, VratnicaListFragment.class},
                {R.id.vratnica_vystup, VratnicaListFragment.class},
                {R.id.btn_velitel, VelitelFragment.class},
                {R.id.cargo_vyjazd, CargoFragment.class},
                {R.id.cargo_navrat, CargoFragment.class},
                {R.id.sklad_foto, SkladFragment.class}};
        for (Object[] button : buttons) {
            click((Integer) button[0]);
            assertEquals(button[1], shown().getClass());
            // Idle after back so the fragment transaction has run before the check.
            activity.onBackPressed();
            idle();
            assertEquals(MainFragment.class, shown().getClass());
        }

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertEquals(SettingsFragment.class, shown().getClass());
        // Settings replaces the title with the menu item's label.
        assertEquals(activity.getString(R.string.action_settings), activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_home);
        idle();
        assertEquals(MainFragment.class, shown().getClass());
        // Going home sets the title back to the app name.
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }
}
