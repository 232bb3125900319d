/*
 * Shows and saves the app's internal settings. Each check box, switch and spinner takes its
 * starting state from the InternalAppSettings held by the request manager's app manager, and
 * writes any change back with the same get, modify and store sequence. Two buttons start an
 * ApiRequestTask, which sends an update or upgrade request on a background thread behind a
 * blocking progress dialog and passes the parsed result to the host activity through
 * SettingsListener. apiRequest, requestManager, progressDialog and apiRequestTask are shared by
 * the click handler, the task and the lifecycle callbacks. The host must be a MainActivity that
 * also implements SettingsListener.
 */
package dis.ccsi.pro.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dis.ccsi.pro.MainActivity;
import dis.ccsi.pro.R;
import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.ApiResponse;
import dis.ccsi.pro.api.Marshaller;
import dis.ccsi.pro.api.dto.DeviceInfo;
import dis.ccsi.pro.api.factory.ApiAbstractFactory;
import dis.ccsi.pro.api.factory.ApiFactoryProducer;
import dis.ccsi.pro.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.pro.api.helper.ApiHelper;
import dis.ccsi.pro.api.request.ApiUpdateApkRequest;
import dis.ccsi.pro.api.request.ApiUpgradeApkRequest;
import dis.ccsi.pro.api.request.dto.UserData;
import dis.ccsi.pro.api.request.enums.ApiRequestType;
import dis.ccsi.pro.api.response.ApiStatus;
import dis.ccsi.pro.api.response.ApiUpdateApkResponse;
import dis.ccsi.pro.api.response.ApiUpgradeApkResponse;
import dis.ccsi.pro.api.response.dto.MobileSettings;
import dis.ccsi.pro.api.response.dto.Update;
import dis.ccsi.pro.api.response.dto.Upgrade;
import dis.ccsi.pro.api.response.dto.User;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.connectivity.utils.network.NetworkUtil;
import dis.ccsi.pro.manager.RequestManager;
import dis.ccsi.pro.receivers.GlobalExceptionReceiver;
import dis.ccsi.pro.service.ServiceHandler;
import dis.ccsi.pro.settings.enums.MediaDuration;
import dis.ccsi.pro.settings.enums.PhotoResolutionSize;
import dis.ccsi.pro.settings.enums.SqlRanges;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;
import dis.ccsi.pro.utils.DeviceUtils;
import dis.ccsi.pro.utils.MediaUtils;

import java.io.IOException;

