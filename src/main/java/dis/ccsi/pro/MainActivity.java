/*
 * Runs the app's screens inside one container. The home fragment is added once, on first creation,
 * and each other screen replaces it and goes on the back stack. The home, settings and gate-list
 * fragments call back into this activity through their listener interfaces. It answers by
 * switching screens, showing dialogs, storing gate passes or opening apk links. The direction of
 * the last gate list opened is kept in vratnicaVstup, and it decides the dialog titles, the stored
 * pass and the camera action later on. A back-stack listener puts the home title back whenever the
 * stack empties.
 */
package dis.ccsi.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import dis.ccsi.pro.api.response.dto.Update;
import dis.ccsi.pro.api.response.dto.Upgrade;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.connectivity.utils.network.NetworkUtil;
import dis.ccsi.pro.fragments.CameraFragment;
import dis.ccsi.pro.fragments.CargoFragment;
import dis.ccsi.pro.fragments.MainFragment;
import dis.ccsi.pro.fragments.SettingsFragment;
import dis.ccsi.pro.fragments.SkladFragment;
import dis.ccsi.pro.fragments.VelitelFragment;
import dis.ccsi.pro.fragments.vratnica.VratnicaListFragment;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

/**
 * The one activity: hosts the home screen and the screens it opens, each put on the back stack.
 */
