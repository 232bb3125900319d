/*
 * Shows the main screen's module buttons (vratnica, cargo, velitel, sklad), hands their clicks to
 * the host through MainListener, and uploads the records and photos that wait in the local
 * database. A run starts from the synchro button, or resumes from onResume or a connectivity
 * change while MainApplication's synchroStatus flag is set. synchronize() picks the first waiting
 * kind in a fixed order and sends one item: records go through ApiRequestTask, whose onPostExecute
 * marks the record uploaded, refreshes the counters and calls synchronize() again, while photos go
 * through UploadService, whose receiver's onCompleted marks the photo and starts the next. The
 * field apiRequest holds the last chosen request and is read again when its answer arrives. The
 * four receivers are registered in onResume and unregistered in onPause.
 */
package dis.ccsi.pro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alexbbb.uploadservice.AbstractUploadServiceReceiver;
import com.alexbbb.uploadservice.UploadRequest;
import com.alexbbb.uploadservice.UploadService;

import dis.ccsi.pro.MainActivity;
import dis.ccsi.pro.MainApplication;
import dis.ccsi.pro.R;
import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.Marshaller;
import dis.ccsi.pro.api.dto.enums.CarType;
import dis.ccsi.pro.api.factory.ApiAbstractFactory;
import dis.ccsi.pro.api.factory.ApiFactoryProducer;
import dis.ccsi.pro.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.pro.api.helper.ApiHelper;
import dis.ccsi.pro.api.request.ApiCargoNavratRequest;
import dis.ccsi.pro.api.request.ApiCargoUpdateNavratRequest;
import dis.ccsi.pro.api.request.ApiCargoUpdateVyjazdRequest;
import dis.ccsi.pro.api.request.ApiCargoVyjazdRequest;
import dis.ccsi.pro.api.request.ApiVelitelUpdateNfcObchodzkaRequest;
import dis.ccsi.pro.api.request.ApiVratnicaInsertManualVstupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaInsertManualVystupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaInsertVstupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaInsertVystupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaUpdateVstupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaUpdateVstupVystupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaUpdateVystupRequest;
import dis.ccsi.pro.api.request.dto.UserData;
import dis.ccsi.pro.api.request.enums.ApiRequestType;
import dis.ccsi.pro.api.response.ApiCargoResponse;
import dis.ccsi.pro.api.response.ApiStatus;
import dis.ccsi.pro.api.response.ApiVratnicaVstupInsertManualResponse;
import dis.ccsi.pro.api.response.ApiVratnicaVstupInsertResponse;
import dis.ccsi.pro.api.response.ApiVratnicaVystupInsertManualResponse;
import dis.ccsi.pro.api.response.ApiVratnicaVystupInsertResponse;
import dis.ccsi.pro.api.response.dto.MobileSettings;
import dis.ccsi.pro.api.response.dto.Settings;
import dis.ccsi.pro.api.response.dto.User;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.connectivity.utils.network.NetworkUtil;
import dis.ccsi.pro.manager.RequestManager;
import dis.ccsi.pro.receivers.GlobalExceptionReceiver;
import dis.ccsi.pro.service.ServiceHandler;
import dis.ccsi.pro.sqlite.dto.CarCargo;
import dis.ccsi.pro.sqlite.dto.CarVratnica;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.dto.VelitelNfcObchodzka;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;
import dis.ccsi.pro.sqlite.status.Uploaded;