/**
 * Implements View.OnClickListener only for the three plain buttons. The check boxes are wired to
 * the action methods by the view binder.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
	private static final String CLASS_TAG = SettingsFragment.class
			.getSimpleName();
	/**
	 * newInstance stores the section number under this key, and onAttach reads it back. A fragment
	 * built without arguments would fail in onAttach on the null arguments bundle.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Starts as a plain manager from onCreate. Each update or upgrade click replaces it with one
	 * built around the new request, and every later settings read and write goes through whichever
	 * instance is current.
	 */
	private RequestManager requestManager;
	/**
	 * onAttach runs before onCreate, so the activity stored in onAttach is replaced by the
	 * application context in onCreate. Toasts, receivers and broadcasts then use the application
	 * context.
	 */
	private Context context;
	private DatabaseHandler dbHandler;
	private ApiAbstractFactory apiAbstractFactory;
	/**
	 * Set in onClick before the task starts. The task reads it both to send the request and, in
	 * onPostExecute, to choose how to parse the reply by its runtime class.
	 */
	private ApiRequest apiRequest;
	private ApiResponse apiResponse;
	/**
	 * A new receiver is created on every onResume, and the same instance must be unregistered in
	 * onPause.
	 */
	private GlobalExceptionReceiver receiverExceptions;

	/**
	 * Bound fields are package-visible rather than private because the view binder assigns them
	 * directly.
	 */
	@Bind(R.id.display_vratnica)
	CheckBox vratnicaCheckBox;
	@Bind(R.id.display_cargo)
	CheckBox cargoCheckBox;
	@Bind(R.id.display_velitel)
	CheckBox velitelCheckBox;
	@Bind(R.id.check_box_vratnica_vstup_photo_obligatory_voluntary)
	CheckBox vratnicaVstupPhotoCheckBox;
	@Bind(R.id.check_box_vratnica_vystup_photo_obligatory_voluntary)
	CheckBox vratnicaVystupPhotoCheckBox;
	@Bind(R.id.check_box_cargo_vyjazd_photo_obligatory_voluntary)
	CheckBox cargoVyjazdPhotoCheckBox;
	@Bind(R.id.check_box_cargo_navrat_photo_obligatory_voluntary)
	CheckBox cargoNavratPhotoCheckBox;
	@Bind(R.id.version_name)
	TextView versionName;
	@Bind(R.id.version_code)
	TextView versionCode;
	@Bind(R.id.photos_delete_old)
	Button photosDeleteOld;
	@Bind(R.id.update_version_btn)
	Button updateVersion;
	@Bind(R.id.upgrade_version_btn)
	Button upgradeVersion;
	@Bind(R.id.settings_app_debug)
	Switch appDebug;
	@Bind(R.id.settings_vratnica_vstup_vystup_sql_datetime_range)
	Spinner vratnicaSqlRange;
	@Bind(R.id.settings_photos_delete_period)
	Spinner photosDeletePeriod;
	@Bind(R.id.settings_photos_resulotion_size)
	Spinner photosResolutionSize;
	
	private View rootView;
	private String[] settingPhotosAutoDeletePeriods;
	/**
	 * Created by the task's onPreExecute and shared with onDetach, which dismisses it if the
	 * activity goes away mid-request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the most recent task so onDetach can cancel it. It stays null until the first update
	 * or upgrade click.
	 */
	private ApiRequestTask apiRequestTask;
	 
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static SettingsFragment newInstance(int sectionNumber) {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		// The section number travels in the arguments bundle so the framework keeps it when it
		// recreates the fragment.
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * An empty public constructor lets the framework recreate the fragment. Arguments must go
	 * through newInstance instead.
	 */
	public SettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(CLASS_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		this.context = getActivity().getApplicationContext();
		// The database handler comes from a shared getInstance call keyed on the application
		// context.
		this.dbHandler = DatabaseHandler.getInstance(context);
		this.requestManager = new RequestManager(context);
		// The factory is chosen once here. onClick asks it for a new request of the needed type on
		// every click.
		this.apiAbstractFactory = ApiFactoryProducer
				.createApiFactory(ApiFactoryTypes.API_REQUEST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(CLASS_TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);
		// Binding must come before initInternalAppSettings and the listener setup below, since
		// both use the bound fields.
		ButterKnife.bind(this, rootView);
		
		// The period labels are read from a string array resource each time the view is created.
		settingPhotosAutoDeletePeriods = getResources().getStringArray(R.array.settings_photo_auto_delete_period);

		// Restoring state before any listener is attached means setChecked on the debug switch
		// does not call back and store the value again.
		initInternalAppSettings();
		
		// store the selected SQL data range for vratnica
		vratnicaSqlRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d(CLASS_TAG, "vratnicaSqlRange-onItemSelected");
				
				Log.d(CLASS_TAG, "actionVratnicaSqlRange");

				// get new selected SqlData range
				SqlRanges vratnicaSqlData = SqlRanges.values()[vratnicaSqlRange.getSelectedItemPosition()];
				
				// set new SqlData range & store this state to iternalAppSettings
				InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
				// Only this one value changes on the settings object. Storing it back saves the
				// other settings unchanged.
				internalAppSettings.setVratnicaSqlData(vratnicaSqlData);
				requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(CLASS_TAG, "vratnicaSqlRange-onNothingSelected");
			}
			
		});
		
		// store the app debug switch state
		appDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				
				InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
				// isChecked is the switch's new state, delivered after the toggle.
				internalAppSettings.setIsAppDebugEnabled(isChecked);
				requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
			}
		});

		// store the selected photo auto delete period
		photosDeletePeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d(CLASS_TAG, "photosDeletePeriod-onItemSelected");
				
				// Uses the same position-to-ordinal rule as the SQL range spinner: the
				// delete-period entries must follow MediaDuration's declaration order.
				MediaDuration period = MediaDuration.values()[position];
				
				InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
				internalAppSettings.setPhotoAutoDeletePeriod(period);
				requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(CLASS_TAG, "photosDeletePeriod-onNothingSelected");
			}
		});
		
		// store the selected photo resolution and size
		photosResolutionSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d(CLASS_TAG, "photosResolutionSize-onCheckedChanged");
				
				// The resolution entries must follow PhotoResolutionSize's order. Position 0 maps
				// to the first constant.
				PhotoResolutionSize resolutionSize = PhotoResolutionSize.values()[position];
				
				InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
				internalAppSettings.setPhotoResolutionAndSize(resolutionSize);
				requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(CLASS_TAG, "photosResolutionSize-onNothingSelected");
			}
		});
		
		// These three buttons have no @OnClick method, so this fragment's onClick handles them by
		// switching on the view id.
		photosDeleteOld.setOnClickListener(this);
		upgradeVersion.setOnClickListener(this);
		updateVersion.setOnClickListener(this);
		
		// Appends to the label text already in the layout, so each call of onCreateView adds the
		// number once to a freshly inflated view.
		versionCode.append(" " + DeviceUtils.getInfo(context).getVersionCode());
		versionName.append(" " + DeviceUtils.getInfo(context).getVersionName());
		
		return rootView;
	}
	

	/**
	 * Callback interface for settings fragment
	 */
	public interface SettingsListener {
		/**
		 * Implemented by the host activity. The task calls these methods on the main thread after
		 * a successful upgrade or update reply.
		 */
		public void showApkUpgradeDialog(Upgrade upgrade, String title,
				String msg);

		public void showApkUpdateDialog(Update update, String title,
				String msg);
	}

	/**
	 * Set only in onAttach. Only onPostExecute uses it, on a successful reply.
	 */
	private SettingsListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		Log.i(CLASS_TAG, "onAttach");
		super.onAttach(activity);
		// Kept only until onCreate replaces it with the application context.
		context = activity;
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		try {
			// The cast turns a host that lacks the interface into a ClassCastException with a
			// readable message at attach time, rather than at the first callback.
			mCallback = (SettingsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SettingsListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A check still running ends in onCancelled; its dialog goes with the activity.
		if (apiRequestTask != null) {
			apiRequestTask.cancel(false);
		}
		// progressDialog is null until a task has run, so the null check comes first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Copies every stored setting into its view. The photo check boxes also get the obligatory or
	 * voluntary label that matches their checked state, the same rule the action methods apply on
	 * later clicks.
	 */
	private void initInternalAppSettings() {
		
		// APP INTERNAL SETTINGS
		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		
		// audit-vstup
		boolean isCheckedVratnica = internalAppSettings.getIsCheckedVratnica();
		boolean isCheckedCargo = internalAppSettings.getIsCheckedCargo();
		boolean isCheckedVelitel = internalAppSettings.getIsCheckedVelitel();
		
		vratnicaCheckBox.setChecked(isCheckedVratnica);
		cargoCheckBox.setChecked(isCheckedCargo);
		velitelCheckBox.setChecked(isCheckedVelitel);
		
		// audit-vstup/vystup photo button status
		boolean isCheckedVratnicaVstupPhoto = internalAppSettings.getIsCheckedVratnicaVstupPhoto();
		vratnicaVstupPhotoCheckBox.setChecked(isCheckedVratnicaVstupPhoto);
		// A checked box means the photo is obligatory. The label is set here because the layout
		// text alone would not reflect the stored state.
		if (isCheckedVratnicaVstupPhoto) {
			vratnicaVstupPhotoCheckBox.setText(getString(R.string.settings_photo_obligatory));
		} else {
			vratnicaVstupPhotoCheckBox.setText(getString(R.string.settings_photo_voluntary));
		}
		
		boolean isCheckedVratnicaVystupPhoto = internalAppSettings.getIsCheckedVratnicaVystupPhoto();
		vratnicaVystupPhotoCheckBox.setChecked(isCheckedVratnicaVystupPhoto);
		if (isCheckedVratnicaVystupPhoto) {
			vratnicaVystupPhotoCheckBox.setText(getString(R.string.settings_photo_obligatory));
		} else {
			vratnicaVystupPhotoCheckBox.setText(getString(R.string.settings_photo_voluntary));
		}
		
		boolean isCheckedCargoVyjazd = internalAppSettings.getIsCheckedCargoVyjazdPhoto();
		cargoVyjazdPhotoCheckBox.setChecked(isCheckedCargoVyjazd);
		if (isCheckedCargoVyjazd) {
			cargoVyjazdPhotoCheckBox.setText(getString(R.string.settings_photo_obligatory));
		} else {
			cargoVyjazdPhotoCheckBox.setText(getString(R.string.settings_photo_voluntary));
		}
		
		boolean isCheckedCargoNavratPhoto = internalAppSettings.getIsCheckedCargoNavratPhoto();
		cargoNavratPhotoCheckBox.setChecked(isCheckedCargoNavratPhoto);
		if (isCheckedCargoNavratPhoto) {
			cargoNavratPhotoCheckBox.setText(getString(R.string.settings_photo_obligatory));
		} else {
			cargoNavratPhotoCheckBox.setText(getString(R.string.settings_photo_voluntary));
		}
		
		// The stored enum's ordinal becomes the spinner position, the reverse of the mapping in
		// the selection listeners.
		int indexVratnicaSqlData = internalAppSettings.getVratnicaSqlData().ordinal();
		vratnicaSqlRange.setSelection(indexVratnicaSqlData);
		
		boolean isAppDebugEnabled = internalAppSettings.getIsAppDebugEnabled();
		// setChecked would call an attached OnCheckedChangeListener synchronously. None is
		// attached yet, so nothing is stored here.
		appDebug.setChecked(isAppDebugEnabled);
		
		int indexDeletePeriod = internalAppSettings.getPhotoAutoDeletePeriod().ordinal();
		photosDeletePeriod.setSelection(indexDeletePeriod);
		
		int indexResolutionAndSize = internalAppSettings.getPhotoResolutionAndSize().ordinal();
		photosResolutionSize.setSelection(indexResolutionAndSize);
		
	}

	@Override
	public void onResume() {
		Log.i(CLASS_TAG, "onResume");
		super.onResume();
		
		// register receivers
		receiverExceptions = new GlobalExceptionReceiver();
		// The receiver only hears broadcasts with this action and the default category, and only
		// while the fragment is resumed.
		IntentFilter filterGlobalExceptions = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
		filterGlobalExceptions.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(receiverExceptions, filterGlobalExceptions );
	}

	/**
	 * The unregister call pairs with the registration in onResume. Unregistering a receiver that
	 * was never registered throws, so the two must stay balanced.
	 */
	@Override
	public void onPause() {
		Log.i(CLASS_TAG, "onPause");
		
		// unregister receivers
		context.unregisterReceiver(receiverExceptions);
		
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The user and mobile settings are read on every click, including the photo deletion
		// click, which does not use them.
		MobileSettings mobileSettings = requestManager.getAppManager()
				.getMobileSettings();
		User user = requestManager.getAppManager().getUser();
		// build userData instance
		UserData data = new UserData(user, mobileSettings);

		int id = v.getId();
		Log.d(CLASS_TAG, "onClick, id: " + id);

		switch (id) {
		case R.id.upgrade_version_btn:
			// When offline, no request or task is created and a toast is shown instead.
			if (NetworkUtil.isOnline(context)) {
				apiRequest = apiAbstractFactory
						.createRequest(ApiRequestType.UPGRADE_APK);
				apiRequest.setData(data);
				// The manager is replaced by one built around the new request. The task and all
				// later settings handlers use this instance.
				requestManager = new RequestManager(context, apiRequest);
				// An AsyncTask can run only once, so each click creates a new one.
				apiRequestTask = new ApiRequestTask();
				apiRequestTask.execute();
			} else {
				Toast.makeText(context, R.string.error_conn_common,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.update_version_btn:
			if (NetworkUtil.isOnline(context)) {
				apiRequest = apiAbstractFactory
						.createRequest(ApiRequestType.UPDATE_APK);
				apiRequest.setData(data);
				// redifine request manager here!
				requestManager = new RequestManager(context, apiRequest);
				
				apiRequestTask = new ApiRequestTask();
				apiRequestTask.execute();
			} else {
				Toast.makeText(context, R.string.error_conn_common,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.photos_delete_old:
			// Deletes photos according to the period currently stored, which may differ from the
			// spinner if its selection was not saved.
			InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
			MediaUtils.deleteOldPhotos(internalAppSettings.getPhotoAutoDeletePeriod(), context, Boolean.TRUE);
			break;
		}
	}

	/**
	 * CompoundButton toggles its state before the click listener runs, so isChecked already holds
	 * the new value. All three audit flags are stored together, so whichever box was clicked, the
	 * saved state matches every box on screen.
	 */
	@OnClick(R.id.display_vratnica)
	public void actionVratnica() {

		boolean isCheckedVratnica = vratnicaCheckBox.isChecked();
		boolean isCheckedCargo = cargoCheckBox.isChecked();
		boolean isCheckedVelitel = velitelCheckBox.isChecked();

		Log.d(CLASS_TAG, "isCheckedVratnica: " + isCheckedVratnica + " | "
				+ "isCheckedCargo: " + isCheckedCargo + " | "
				+ "isCheckedVelitel: " + isCheckedVelitel);
		
		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		
		// store whether each audit check boxes status
		internalAppSettings.setIsCheckedVratnica(isCheckedVratnica);
		internalAppSettings.setIsCheckedCargo(isCheckedCargo);
		internalAppSettings.setIsCheckedVelitel(isCheckedVelitel);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Stores the same three flags as actionVratnica. The result is the same whichever of the three
	 * boxes was clicked.
	 */
	@OnClick(R.id.display_cargo)
	public void actionCargo() {

		boolean isCheckedVratnica = vratnicaCheckBox.isChecked();
		boolean isCheckedCargo = cargoCheckBox.isChecked();
		boolean isCheckedVelitel = velitelCheckBox.isChecked();

		Log.d(CLASS_TAG, "isCheckedVratnica: " + isCheckedVratnica + " | "
				+ "isCheckedCargo: " + isCheckedCargo + " | "
				+ "isCheckedVelitel: " + isCheckedVelitel);

		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		
		// store whether each audit check boxes status
		internalAppSettings.setIsCheckedVratnica(isCheckedVratnica);
		internalAppSettings.setIsCheckedCargo(isCheckedCargo);
		internalAppSettings.setIsCheckedVelitel(isCheckedVelitel);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();
	
	}
	
	/**
	 * Another entry point for saving all three audit flags together.
	 */
	@OnClick(R.id.display_velitel)
	public void actionVelitel() {
		
		boolean isCheckedVratnica = vratnicaCheckBox.isChecked();
		boolean isCheckedCargo = cargoCheckBox.isChecked();
		boolean isCheckedVelitel = velitelCheckBox.isChecked();

		Log.d(CLASS_TAG, "isCheckedVratnica: " + isCheckedVratnica + " | "
				+ "isCheckedCargo: " + isCheckedCargo + " | "
				+ "isCheckedVelitel: " + isCheckedVelitel);

		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		
		// store whether each audit check boxes status
		internalAppSettings.setIsCheckedVratnica(isCheckedVratnica);
		internalAppSettings.setIsCheckedCargo(isCheckedCargo);
		internalAppSettings.setIsCheckedVelitel(isCheckedVelitel);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();
	
	}
	
	/**
	 * Updates the label to match the new state and then stores the flag, the same rule
	 * initInternalAppSettings uses when restoring.
	 */
	@OnClick(R.id.check_box_vratnica_vstup_photo_obligatory_voluntary)
	public void actionVratnicaVstupPhoto() {

		boolean isCheckedVratnicaVstupPhoto = vratnicaVstupPhotoCheckBox
				.isChecked();
		Log.d(CLASS_TAG, "isCheckedVratnicaVstupPhoto: "
				+ isCheckedVratnicaVstupPhoto);

		if (isCheckedVratnicaVstupPhoto) {
			vratnicaVstupPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_obligatory));
		} else {
			vratnicaVstupPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_voluntary));
		}
		
		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		internalAppSettings.setIsCheckedVratnicaVstupPhoto(isCheckedVratnicaVstupPhoto);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Same label-then-store sequence for the exit photo flag.
	 */
	@OnClick(R.id.check_box_vratnica_vystup_photo_obligatory_voluntary)
	public void actionVratnicaVystupPhoto() {

		boolean isCheckedVratnicaVystupPhoto = vratnicaVystupPhotoCheckBox
				.isChecked();
		Log.d(CLASS_TAG, "isCheckedVratnicaVystupPhoto: "
				+ isCheckedVratnicaVystupPhoto);

		if (isCheckedVratnicaVystupPhoto) {
			vratnicaVystupPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_obligatory));
		} else {
			vratnicaVystupPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_voluntary));
		}
		
		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		internalAppSettings.setIsCheckedVratnicaVystupPhoto(isCheckedVratnicaVystupPhoto);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Same label-then-store sequence for the cargo departure photo flag.
	 */
	@OnClick(R.id.check_box_cargo_vyjazd_photo_obligatory_voluntary)
	public void actionCargoVyjazdPhoto() {

		boolean isCheckedCargoVyjazdPhoto = cargoVyjazdPhotoCheckBox.isChecked();
		Log.d(CLASS_TAG, "isCheckedCargoVyjazdPhoto: " + isCheckedCargoVyjazdPhoto);

		if (isCheckedCargoVyjazdPhoto) {
			cargoVyjazdPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_obligatory));
		} else {
			cargoVyjazdPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_voluntary));
		}

		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		internalAppSettings.setIsCheckedCargoVyjazdPhoto(isCheckedCargoVyjazdPhoto);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Same label-then-store sequence for the cargo return photo flag.
	 */
	@OnClick(R.id.check_box_cargo_navrat_photo_obligatory_voluntary)
	public void actionCargoNavratPhoto() {

		boolean isCheckedCargoNavratPhoto  = cargoNavratPhotoCheckBox.isChecked();
		Log.d(CLASS_TAG, "isCheckedCargoNavratPhoto: " + isCheckedCargoNavratPhoto);

		if (isCheckedCargoNavratPhoto) {
			cargoNavratPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_obligatory));
		} else {
			cargoNavratPhotoCheckBox.setText(getResources().getString(R.string.settings_photo_voluntary));
		}
		
		InternalAppSettings internalAppSettings = requestManager.getAppManager().getInternalAppSettings();
		internalAppSettings.setIsCheckedCargoNavratPhoto(isCheckedCargoNavratPhoto);
		requestManager.getAppManager().storeInternalAppSettings(internalAppSettings);
		
		Toast.makeText(context, R.string.setting_data_saved_success_msg, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Inner class, so it reads the fragment's current apiRequest, requestManager and
	 * progressDialog at each step rather than copies made at construction.
	 */
	private class ApiRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
			// create new dialog and use 2 arg. constructor
			progressDialog = new ProgressDialog(getActivity(),
					ProgressDialog.THEME_HOLO_DARK);
			
			// Runs on the main thread before doInBackground. getActivity() must still be non-null
			// here, which holds because the task starts from a click.
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(getString(R.string.progress_title));
			progressDialog.setMessage(getString(R.string.progress_data_loading));
			// A non-cancelable dialog blocks further clicks until onPostExecute or onDetach
			// dismisses it, so a second request cannot replace apiRequest while one is in flight.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.d(CLASS_TAG, "doInBackground");
			
			// Stays null if the call throws IOException. onPostExecute then receives null.
			String jsonStr = null;
			
			try {
				
				// Making a request to url and getting response
				
				ServiceHandler serviceHandler = new ServiceHandler(context);
				// Runs on the background thread. Both arguments come from the fields set by
				// onClick just before execute.
				jsonStr = serviceHandler.call(requestManager, apiRequest);


			} catch (IOException e) {
				// The failure is reported as a broadcast carrying the settings, message, cause and
				// stack trace. The cause extra is an empty string when the exception has no cause.
				Intent intent = new Intent();
				intent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
				intent.putExtra("exceptionMessage", e.getMessage());
				intent.putExtra("exceptionCause", e.getCause() != null ? e.getCause().toString() : "");
				intent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));
				
				// A separate RuntimeException is added under "exception" alongside the original
				// details. It carries only the action name, not the IOException.
				Throwable ex = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
				Bundle extras = new Bundle();
				extras.putSerializable("exception", ex);
				intent.putExtras(extras);
				
				context.sendBroadcast(intent);
				
				e.printStackTrace();
			}

			Log.i(CLASS_TAG, "Response> " + jsonStr);

			// The value returned here is passed to onPostExecute on the main thread.
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(CLASS_TAG, "onPostExecute - result: " + result);

			// The dialog was created in onPreExecute, so it is non-null here.
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			/*
			 * result string is NOT null <==> response is ok into return
			 * 	   string is null <==> an exception occured
			 */
			if (apiRequest instanceof ApiUpdateApkRequest) {
				
	            // Error replies are parsed as an ApiStatus and shown as a short toast. No callback
	            // is made on this path.
	            if (ApiHelper.hasError(result)) {
	            	ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                } else {
                	// The response is kept in the apiResponse field and cast to the type that
                	// matches the request class.
                	apiResponse = requestManager.deserializeApiResponse(result, new Marshaller<ApiUpdateApkResponse>(new ApiUpdateApkResponse()));
                	Update update = ((ApiUpdateApkResponse) apiResponse).getResponse().getUpdate();
                	
                	Log.d(CLASS_TAG, update.toString());
                	
                	// Hands the parsed Update to the host activity with a title and install
                	// message from resources.
                	mCallback.showApkUpdateDialog(update, getString(R.string.settings_update_version_title),
                			getString(R.string.settings_update_version_msg_install));
                }
				
			} else if (apiRequest instanceof ApiUpgradeApkRequest) {
				
				if (ApiHelper.hasError(result)) {
	            	ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
                } else {
                	apiResponse = requestManager.deserializeApiResponse(result, new Marshaller<ApiUpgradeApkResponse>(new ApiUpgradeApkResponse()));
                	
                	// Next, the device's version name is compared with upgrade.getApkVersion(). A
                	// result of 0 or more means the device is current. For example, device "2.0"
                	// and server "2" compare equal, so the device counts as up to date.
                	Upgrade upgrade = ((ApiUpgradeApkResponse) apiResponse).getResponse().getUpgrade();
                	
                	// Version names are compared number by number: "1.10" is newer than "1.9", and
                	// "1.2.3" newer than "1.2".
                	Log.d(CLASS_TAG, upgrade.toString());
                	
                	// get device APK version
                	DeviceInfo deviceInfo = DeviceUtils.getInfo(context);
                	
                	// compare version name only
                    if (compareVersionNames(deviceInfo.getVersionName(), upgrade.getApkVersion()) >= 0) {
						// version is up to date
                    	Toast.makeText(context, R.string.settings_upgrade_version_msg_no_new_version, Toast.LENGTH_SHORT).show();
                    	
					} else {
						
						// Reached only when the server's version is newer. For example, device 1.2
						// with server 1.1 is up to date.
						Log.i(CLASS_TAG,
								"device version: " + deviceInfo.getVersionName()
										+ " != db apkVersion: " + upgrade.getApkVersion());
						// Logged in addition to the line above. Both lines record the two version
						// names.
						Log.i(CLASS_TAG,
								"device version: " + deviceInfo.getVersionName()
										+ " < db apkVersion: "
										+ upgrade.getApkVersion());
						
						// The message has three lines: the new-version label with the server
						// version, the old-version label with the device version, and the install
						// prompt.
						String msg = getString(R.string.settings_upgrade_version_msg_new_version).concat(" " + upgrade.getApkVersion()).concat("\n")
								.concat(getString(R.string.settings_upgrade_version_msg_old_version)).concat(" " + deviceInfo.getVersionName()).concat("\n")
								.concat(getString(R.string.settings_upgrade_version_msg_install));
						// Called only on the newer-server path, after the message is built.
						mCallback.showApkUpgradeDialog(upgrade,	getString(R.string.settings_upgrade_version_title), msg);
					}
				}
			}
		}
	}


	/**
	 * Compares two dotted version names number by number, a missing number counting as 0.
	 */
	private static int compareVersionNames(String first, String second) {
		// The dot is escaped because split takes a regex. "1.2.3" becomes three parts, and any
		// part that is not a plain integer, such as "3b", makes parseInt throw
		// NumberFormatException.
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		// Loops to the longer length, so missing trailing parts count as 0. For example, "1.2"
		// against "1.2.0" compares 0 with 0 at index 2 and returns 0.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Returns at the first differing part with the sign of Integer.compare. For example,
			// "1.4.9" against "1.5" stops at index 1 with compare(4, 5), which is negative.
			int compared = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
			if (compared != 0) {
				return compared;
			}
		}
		// Every part was equal, including zero-padded missing parts.
		return 0;
	}

	
}