public class MainActivity extends Activity implements MainFragment.MainListener,
        SettingsFragment.SettingsListener, VratnicaListFragment.VratnicaListListener {
    private static final String CLASS_TAG = MainActivity.class.getSimpleName();
    /**
     * Section numbers are 1-based positions in R.array.section_titles. onSectionAttached subtracts
     * one, so SECTION_HOME picks entry 0 and SECTION_SETTINGS picks entry 1.
     */
    public static final int SECTION_HOME = 1;
    public static final int SECTION_SETTINGS = 2;

    /**
     * Stays null until initNfc runs, and also when the device has no NFC. In either case onResume
     * and onPause skip foreground dispatch.
     */
    private NfcAdapter nfcAdapter;

    /**
     * The direction of the gate list last opened: entry (true) or exit.
     */
    private boolean vratnicaVstup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered before the first transaction, so every later pop is seen, including the full
        // pop from action_home. When the count reaches 0 the home title is set again.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    onSectionAttached(SECTION_HOME);
                }
            }
        });
        // Runs only on first creation. After a recreation the FragmentManager restores its
        // fragments itself, and adding here again would put a second home fragment into the
        // container.
        if (savedInstanceState == null) {
            // Stores the offline flag on the activity's own intent, which is then handed to the
            // home fragment. The flag reflects connectivity at creation time only.
            getIntent().putExtra("appOffline", !NetworkUtil.isOnline(this));
            getFragmentManager().beginTransaction()
                    .add(R.id.container, MainFragment.newInstance(SECTION_HOME, getIntent(), null))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP makes a tag scanned while this screen is in front go to this instance
            // instead of starting a new one.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_MUTABLE lets the system add the tag data to the intent. Null filters and tech
            // lists send every tag to this activity.
            nfcAdapter.enableForegroundDispatch(this,
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Dispatch is kept only while the activity is in the foreground, paired with the
            // enable call in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Back leaves the screen on top for the one below it.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // With an empty stack the home screen is on top, so the default behaviour closes the
            // activity.
            super.onBackPressed();
        }
    }

    /**
     * Sets the title of section n (1 home, 2 settings).
     */
    public void onSectionAttached(int number) {
        // Example: number 2 reads section_titles[1]. A number of 0, or one above the array's
        // length, throws ArrayIndexOutOfBoundsException.
        setTitle(getResources().getStringArray(R.array.section_titles)[number - 1]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                showFragment(SettingsFragment.newInstance(SECTION_SETTINGS));
                return true;
            case R.id.action_home:
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, back to the home
                // fragment. The back-stack listener then restores the home title.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        // Replace plus addToBackStack(null) lets back undo the swap and bring the previous screen
        // back.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showFragment(Fragment fragment, int title) {
        showFragment(fragment);
        // The title is set at once, while the commit itself runs later on the main thread.
        setTitle(title);
    }

    //region MainListener
    @Override
    public void showVratnicaVstup() {
        showVratnica(true);
    }

    @Override
    public void showVratnicaVystup() {
        showVratnica(false);
    }

    /**
     * Example: vstup true records entry, gives the list an intent with extra "vstup"=true, and
     * sets the title title_vstup. False gives "vystup"=true and title_vystup.
     */
    private void showVratnica(boolean vstup) {
        vratnicaVstup = vstup;
        Intent intent = new Intent().putExtra(vstup ? "vstup" : "vystup", true);
        showFragment(VratnicaListFragment.newInstance(intent), vstup ? R.string.title_vstup : R.string.title_vystup);
    }

    @Override
    public void showVelitel() {
        showFragment(new VelitelFragment(), R.string.title_velitel);
    }

    @Override
    public void showCargoVyjazd() {
        // Both cargo screens open the same fragment with no arguments, so only the title tells
        // them apart.
        showFragment(new CargoFragment(), R.string.title_vyjazd);
    }

    @Override
    public void showCargoNavrat() {
        showFragment(new CargoFragment(), R.string.title_navrat);
    }

    @Override
    public void showSklad() {
        showFragment(new SkladFragment(), R.string.title_sklad);
    }

    @Override
    public void showCamera(Car car) {
        // The action comes from the last gate list opened: entry gives ACTION_VSTUP and exit gives
        // ACTION_VYSTUP. Before any list is opened the field is still false, so the action is
        // exit.
        showCamera(car, vratnicaVstup ? CameraFragment.ACTION_VSTUP : CameraFragment.ACTION_VYSTUP);
    }

    @Override
    public void showCamera(Car car, String action) {
        showFragment(CameraFragment.newInstance(car, action), R.string.title_camera);
    }

    @Override
    public void showAlertDialog(int title, int msg) {
        // Title and message are string resource ids. The OK button has no listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * An alert about the car on the given colour.
     */
    @Override
    public void showAlertDialogWithBackground(Car car, String action, int bgColor, int title) {
        // show() returns the dialog, so its window can be coloured afterwards. bgColor must be a
        // drawable or colour resource id. The message is the plate, a space, then the action text.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(car.getSpz() + " " + action)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        dialog.getWindow().setBackgroundDrawableResource(bgColor);
    }

    /**
     * Foreground NFC dispatch while the screen is shown, when the device has NFC.
     */
    @Override
    public void initNfc() {
        // Only fetches the adapter, which is null without NFC hardware. Dispatch itself starts at
        // the next onResume, since only onResume enables it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    public void setActionBarColor(int colorActionBar) {
        // colorActionBar is a colour resource id, resolved to a colour value before being wrapped
        // as the bar's background.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorActionBar)));
    }
    //endregion

    //region VratnicaListListener
    @Override
    public void showCarSortDialog(final Car car) {
        // First step of the gate flow. OK leads to the detail dialog, and cancel just closes.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_car_sort_title)
                .setMessage(car.getSpz())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same Car goes on to the detail dialog and, if confirmed, to
                        // storeVratnicaPass.
                        showCarDetailDialog(car);
                    }
                })
                .show();
    }

    /**
     * The car's details; confirming stores the pass, then opens the camera when the photo of this
     * direction is obligatory.
     */
    @Override
    public void showCarDetailDialog(final Car car) {
        // The title follows the current direction. The message fills the plate and the plate id
        // into dialog_car_detail.
        new AlertDialog.Builder(this)
                .setTitle(vratnicaVstup ? R.string.title_vstup : R.string.title_vystup)
                .setMessage(getString(R.string.dialog_car_detail, car.getSpz(), car.getSpzId()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_car_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storeVratnicaPass(car);
                    }
                })
                .show();
    }

    /**
     * Saves the pass to the local database with the current direction before anything else, so the
     * pass is kept whether or not the camera opens.
     */
    private void storeVratnicaPass(Car car) {
        Log.d(CLASS_TAG, "storeVratnicaPass, vstup: " + vratnicaVstup + ", car: " + car);
        DatabaseHandler.getInstance(this).addVratnicaPass(car, vratnicaVstup);

        InternalAppSettings settings = MainApplication.getInstance().getPrefManager().getInternalAppSettings();
        // Each direction has its own photo flag. Example: entry with the entry photo flag on opens
        // the camera with ACTION_VSTUP. Exit with the exit flag off only shows the saved toast.
        if (vratnicaVstup ? settings.getIsCheckedVratnicaVstupPhoto() : settings.getIsCheckedVratnicaVystupPhoto()) {
            showCamera(car);
        } else {
            Toast.makeText(this, R.string.vratnica_pass_saved, Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region SettingsListener
    @Override
    public void showApkUpgradeDialog(Upgrade upgrade, String title, String msg) {
        // Upgrade and update both end in the same dialog; they differ only in which object
        // supplies the URL.
        showApkDialog(upgrade.getApkUrl(), title, msg);
    }

    @Override
    public void showApkUpdateDialog(Update update, String title, String msg) {
        showApkDialog(update.getApkUrl(), title, msg);
    }

    private void showApkDialog(final String apkUrl, String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the apk URL leaves the download to whichever app handles
                        // the link, such as a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                    }
                })
                .show();
    }
    //endregion
}