import java.io.File;
import java.io.IOException;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Fragment argument.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * newInstance stores this argument with the value SUB_SECTION_NUMBER, which is 1.
     */
    private static final String ARG_SUB_SECTION_NUMBER = "sub_section_number";
    public static final int SUB_SECTION_NUMBER = 1;

    /**
     * The host activity, set in onAttach and cleared in onDetach. Click handling, upload errors
     * and failed record answers call it, so those paths expect the fragment to be attached.
     */
    private MainListener mCallback;

    private ApiAbstractFactory apiAbstractFactory;
    /**
     * The request most recently built by one of the synchronize* methods. doInBackground sends it,
     * onPostExecute tests its concrete class to pick how the answer is handled, and onCompleted
     * passes it on to the cargo update.
     */
    private ApiRequest apiRequest;
    /**
     * Holds the last deserialized insert or cargo answer, and is read only right after
     * onPostExecute sets it.
     */
    private ApiResponse apiResponse;

    private RequestManager requestManager;
    private Context context;
    private DatabaseHandler dbHandler;

    /**
     * MainFragment$$ViewBinder assigns these when onCreateView binds the layout, and its unbind
     * clears them. They are not private because that class writes them directly.
     */
    @Bind(R.id.vratnica_vstup) ImageButton vratnicaVstupBtn;
    @Bind(R.id.btn_velitel) Button velitelBtn;
    @Bind(R.id.sklad_foto) ImageButton skladFotoBtn;
    @Bind(R.id.photos_synchro_ok) TextView synchroOk;
    @Bind(R.id.cargo_navrat) ImageButton cargoNavratBtn;
    @Bind(R.id.photos_synchro_waiting) TextView synchroWaiting;
    @Bind(R.id.cargo_vyjazd_navrat_box) LinearLayout boxCargo;
    @Bind(R.id.box_vratnica_cargo) LinearLayout boxVratnicaCargo;
    @Bind(R.id.vratnica_vstup_vystup_box) LinearLayout boxVratnica;
    @Bind(R.id.photos_synchro_waiting_box) LinearLayout synchroWaitingBox;
    @Bind(R.id.photos_synchro_btn) Button synchroButton;
    @Bind(R.id.synchro_progress_bar) ProgressBar synchroProgressBar;
    @Bind(R.id.cargo_vyjazd) ImageButton cargoVyjazdBtn;
    @Bind(R.id.vratnica_vystup) ImageButton vratnicaVystupBtn;

    /**
     * Number of items still waiting. onResume and updateSynchroCounts set it to the sum of five
     * database counts, while onCompleted sets it to the waiting photo count alone. setSynchroColor
     * reads whichever value was written last to choose between its idle and active cases.
     */
    int synchroCountWaiting;
    /**
     * Items done in the current run, worked out as the waiting number shown in the label minus the
     * newly counted waiting number.
     */
    int synchroCountOk;
    /**
     * Progress text for the synchro dialog, chosen by synchronize() from the kind of item it
     * starts. On a button press synchronize() runs before the dialog is built, so the dialog opens
     * with the message of the first item.
     */
    private String synchroMsg;
    private View rootView;
    private ProgressDialog synchroDialog;
    /**
     * The last started record request, kept so onDetach can cancel it.
     */
    private ApiRequestTask apiRequestTask;
    private String CLASS_TAG = MainFragment.class.getSimpleName();
    /**
     * Message code handled by mHandler; TIME_OUT below is its delay in milliseconds.
     */
    protected static final int CLOSE_SYNCHRO_DIALOG = 0;
    static final int TIME_OUT = 3000; // 3 sec.

    // closes the synchro dialog after TIME_OUT
    private Handler mHandler = new Handler() {
        // The Handler is tied to the looper of the thread that builds the fragment, so the delayed
        // message is handled on that thread. Dismissing here fires the OnDismissListener that
        // onClick sets right after queuing the message. That is how a dialog closed by the timeout
        // still switches the screen to background mode.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_SYNCHRO_DIALOG:
                    // By the time the message arrives, the dialog may already be closed by its
                    // button, by the end of the run or by onDetach, so it is dismissed only while
                    // still showing.
                    if (synchroDialog != null && synchroDialog.isShowing()) {
                        synchroDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts only the section number and the intent's appOffline extra into the arguments, storing
     * false when the extra is absent. onAttach and onCreateView read these arguments, so the
     * fragment must be created through this method.
     */
    public static MainFragment newInstance(int sectionNumber, Intent intent, Settings settings) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putInt(ARG_SUB_SECTION_NUMBER, SUB_SECTION_NUMBER);
        args.putBoolean("appOffline", intent.getBooleanExtra("appOffline", false));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the platform can re-create them. State
     * travels in the arguments set by newInstance.
     */
    public MainFragment() {
    }

    // Container Activity must implement this interface
    public interface MainListener {
        /**
         * The show* methods open the module screens and are called from onClick, one per button
         * id.
         */
        public void showVratnicaVstup();

        public void showVratnicaVystup();

        public void showVelitel();

        public void showCargoVyjazd();

        public void showCargoNavrat();

        public void showSklad();

        public void showCamera(Car model, String action);

        /**
         * Takes string resource ids for the title and the message. It is used when the synchro
         * button is pressed without a connection, and for each failed record answer or photo
         * upload.
         */
        public void showAlertDialog(int title, int msg);

        public void showAlertDialogWithBackground(Car model, String action, int bgColor, int title);

        /**
         * Called from onCreateView, so it runs again each time the view is created.
         */
        public void initNfc();

        public void setActionBarColor(int colorActionBar);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        // The cast to MainActivity runs before the MainListener check, so a host of another class
        // fails there with a plain ClassCastException. getArguments() returns null unless
        // arguments were set, which is another reason the fragment must come from newInstance.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Rethrown with the host's name so a wrong host is easy to spot. Without a listener,
            // every click would fail later.
            mCallback = (MainListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MainListener");
        }
    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        // A request still running ends in onCancelled, and its record stays waiting for the next
        // run; the dialog goes with the activity, its dismiss listener no longer having a screen.
        if (apiRequestTask != null) {
            // Passing false lets a request already on the network finish instead of interrupting
            // its thread.
            apiRequestTask.cancel(false);
        }
        if (synchroDialog != null && synchroDialog.isShowing()) {
            synchroDialog.setOnDismissListener(null);
            synchroDialog.dismiss();
        }
        // Cleared last, after the task and the dialog are stopped, so the fragment no longer
        // reaches the leaving activity.
        mCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The application context outlives the activity. The upload, synchronization and exception
        // receivers are registered on it in onResume and must be unregistered on the same context,
        // which onPause does. connectionReceiver uses the activity on both sides instead.
        this.context = getActivity().getApplicationContext();
        // A shared database handler from getInstance, so this fragment works on the same stored
        // records as the rest of the app.
        this.dbHandler = DatabaseHandler.getInstance(context);
        this.requestManager = new RequestManager(context);

        // Factory for the request objects; each synchronize* method asks it for one by
        // ApiRequestType.
        apiAbstractFactory = ApiFactoryProducer
                .createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");

        if (savedInstanceState != null) {
            Log.i(CLASS_TAG, "onCreateView, savedInstanceState: "
                    + savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before any use of the view fields. initNfc, checkInternalAppSettings
        // and the listener below all run after it.
        ButterKnife.bind(this, rootView);

        mCallback.initNfc();

        // In offline mode the combined vratnica/cargo box is removed with GONE. connectionReceiver
        // brings it back once the device is online.
        if (getArguments().getBoolean("appOffline")) { // APP OFFLINE
            boxVratnicaCargo.setVisibility(View.GONE);
        }

        checkInternalAppSettings(); // nastavenie buttonov

        // The synchro button gets its listener here; the module buttons get theirs in
        // checkInternalAppSettings.
        synchroButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Reads the vratnica, cargo and velitel switches from the internal app settings and hides the
     * matching box or button with INVISIBLE, which keeps its space in the layout. It only hides
     * and never shows, so a view hidden once stays hidden until the layout is inflated again.
     * Listeners are attached to every button either way, and an invisible view does not receive
     * taps.
     */
    public void checkInternalAppSettings() {
        Log.i(CLASS_TAG, "checkInternalAppSettings");

        InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();

        boolean isCheckedVratnica = internalAppSettings.getIsCheckedVratnica();
        boolean isCheckedCargo = internalAppSettings.getIsCheckedCargo();
        boolean isCheckedVelitel = internalAppSettings.getIsCheckedVelitel();

        if (!isCheckedVratnica) {
            boxVratnica.setVisibility(View.INVISIBLE);
        }
        if (!isCheckedCargo) {
            boxCargo.setVisibility(View.INVISIBLE);
        }
        if (!isCheckedVelitel) {
            velitelBtn.setVisibility(View.INVISIBLE);
        }
        skladFotoBtn.setOnClickListener(this);
        vratnicaVstupBtn.setOnClickListener(this);
        vratnicaVystupBtn.setOnClickListener(this);
        cargoVyjazdBtn.setOnClickListener(this);
        cargoNavratBtn.setOnClickListener(this);
        velitelBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        Log.i(CLASS_TAG, "onResume");
        Log.i(CLASS_TAG, "synchroStatus: " + MainApplication.getInstance().synchroStatus);
        Log.i(CLASS_TAG, "synchroPhotos: " + MainApplication.getInstance().synchroPhotos);
        super.onResume();

        // The four receivers are registered here and unregistered in onPause, so events that
        // arrive while the fragment is paused are not seen by it. When synchroStatus is still set,
        // the run is resumed below through synchronizePhotos.
        uploadReceiver.register(context);
        getActivity().registerReceiver(connectionReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // A new instance is created on each resume, and the field keeps it so onPause unregisters
        // the same object.
        synchronizationReceiver = new SynchronizationReceiver();
        IntentFilter filterSynchroContinue = new IntentFilter(SynchronizationReceiver.SYNCHRO_CONTINUE);
        filterSynchroContinue.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(synchronizationReceiver, filterSynchroContinue);

        // EXCEPTION HANDLER
        this.receiverExceptions = new GlobalExceptionReceiver();
        IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
        globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiverExceptions, globalExpFilter);

        // spocitat a setnut pocet cakajuch na spracovanie
        synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting() + dbHandler.getCargoCarsCountNoPhotoSynchroWaiting()
                + dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() + dbHandler.getVratnicaCarsCountSynchroWaiting()
                + dbHandler.getVratnicaCarsInsertCountSynchroWaiting();

        dbHandler.getAllVratnicaCars();
        dbHandler.getAllPhotos();

        // The label shows the sum of five waiting counts: photos, cargo cars without photos,
        // velitel NFC obchodzka items, vratnica cars and inserted vratnica cars. For example, 3
        // photos and 2 cargo cars show 5. updateSynchroCounts and onCompleted read this label back
        // as a number, so it must hold digits only.
        synchroWaiting.setText(String.valueOf(synchroCountWaiting));

        // With nothing waiting, the done label is emptied, which updateSynchroCounts treats as the
        // start of a new count.
        if (synchroCountWaiting == 0) {
            synchroOk.setText("");
            synchroButton.setEnabled(false);
            synchroProgressBar.setVisibility(View.GONE);

        } else { // sychronizacia
            synchroWaitingBox.setBackgroundColor(getResources().getColor(R.color.red_dark));

            // A run interrupted by leaving the screen resumes with the next photo only. When no
            // photo waits, synchronizePhotos re-enables the button, so waiting records go out on
            // the next press.
            if (MainApplication.getInstance().synchroStatus) {
                synchronizePhotos();
            } else {
                synchroButton.setEnabled(true);
                synchroProgressBar.setVisibility(View.GONE);
            }
            // The button colour reflects only the connection: green online, red offline.
            // setSynchroColor redoes this on each connectivity broadcast.
            if (NetworkUtil.isOnline(context)) {
                synchroButton.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                synchroButton.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public void onPause() {
        Log.i(CLASS_TAG, "onPause");
        // Each unregister uses the same Context the receiver was registered on in onResume. Mixing
        // them up makes unregisterReceiver throw.
        uploadReceiver.unregister(context);
        getActivity().unregisterReceiver(connectionReceiver);
        context.unregisterReceiver(synchronizationReceiver);
        context.unregisterReceiver(receiverExceptions); // EXCEPTION HANDLER
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "click id: " + v.getId());
        // Module buttons go straight to the host; only the synchro button has logic here.
        switch (v.getId()) {

            case R.id.btn_velitel:
                mCallback.showVelitel();
                break;

            case R.id.cargo_vyjazd:
                mCallback.showCargoVyjazd();
                break;

            case R.id.cargo_navrat:
                mCallback.showCargoNavrat();
                break;

            case R.id.sklad_foto:
                mCallback.showSklad();
                break;

            case R.id.photos_synchro_btn:
                Log.d(CLASS_TAG, "click SYNCHRO BTN");

                // Unlike onResume, this check counts all waiting cargo cars through
                // getCargoCarsCountSynchroWaiting, as synchronize() does. With nothing waiting,
                // only the button colour is refreshed and no run starts.
                if (dbHandler.getPhotosCountSynchroWaiting() <= 0
                        && dbHandler.getCargoCarsCountSynchroWaiting() <= 0
                        && dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() <= 0
                        && dbHandler.getVratnicaCarsCountSynchroWaiting() <= 0
                        && dbHandler.getVratnicaCarsInsertCountSynchroWaiting() <= 0) { // none

                    setSynchroColor(NetworkUtil.isOnline(context));
                    break;
                }
                // The first item is sent before the dialog exists, so synchronize() finds no
                // dialog to update, and the dialog is then built with the synchroMsg it just
                // chose.
                if (NetworkUtil.isOnline(context)) {

                    synchronize();

                    synchroDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_DARK);
                    synchroDialog.setIcon(R.drawable.ic_launcher);
                    synchroDialog.setTitle(getString(R.string.progress_title));
                    synchroDialog.setMessage(synchroMsg);
                    // Back cannot close the dialog. It closes through its button, the 3 second
                    // timeout, or when the counters reach zero.
                    synchroDialog.setCancelable(false);

                    synchroDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.progress_data_synchro_in_background),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(CLASS_TAG, "synchroDialog - click skryt synchro");
                                    dialog.dismiss();
                                }
                            });
                    synchroDialog.show();

                    // The delayed message closes the dialog after TIME_OUT even while the run goes
                    // on; the run itself continues behind the screen.
                    mHandler.sendEmptyMessageDelayed(CLOSE_SYNCHRO_DIALOG, TIME_OUT);

                    // Every way of closing the dialog lands here: the button is disabled and the
                    // progress bar shown, marking a run that goes on in the background. The
                    // listener is set after show(), well before the 3 second message can fire.
                    synchroDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Log.d(CLASS_TAG, "synchroDialog - close -> SYNCHRO BACKGROUND");
                            Toast.makeText(context, getString(R.string.progress_data_synchro_background), Toast.LENGTH_LONG).show();
                            synchroButton.setEnabled(false);
                            synchroProgressBar.setVisibility(View.VISIBLE);
						}
					});
				} else { // NO CONNECTION
					// Nothing is sent in this case, and synchroStatus keeps its value.
					mCallback.showAlertDialog(R.string.error_conn_common, R.string.default_synchro_connectivity_error);
				}
				break;

			case R.id.vratnica_vstup:
				mCallback.showVratnicaVstup();
				break;
			case R.id.vratnica_vystup:
				mCallback.showVratnicaVystup();
				break;

			default:
				break;
		}
	}

    private void synchronize() {
        // An app-wide flag that outlives this fragment. onResume and setSynchroColor read it to
        // pick an interrupted run back up. It is cleared only when nothing is left, on an offline
        // broadcast, or after the last photo.
        MainApplication.getInstance().synchroStatus = true;
        synchroProgressBar.setVisibility(View.VISIBLE);

        // Kinds are served in a fixed order: vratnica cars (updates or inserts), then cargo cars,
        // velitel items and photos. Each call starts only one send, and the next call comes from
        // onPostExecute or the upload receiver. Example: 2 vratnica cars and 3 photos waiting give
        // two record requests, each chained by onPostExecute, then three photo uploads, each
        // chained by onCompleted.
        if (dbHandler.getVratnicaCarsCountSynchroWaiting() > 0
                || dbHandler.getVratnicaCarsInsertCountSynchroWaiting() > 0) {
            synchronizeVratnicaCars();
            synchroMsg = context.getString(R.string.progress_data_synchro_start_cars);

        } else if (dbHandler.getCargoCarsCountSynchroWaiting() > 0) {
            synchronizeCargoCars();
            synchroMsg = context.getString(R.string.progress_data_synchro_start_cars);

        } else if (dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0) {
            synchronizeVelitelNfcObchodzka();
            synchroMsg = context.getString(R.string.progress_data_synchro_start_velitel_nfc);

        } else if (dbHandler.getPhotosCountSynchroWaiting() > 0) {
            synchronizePhotos();
            synchroMsg = context.getString(R.string.progress_data_synchro_start_photos);

        } else {
            // Nothing of any kind is left, so the run ends here and the button is enabled for the
            // next press.
            Log.e(CLASS_TAG, "SETTINGS SYNCHRO STATUS => FALSE");
            synchroButton.setEnabled(true);
            MainApplication.getInstance().synchroStatus = false;
            synchroProgressBar.setVisibility(View.GONE);
        }
        // During a chained run the dialog may still be open, so its text follows the kind now
        // being sent.
        if (synchroDialog != null && synchroDialog.isShowing()) {
            synchroDialog.setMessage(synchroMsg);
        }
    }

    /**
     * SYNCHRONIZE CARS
     */
    private void synchronizeVratnicaCars() {
        // Called only after synchronize() saw a waiting count above zero, so a car to send is
        // expected here.
        CarVratnica car = dbHandler.getVratnicaCarToSynchronize();
        String vstup = car.getVstupUploadStatus(); // 0 NE 1 ANO
        String vystup = car.getVystupUploadStatus();
        Log.d(CLASS_TAG, "synchronizeCars, vstup: " + vstup + " |-| vystup: " + vystup);

        // The two upload statuses pick the request. vstup "0" with vystup absent or "1" sends the
        // vstup; vstup "1" or absent with vystup "0" sends the vystup; both "0" send one combined
        // update whatever the car type. In the first two cases the type picks update
        // (NFC_AUTOMATIC), insert (NFC_NOT_FOUND) or manual insert (MANUAL). For example, a MANUAL
        // car with vstup "1" and vystup "0" gets VRATNICA_INSERT_MANUAL_VYSTUP.
        if (vstup != null && vstup.equals("0") && (vystup == null || (vystup != null && vystup.equals("1")))) {
            // Types are compared by the enum's toString against the stored string, so the stored
            // type must match the enum's text exactly.
            if (CarType.NFC_AUTOMATIC.toString().equals(car.getType())) { // NFC OK
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP);

            } else if (CarType.NFC_NOT_FOUND.toString().equals(car.getType())) { // NFC NOT FOUND
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_INSERT_VSTUP);

            } else if (CarType.MANUAL.toString().equals(car.getType())) { // MANUAL
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_INSERT_MANUAL_VSTUP);
            }

        } else if (((vstup != null && vstup.equals("1")) || vstup == null) && vystup != null && vystup.equals("0")) {
            if (CarType.NFC_AUTOMATIC.toString().equals(car.getType())) { // NFC OK
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VYSTUP);

            } else if (CarType.NFC_NOT_FOUND.toString().equals(car.getType())) { // NFC NOT FOUND
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_INSERT_VYSTUP);

            } else if (CarType.MANUAL.toString().equals(car.getType())) { // MANUAL
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_INSERT_MANUAL_VYSTUP);
            }
        } else if (vstup != null && vstup.equals("0") && (vystup != null && vystup.equals("0"))) { // oboje na 0
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP_VYSTUP);
        }
        // UserData carries the user, the mobile settings and the car. The upload-status updates in
        // onPostExecute receive apiRequest, which carries this car.
        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        UserData data = new UserData(requestManager.getAppManager().getUser(),
                mobileSettings, car);
        apiRequest.setData(data);

        // An AsyncTask instance can run only once, so each send needs a new one. execute() returns
        // at once, and the answer arrives in onPostExecute.
        apiRequestTask = new ApiRequestTask();
        apiRequestTask.execute();
    }

    private void synchronizeCargoCars() {
        CarCargo car = dbHandler.getCargoCarToSynchronize();
        // action must not be null because equals is called on it below; uploadStatus is only
        // logged. For example, inout_navrat with a seriesUUID but no driver tag text sends
        // CARGO_NAVRAT.
        String action = car.getAction();
        String uploadStatus = car.getUploadStatus(); // 0 NE 1 ANO

        Log.d(CLASS_TAG, "synchronizeCars, action: " + action + " |-| uploadStatus: " + uploadStatus
                + ", seriesUUID[Isfrom Photo]:" + car.getSeriesUUID());
        // Without a photo series (seriesUUID null) or without the driver tag text, the plain exit
        // or return request is used. With a series and the driver tag text, the update variant.
        if (action.equals("inout_vyjazd") && (car.getSeriesUUID() == null || car.getNfcTagTextDriver() == null)) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_VYJAZD);
        } else if (action.equals("inout_vyjazd") && car.getSeriesUUID() != null
                && car.getNfcTagTextDriver() != null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_VYJAZD);
        } else if (action.equals("inout_navrat") && (car.getSeriesUUID() == null || car.getNfcTagTextDriver() == null)) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_NAVRAT);
        } else if (action.equals("inout_navrat") && car.getSeriesUUID() != null
                && car.getNfcTagTextDriver() != null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_NAVRAT);
        }
        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        User user = requestManager.getAppManager().getUser();
        UserData data = new UserData(user, mobileSettings, car);
        apiRequest.setData(data);

        apiRequestTask = new ApiRequestTask();
        apiRequestTask.execute();
    }

    private void synchronizeVelitelNfcObchodzka() {
        // Every velitel item is sent as VELITEL_UPDATE_NFC_OBCHODZKA; its action and upload status
        // are only logged.
        VelitelNfcObchodzka item = dbHandler.getVelitelNfcObchodzkaToSynchronize();
        String action = item.getAction();
        String uploadStatus = item.getUploadStatus(); // 0 NE 1 ANO

        Log.d(CLASS_TAG, "synchronizeVelitelNfcObchodzka, action: " + action + " |-| uploadStatus: " + uploadStatus);

        apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VELITEL_UPDATE_NFC_OBCHODZKA);

        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        User user = requestManager.getAppManager().getUser();
        UserData data = new UserData(user, mobileSettings, item);
        apiRequest.setData(data);

        apiRequestTask = new ApiRequestTask();
        apiRequestTask.execute();
    }

    /**
     * SYNCHRONIZE PHOTOS
     */
    private void synchronizePhotos() {
        Log.i(CLASS_TAG, "synchroStatus: " + MainApplication.getInstance().synchroStatus);
        Log.i(CLASS_TAG, "synchroPhotos: " + MainApplication.getInstance().synchroPhotos);
        Log.i(CLASS_TAG, "synchroButton.isEnabled(): " + synchroButton.isEnabled());
        Log.i(CLASS_TAG, "synchroProgressBar.getVisibility(): " + synchroProgressBar.getVisibility());

        // Takes the next waiting photo from the database and starts one upload for it. The upload
        // id given to UploadService is the photo's seriesPhotoUUID, and the upload receiver gets
        // that id back in onCompleted and onError to find the photo row.
        Photo photo = dbHandler.getPhotoToSynchronize();
        Log.w(CLASS_TAG, "Photo to SYNCHRONIZE!, photo" + photo);

        // A run resumed with no photo waiting paused on a record, which waits for the button.
        if (photo == null) {
            synchroButton.setEnabled(true);
            synchroProgressBar.setVisibility(View.GONE);
            return;
        }

        File file = new File(photo.getPath());

        // A photo whose file is gone cannot be sent; the else branch below handles it.
        if (file.exists()) {
            // synchroPhotos is app-wide and keyed by photo name. An entry whose upload status
            // equals Uploaded.TRUE is skipped: no second upload starts and this call ends.
            if (MainApplication.getInstance().synchroPhotos.containsKey(photo.getName())
                    && MainApplication.getInstance().synchroPhotos.get(photo.getName()).getUploadStatus() == Uploaded.TRUE
                    .getInt()) {
                Log.w(CLASS_TAG, "Photo sa uz synchronizuje, name: " + photo.getName());
            } else {
                synchroButton.setEnabled(false);
                synchroProgressBar.setVisibility(View.VISIBLE);

                // The entry is stored before the upload starts, so a later call for the same name
                // finds it. SynchronizationReceiver can replace it with the photo carried in its
                // broadcast.
                MainApplication.getInstance().synchroPhotos.put(photo.getName(), photo);

                // The target is the server URL from app settings plus /api/upload.php, and the
                // photo's seriesPhotoUUID is the upload id.
                final UploadRequest request = new UploadRequest(context, photo.getSeriesPhotoUUID(),
                        requestManager.getAppManager().getServerUrl() + "/api/upload.php");
                // The file is sent as multipart field "file" under the photo's own name, typed
                // application/octet-stream.
                request.addFileToUpload(photo.getPath(), "file", photo.getName(),
                        "application/octet-stream");
                request.addParameter("poznamka", photo.getPoznamka());
                request.addParameter("dimensions", photo.getDimension());

                // orientation is added only when present; the other parameters are added as read
                // from the photo.
                if (photo.getOrientation() != null)
                    request.addParameter("orientation", photo.getOrientation());
                request.addParameter("controlSize", Boolean.TRUE.toString());

                // ** series, spz, action
                request.addParameter("seriesUUID", photo.getSeriesUUID());
                request.addParameter("seriesCreated", photo.getSeriesCreated());
                request.addParameter("seriesCountSent", photo.getSeriesCountSent());
                request.addParameter("seriesCountTotal", photo.getSeriesCountTotal());
                request.addParameter("seriesPhotoUUID", photo.getSeriesPhotoUUID());
                request.addParameter("seriesPhotoUploaded", photo.getSeriesPhotoUploaded());

                request.addParameter("module", photo.getModuleName()); // vratnica, cargo
                request.addParameter("userId", photo.getUserId());
                request.addParameter("mobilId", photo.getMobilId());
                request.addParameter("objectId", photo.getObjectId());
                // spzId is read from the photo row, which onPostExecute may have updated through
                // updatePhotoSpz after a cargo update answer.
                request.addParameter("spzId", photo.getSpzId());

                request.addParameter("udalostId", photo.getUdalostId());
                request.addParameter("udalostName", photo.getUdalostName());

                request.addParameter("nfcTagText", photo.getNfcTagText());
                request.addParameter("action", photo.getAction());

                request.addParameter("nfcTagIdTruck", photo.getNfcTagIdTruck());
                request.addParameter("nfcTagTextTruck", photo.getNfcTagTextTruck());

                request.addParameter("nfcTagIdTrailer", photo.getNfcTagIdTrailer());
                request.addParameter("nfcTagTextTrailer", photo.getNfcTagTextTrailer());

                request.addParameter("nfcTagIdDriver", photo.getNfcTagIdDriver());
                request.addParameter("nfcTagTextDriver", photo.getNfcTagTextDriver());

                request.setNotificationConfig(R.drawable.ic_launcher, context.getString(R.string.app_name),
                        context.getString(R.string.uploading), context.getString(R.string.upload_success),
                        context.getString(R.string.upload_error), false);

                // startUpload throws for a malformed request; a toast and a log entry are the only
                // reaction here.
                try {
                    UploadService.startUpload(request);

                } catch (Exception exc) {
                    Toast.makeText(context, "Malformed upload request. " + exc.getLocalizedMessage(), Toast.LENGTH_SHORT)
                            .show();
                    Log.e("AndroidUploadService", exc.getLocalizedMessage(), exc);
                }
            }
        } else {
            Log.e(CLASS_TAG, "FILE NOT EXISTS, file: " + file);
            // The row of a photo whose file no longer exists is removed through deleteOldPhoto,
            // and no upload starts in this call.
            dbHandler.deleteOldPhoto(file);
        }
    }

    /**
     * Recounts the five waiting kinds and moves the difference into the done label. Example: the
     * waiting label shows 5, the new count is 4 and the done label is empty, so done becomes 1; a
     * later call with the done label at 1 and a record still waiting writes 2. When the count
     * reaches zero and a dialog was built, the dialog is closed and the screen is reset for the
     * next run.
     */
    private void updateSynchroCounts() {
        synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting() + dbHandler.getCargoCarsCountNoPhotoSynchroWaiting()
                + dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() + dbHandler.getVratnicaCarsCountSynchroWaiting()
                + dbHandler.getVratnicaCarsInsertCountSynchroWaiting();

        if (synchroOk.getText().length() == 0) {
            // Integer.valueOf needs the waiting label to hold a number. A result of 0 or less
            // leaves the done label empty.
            synchroCountOk = Integer.valueOf(synchroWaiting.getText().toString()) - synchroCountWaiting;
            if (synchroCountOk > 0)
                synchroOk.setText(String.valueOf(synchroCountOk));
        } else if (dbHandler.getCargoCarsCountNoPhotoSynchroWaiting() > 0
                || dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0
                || dbHandler.getVratnicaCarsCountSynchroWaiting() > 0
                || dbHandler.getVratnicaCarsInsertCountSynchroWaiting() > 0) { // photo sa nepocita ak je na nuly
            // Later completions add 1 each time, but only while a cargo, commander or gate item
            // still waits. Photos are counted in onCompleted instead.
            synchroOk.setText(String.valueOf(Integer.valueOf(synchroOk.getText().toString()) + 1));
        }

        synchroWaiting.setText(String.valueOf(synchroCountWaiting));
        Log.d(CLASS_TAG, "updateSynchroCounts - synchroCountWaiting = " + synchroCountWaiting);

        if (synchroCountWaiting == 0 && synchroDialog != null) {
            Log.d(CLASS_TAG, "CLOSE SYNC DIALOG(updateSynchroCounts) - synchroCountWaiting = " + synchroCountWaiting);
            if (synchroDialog.isShowing()) {
                synchroDialog.dismiss();
            }
            if (synchroCountWaiting == 0) {
                synchroOk.setText("");
                // With a zero count setSynchroColor disables the button, and the next line enables
                // it again, so this order decides the final state.
                setSynchroColor(NetworkUtil.isOnline(context));
                synchroButton.setEnabled(true);
            }
        }
    }

    /**
     * VERSION ANDROID >= 5.0 => FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     *
     * @param isOnline
     */
    public void setSynchroColor(boolean isOnline) {
        // Brings the synchro button in line with the connection and the last waiting count. With
        // items waiting and online, it turns green and, while synchroStatus is set, resumes with
        // synchronizePhotos. Offline, it turns red, clears synchroStatus and disables the button,
        // which stops the run. With nothing waiting, it gets the default selector background and
        // is disabled. Called by onClick, updateSynchroCounts, onCompleted and connectionReceiver.
        Log.i(CLASS_TAG, "setSynchroColor isOnline: " + isOnline);
        Log.d(CLASS_TAG, "synchroCountWaiting: " + synchroCountWaiting);
        Log.i(CLASS_TAG, "synchroStatus: " + MainApplication.getInstance().synchroStatus);
        Log.i(CLASS_TAG, "synchroPhotos: " + MainApplication.getInstance().synchroPhotos);


        if (synchroCountWaiting != 0) {
            if (isOnline) { // ONLINE
                synchroButton.setBackgroundColor(getResources().getColor(R.color.green));
                if (MainApplication.getInstance().synchroStatus) {
                    synchroButton.setEnabled(false);
                    synchroProgressBar.setVisibility(View.VISIBLE);
                    synchronizePhotos();
                } else {
                    synchroButton.setEnabled(true);
                }

                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from Android 5.0 (LOLLIPOP), hence the
                // version check. The flag is added in both the online and the offline case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            } else { // ONLINE => OFFLINE
                synchroButton.setBackgroundColor(getResources().getColor(R.color.red));
                if (MainApplication.getInstance().synchroStatus) {
                    Log.e(CLASS_TAG, "SETTINGS SYNCHRO STATUS => FALSE");
                    // Once the flag is cleared, neither onResume nor a reconnect resumes the run;
                    // a new press of the button is needed.
                    MainApplication.getInstance().synchroStatus = false;
                }
                synchroButton.setEnabled(false);
                synchroProgressBar.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
        } else {
            synchroButton.setEnabled(false);
            synchroProgressBar.setVisibility(View.GONE);
            synchroButton.setBackground(getResources().getDrawable(R.drawable.selector_button));
        }
        Log.i(CLASS_TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
    }

    /**
     * HANDLE CONNECTIVITY CHANGE
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        // Registered on the activity for CONNECTIVITY_ACTION between onResume and onPause. Each
        // change recolours the synchro button and, through setSynchroColor, may resume or stop a
        // run.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(CLASS_TAG, "connectionReceiver - onReceive intent: " + intent.getAction());

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                setSynchroColor(NetworkUtil.isOnline(context));
            }
            // This check runs for any intent received, apart from the action test above. The
            // argument is updated as well as the view, so a re-created view does not hide the box
            // again.
            if (NetworkUtil.isOnline(context) && boxVratnicaCargo.getVisibility() == View.GONE) {
                getArguments().putBoolean("appOffline", Boolean.FALSE);
                boxVratnicaCargo.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * SYNCHRONIZE Service
     */
    private SynchronizationReceiver synchronizationReceiver;

    /**
     * Handles SYNCHRO_CONTINUE broadcasts by choosing the next item. As an inner class it calls
     * synchronize() and touches this fragment's views, so it is registered only while the fragment
     * is resumed. The photo extra, when present, refreshes that photo's entry in synchroPhotos,
     * but only for a name already in the map; synchronizePhotos reads that entry's upload status.
     */
    public class SynchronizationReceiver extends BroadcastReceiver {
        private final String TAG = SynchronizationReceiver.class.getSimpleName();
        /**
         * The action that the filter built in onResume listens for, with CATEGORY_DEFAULT added to
         * the filter.
         */
        public static final String SYNCHRO_CONTINUE = "dis.ccsi.pro.intent.action.SYNCHRO_CONTINUE";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction(); // SYNCHRO_CONTINUE
            Log.i(TAG, "onReceive-action: " + action);
            Photo photo = intent.getParcelableExtra("photo");

            if (photo != null && MainApplication.getInstance().synchroPhotos.containsKey(photo.getName())) {
                MainApplication.getInstance().synchroPhotos.put(photo.getName(), photo);
                Log.w(TAG, "!UPDATE synchroPhotos: " + MainApplication.getInstance().synchroPhotos);
            }

            if (action.equals(SynchronizationReceiver.SYNCHRO_CONTINUE)) {
                Log.i(TAG, "Receiver -SYNCHRO_CONTINUE, OK photo: " + photo);
                // Online, synchronize() picks the next item. Offline, the run stops: the flag is
                // cleared and the button is enabled for a later press.
                if (NetworkUtil.isOnline(context)) {
                    synchronize();

                } else { // ONLINE => OFFLINE
                    Log.i(TAG, "onReceive-offline, STOP synchronization");
                    MainApplication.getInstance().synchroStatus = false;
                    synchroButton.setEnabled(true);
                    synchroProgressBar.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(context, "SynchronizationReceiver - no action", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PHOTO UPLOAD
     */
    private final AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver() {
        // Receives UploadService events for the uploads started in synchronizePhotos, registered
        // and unregistered with the application context in onResume and onPause. Only progress
        // values above 98, that is 99 and 100, are logged, and the value drives nothing else.
        @Override
        public void onProgress(String uploadId, int progress) {
            if (progress > 98) // 99, 100
                Log.i(CLASS_TAG, "The progress of the upload with ID " + uploadId + " is: " + progress);
        }

        @Override
        public void onError(String seriesPhotoUUID, Exception exception) {
            // The button is enabled so a new press can retry, while the progress bar is left as it
            // is.
            synchroButton.setEnabled(true);
            String message = "Error in upload, seriesPhotoUUID: " + seriesPhotoUUID + ". Excp: "
                    + exception.getLocalizedMessage();
            Log.e(CLASS_TAG, message, exception);

            mCallback.showAlertDialog(R.string.error_conn_common, R.string.default_synchro_connectivity_error);

            // Marks the photo as not uploaded so it is picked again. As after a failed record, the
            // run pauses with synchroStatus still set: it goes on when the connection returns, the
            // screen resumes or the button is pressed, not at once against the same failure.
            dbHandler.updatePhotoUploaded(seriesPhotoUUID, Uploaded.FALSE.getInt());
        }

        @Override
        public void onCompleted(String seriesPhotoUUID, int serverResponseCode, String serverResponseMessage) {
            // The server answered, but only a 2xx answer means that it took the photo.
            if (serverResponseCode / 100 != 2) {
                onError(seriesPhotoUUID, new IOException(serverResponseCode + " " + serverResponseMessage));
                return;
            }
            if (synchroDialog != null && synchroDialog.isShowing()) {
                synchroDialog.setMessage(getString(R.string.progress_data_synchro_start_photos));
            }
            String message = "OK Upload with seriesPhotoUUID " + seriesPhotoUUID + " is completed: "
                    + serverResponseCode + ", " + serverResponseMessage;

            Log.i(CLASS_TAG, message);

            // The id given to UploadService was the seriesPhotoUUID, so it is the key for the
            // photo row.
            dbHandler.updatePhotoUploaded(seriesPhotoUUID, Uploaded.TRUE.getInt());

            // The photo leads to its seriesUUID, and the cargo car of that series is marked
            // uploaded. apiRequest here is the field as last set by a synchronize* method.
            String seriesUUID = dbHandler.findPhotoBySeriesUUID(seriesPhotoUUID);
            dbHandler.updateCargoCarUploadedByPhoto(apiRequest, seriesUUID, Uploaded.TRUE.getInt());

            dbHandler.getCargoCarsCount();
            dbHandler.getAllCargoCars();
            // From here the count covers waiting photos only, unlike updateSynchroCounts. Example:
            // the label shows 3, 2 photos still wait and the done label is empty, so done becomes
            // 1; when the next upload leaves 1, the done label goes from 1 to 2. When the new
            // count equals the label, the done label is not touched.
            synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting();

            if (synchroCountWaiting != Integer.valueOf(synchroWaiting.getText().toString())) {
                if (synchroOk.getText().length() == 0) {
                    synchroCountOk = Integer.valueOf(synchroWaiting.getText().toString()) - synchroCountWaiting;
                    synchroOk.setText(String.valueOf(synchroCountOk));
                } else {
                    synchroOk.setText(String.valueOf(Integer.valueOf(synchroOk.getText().toString()) + 1));
                }
            }
            synchroWaiting.setText(String.valueOf(synchroCountWaiting));

            Log.d(CLASS_TAG, "onCompleted - synchroCountWaiting = " + synchroCountWaiting);
            Log.d(CLASS_TAG, "onCompleted - synchroWaiting.getText() = " + synchroWaiting.getText());
            Log.d(CLASS_TAG, "onCompleted - synchroOk.getText() = " + synchroOk.getText());

            // With more photos waiting, the next upload starts straight away, so uploads are
            // chained one at a time.
            if (synchroCountWaiting > 0) {
                synchronizePhotos();

            } else if (synchroCountWaiting == 0) {
                // Last photo done: the dialog closes, the done label is reset, and synchroStatus
                // is cleared so that onResume and setSynchroColor do not resume the run.
                Log.d(CLASS_TAG, "CLOSE SYNC DIALOG(onCompleted) - synchroCountWaiting = " + synchroCountWaiting);
                if (synchroDialog != null && synchroDialog.isShowing()) {
                    synchroDialog.dismiss();
                }
                synchroOk.setText("");
                setSynchroColor(NetworkUtil.isOnline(context));
                synchroButton.setEnabled(true);
                Log.e(CLASS_TAG, "SETTINGS SYNCHRO STATUS => FALSE");
                MainApplication.getInstance().synchroStatus = false;
                synchroProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * ASYNCH SERVER REQUEST
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
        }

        /**
         * Runs off the UI thread and sends apiRequest through ServiceHandler, returning the raw
         * JSON text. On IOException it broadcasts EXP_SERVICE with the mobile settings, message,
         * cause and stack trace, then returns null, which onPostExecute receives as the result.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(CLASS_TAG, "doInBackground");
            String jsonStr = null;
            try {
                // Creating service handler class instance
                ServiceHandler serviceHandler = new ServiceHandler(context);
                jsonStr = serviceHandler.call(requestManager, apiRequest);
            } catch (IOException e) { // ** EXP IOEXCEPTION
                Log.e(CLASS_TAG, e.getMessage());
                // ---send a broadcast to notify the Service-API call failed---
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                broadcastIntent.putExtra("exceptionMessage", e.getMessage());
                broadcastIntent.putExtra("exceptionCause", e.getCause() != null ? e.getCause().toString() : "");
                broadcastIntent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));

                Throwable exception = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
                Bundle extras = new Bundle();
                extras.putSerializable("exception", exception);
                broadcastIntent.putExtras(extras);

                context.sendBroadcast(broadcastIntent);
            }

            Log.i(CLASS_TAG, "Response> " + jsonStr);
            return jsonStr;
        }

        /**
         * Runs on the UI thread after doInBackground unless the task was cancelled. Every branch
         * follows the same shape: an error answer shows the status and an alert and ends without
         * chaining. A success marks the record uploaded in the database, refreshes the counts and
         * calls synchronize() for the next item.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);

            super.onPostExecute(result);
            // Dispatch depends on the concrete request class that synchronize() chose last.
            if ((apiRequest instanceof ApiVratnicaUpdateVstupRequest)
                    || (apiRequest instanceof ApiVratnicaUpdateVystupRequest)
                    || (apiRequest instanceof ApiVratnicaUpdateVstupVystupRequest)) {

                // Error path: an alert is shown and synchronize() is not called, so the run pauses
                // with synchroStatus still set.
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    // The error answer is read as ApiStatus only to show its status and message.
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    dbHandler.updateVratnicaCarUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    updateSynchroCounts();
                    synchronize();
                }
            } else if (apiRequest instanceof ApiVratnicaInsertVstupRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    // The insert answer carries the server's spzId, which is stored with the local
                    // record through updateVratnicaInsertCarUploaded.
                    apiResponse = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiVratnicaVstupInsertResponse>(new ApiVratnicaVstupInsertResponse()));
                    Log.d(CLASS_TAG, ((ApiVratnicaVstupInsertResponse) apiResponse).getResponse().toString());

                    String spzIdReturned = ((ApiVratnicaVstupInsertResponse) apiResponse).getResponse().getSpzId();
                    dbHandler.updateVratnicaInsertCarUploaded(apiRequest, spzIdReturned, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    updateSynchroCounts();
                    synchronize();
                }
            } else if (apiRequest instanceof ApiVratnicaInsertVystupRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    apiResponse = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiVratnicaVystupInsertResponse>(new ApiVratnicaVystupInsertResponse()));
                    Log.d(CLASS_TAG, ((ApiVratnicaVystupInsertResponse) apiResponse).getResponse().toString());

                    String spzIdReturned = ((ApiVratnicaVystupInsertResponse) apiResponse).getResponse().getSpzId();
                    dbHandler.updateVratnicaInsertCarUploaded(apiRequest, spzIdReturned, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    updateSynchroCounts();
                    synchronize();
                }
            } else if (apiRequest instanceof ApiVratnicaInsertManualVstupRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    apiResponse = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiVratnicaVstupInsertManualResponse>(new ApiVratnicaVstupInsertManualResponse()));
                    Log.d(CLASS_TAG, ((ApiVratnicaVstupInsertManualResponse) apiResponse).getResponse().toString());

                    String spzIdReturned = ((ApiVratnicaVstupInsertManualResponse) apiResponse).getResponse().getSpzId();
                    // Manual inserts use their own response type and database update, but keep the
                    // returned spzId the same way.
                    dbHandler.updateVratnicaInsertManualCarUploaded(apiRequest, spzIdReturned, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    updateSynchroCounts();
                    synchronize();
                }
            } else if (apiRequest instanceof ApiVratnicaInsertManualVystupRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    apiResponse = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiVratnicaVystupInsertManualResponse>(new ApiVratnicaVystupInsertManualResponse()));
                    Log.d(CLASS_TAG, ((ApiVratnicaVystupInsertManualResponse) apiResponse).getResponse().toString());

                    String spzIdReturned = ((ApiVratnicaVystupInsertManualResponse) apiResponse).getResponse().getSpzId();
                    dbHandler.updateVratnicaInsertManualCarUploaded(apiRequest, spzIdReturned, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    updateSynchroCounts();
                    synchronize();
                }
                // ** CARGO **
            } else if (apiRequest instanceof ApiCargoVyjazdRequest
                    || apiRequest instanceof ApiCargoNavratRequest
                    || apiRequest instanceof ApiCargoUpdateVyjazdRequest
                    || apiRequest instanceof ApiCargoUpdateNavratRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    // SPZ ID - update CAR_CARGO + CAR_CARGO_PHOTOS
                    if (apiRequest instanceof ApiCargoUpdateVyjazdRequest || apiRequest instanceof ApiCargoUpdateNavratRequest) {
                        // Only the update variants, chosen when the car has a photo series and
                        // driver tag text, read a cargo car back from the answer.
                        apiResponse = requestManager.deserializeApiResponse(result,
                                new Marshaller<ApiCargoResponse>(new ApiCargoResponse()));
                        Log.d(CLASS_TAG, ((ApiCargoResponse) apiResponse).getResponse().toString());

                        // apiRequest's data is the UserData built in synchronizeCargoCars, whose
                        // car is a CarCargo.
                        CarCargo car = (CarCargo) ((UserData) apiRequest.getData()).getCar();
                        CarCargo cargoCarFromPhoto = ((ApiCargoResponse) apiResponse).getResponse();

                        // An id of 0 is treated as no id. With a real id and a local series, the
                        // id is written to the series' photos through updatePhotoSpz, and photo
                        // uploads send each photo's spzId.
                        if (car.getSeriesUUID() != null && cargoCarFromPhoto != null && cargoCarFromPhoto.getId() != 0) {
                            dbHandler.updatePhotoSpz(cargoCarFromPhoto.getId(), apiRequest);
                            dbHandler.getAllPhotos();
                        }
                    }
                    // The plain and update variants both end by marking the cargo car uploaded and
                    // chaining to the next item.
                    dbHandler.updateCargoCarUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getCargoCarsCount();
                    dbHandler.getAllCargoCars();
                    updateSynchroCounts();
                    synchronize();
                }
            } else if (apiRequest instanceof ApiVelitelUpdateNfcObchodzkaRequest) {
                if (ApiHelper.hasError(result)) { // ** v pripade chyby
                    ApiStatus status = requestManager.deserializeApiResponse(result,
                            new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: "
                            + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                } else {
                    // Velitel items are marked uploaded without reading any response body.
                    dbHandler.updateVelitelNfcObchodzkaUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getVelitelNfcObchodzkaCount();
                    dbHandler.getAllVelitelNfcObchodzka();
                    updateSynchroCounts();
                    synchronize();
                }
            }
        }
    }

    // EXCEPTION HANDLER
    private GlobalExceptionReceiver receiverExceptions;
}
