/*
 * Loads a list of cars from the server for one of two request kinds, chosen by the vstup and
 * vystup arguments, and shows it in a swipe-to-refresh list. onCreateView binds the views, asks
 * the host activity to start NFC and starts the first load, and each swipe loads again through the
 * same fetchCars. fetchCars builds the request from those flags plus user, mobile settings and a
 * stored SQL range, then runs ApiRequestTask, which calls the server on a worker thread and, back
 * on the main thread, deserializes either the car list or an error status. The host activity must
 * implement VratnicaListListener, through which the fragment shows every dialog and passes on
 * tapped cars.
 */
package dis.ccsi.pro.fragments.vratnica;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import dis.ccsi.pro.MainApplication;
import dis.ccsi.pro.R;
import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.Marshaller;
import dis.ccsi.pro.api.dto.enums.CarType;
import dis.ccsi.pro.api.factory.ApiAbstractFactory;
import dis.ccsi.pro.api.factory.ApiFactoryProducer;
import dis.ccsi.pro.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.pro.api.helper.ApiHelper;
import dis.ccsi.pro.api.request.ApiVratnicaVstupRequest;
import dis.ccsi.pro.api.request.ApiVratnicaVystupRequest;
import dis.ccsi.pro.api.request.dto.UserData;
import dis.ccsi.pro.api.request.enums.ApiRequestType;
import dis.ccsi.pro.api.response.ApiStatus;
import dis.ccsi.pro.api.response.ApiVratnicaVstupResponse;
import dis.ccsi.pro.api.response.ApiVratnicaVystupResponse;
import dis.ccsi.pro.api.response.dto.MobileSettings;
import dis.ccsi.pro.api.response.dto.internal.InternalAppSettings;
import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.api.response.dto.vratnica.VratnicaCars;
import dis.ccsi.pro.connectivity.utils.network.NetworkUtil;
import dis.ccsi.pro.fragments.ui.adapters.vratnica.VratnicaListAdapter;
import dis.ccsi.pro.manager.RequestManager;
import dis.ccsi.pro.receivers.GlobalExceptionReceiver;
import dis.ccsi.pro.service.ServiceHandler;
import dis.ccsi.pro.settings.enums.SqlRanges;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

import java.io.IOException;

/**
 * Fragment zoznamu vratnicovych vjazdov / vychodov
 */
public class VratnicaListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private Context context;
    private String CLASS_TAG = VratnicaListFragment.class.getSimpleName();
    private DatabaseHandler dbHandler;
    private VratnicaListAdapter listAdapter;
    private ProgressDialog progressDialog;
    /**
     * The task started by the latest fetchCars; onDetach cancels it.
     */
    private ApiRequestTask apiRequestTask;
    private VratnicaListListener mCallback;
    private RequestManager requestManager;
    /**
     * Set by fetchCars and read again by ApiRequestTask: doInBackground sends it, and
     * onPostExecute picks the response class from its type.
     */
    private ApiRequest apiRequest;
    private ApiAbstractFactory apiAbstractFactory;
    private TextView mNfcText;

    /**
     * Filled by the generated ViewBinder when ButterKnife.bind runs in onCreateView, so these are
     * null before the view exists.
     */
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list_vratnica)
    ListView vratnicaList;

    @SuppressWarnings("unused")
    private int offSet = 0;

    /**
     * A new receiver is registered on every onResume and unregistered in onPause, so each
     * registration has exactly one matching unregister.
     */
    private GlobalExceptionReceiver receiverExceptions;

    /**
     * Vytvori fragment s argumentmi vstup / vystup z intentu
     *
     * @param intent
     * @return
     */
    public static VratnicaListFragment newInstance(Intent intent) {
        // Copies both flags from the intent extras, each false when absent; getExtras returns null
        // for an intent without extras, so the intent must carry some.
        VratnicaListFragment f = new VratnicaListFragment();
        Bundle parameters = intent.getExtras();
        //arguments
        Bundle args = new Bundle();
        args.putBoolean("vstup", parameters.getBoolean("vstup", false));
        args.putBoolean("vystup", parameters.getBoolean("vystup", false));
        f.setArguments(args);
        return f;
    }

    //region Callbacks - onAttach, onCreate, onCreateView
    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // Every dialog and every tapped car goes through this host reference; casting here
            // makes a wrong host fail at attach time instead of on first use.
            mCallback = (VratnicaListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VratnicaListListener");
        }
    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        // A load still running ends in onCancelled, so its answer reaches no callback or view;
        // its dialog goes with the activity.
        if (apiRequestTask != null) {
            apiRequestTask.cancel(false);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mCallback = null; // => garbage collected
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The application context outlives the activity and is used for the database handler,
        // request manager, receiver registration and the background service call.
        this.context = getActivity().getApplicationContext();
        dbHandler = DatabaseHandler.getInstance(this.context);
        requestManager = new RequestManager(this.context);
        // Factory from which fetchCars creates the concrete vstup or vystup request.
        apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");

        // Inflate the layout for this fragment - hlavna cast
        rootView = inflater.inflate(R.layout.fragment_vratnica_list, container, false);

        //bind view injected
        ButterKnife.bind(this, rootView);

        // mCallback is set in onAttach, which runs before onCreateView, so the host is available
        // here.
        mCallback.initNfc();

        //swipe listener init
        swipeRefreshLayout.setOnRefreshListener(this);

        // Loading from onCreateView means each newly created view, including one rebuilt when the
        // fragment comes back from the back stack, fetches the list again.
        fetchCars();

        return rootView;
    }
    //endregion Callbacks

    //region Callbacks - onResume
    @Override
    public void onResume() {
        Log.i(CLASS_TAG, "onResume");
        super.onResume();

        //broadcast receiver
        receiverExceptions = new GlobalExceptionReceiver();
        // Receives broadcasts with this action and the default category only while the fragment is
        // resumed.
        IntentFilter filter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiverExceptions, filter);
    }
    //endregion Callbacks

    //region Callbacks - onPause
    @Override
    public void onPause() {
        Log.i(CLASS_TAG, "onPause");

        //broadcast receiver
        context.unregisterReceiver(receiverExceptions);

        super.onPause();
    }
    //endregion Callbacks

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(CLASS_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
    }

    /**
     * Obnovenie zoznamu po potiahnuti (swipe to refresh)
     */
    @Override
    public void onRefresh() {
        // A swipe runs the same load as the first display, with its spinner stopped again in
        // onPostExecute.
        fetchCars();
    }

    /**
     * Nacitanie data zo servera
     */
    private void fetchCars() {
        // When offline no task starts: the spinner is stopped and the host shows the connection
        // error.
        if (NetworkUtil.isOnline(context)) {
            swipeRefreshLayout.setRefreshing(true);

            Bundle extras = getArguments();
            // vstup is checked first, so it wins when both flags are true.
            if (extras.getBoolean("vstup")) {
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_VSTUP);
            } else if (extras.getBoolean("vystup")) {
                apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_VYSTUP);
            }

            MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
            //get sql configuration from internal data
            final InternalAppSettings internalAppSettings = MainApplication.getInstance().getPrefManager().getInternalAppSettings();
            // The SQL range for this list comes from the internal app settings held by the
            // preference manager, not from the mobile settings.
            final SqlRanges sqlRange = internalAppSettings.getVratnicaSqlData();
            UserData data = new UserData(requestManager.getAppManager().getUser(), mobileSettings, sqlRange);

            apiRequest.setData(data);

            // A fresh task every time, since an AsyncTask instance can be executed only once.
            apiRequestTask = new ApiRequestTask();
            apiRequestTask.execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);

            //ak nie je pripojenie, zobraz chybu
            mCallback.showAlertDialog(R.string.error_conn_common, R.string.error_conn_detail);
        }
    }

    //region Buttons - onClick
    @Override
    public void onClick(final View v) {
        // Only logs; taps on list rows are handled by the item listener set in renderCars.
        Log.d(CLASS_TAG, "click id: " + v.getId());
    }
    //endregion Buttons

    /**
     * Vykreslenie zoznamu vratnica
     *
     * @param entity
     */
    private void renderCars(final VratnicaCars entity) {
        // A new adapter per load replaces the whole list rather than appending to it.
        listAdapter = new VratnicaListAdapter(context, entity.getCars());
        vratnicaList.setAdapter(listAdapter);
        vratnicaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // The Car is read from the row view's tag, so the adapter has to set each row's
                // tag to its Car.
                final Car car = (Car) v.getTag();
                // The tapped car is marked NFC_AUTOMATIC before it is passed to the host.
                car.setType(CarType.NFC_AUTOMATIC.toString());
                Log.d(CLASS_TAG, "click Car: " + car);

                // Only a dialog whose show flag is the string "1" opens the sort dialog; no dialog
                // or any other value opens the detail dialog.
                if (car.getDialog() != null && car.getDialog().getShow_dialog().equals("1")) {
                    mCallback.showCarSortDialog(car);
                } else {
                    mCallback.showCarDetailDialog(car);
                }
            }
        });
    }

    /**
     * Asynchronny task na nacitanie vratnica data zo serveru
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
            //loader
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setIcon(R.drawable.ic_launcher);
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_data_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(CLASS_TAG, "doInBackground");
            // Stays null when the call throws IOException, and onPostExecute turns null into the
            // connection error.
            String response = null;
            try {
                // The handler performs the network call here, off the main thread, and returns the
                // raw reply string.
                ServiceHandler handler = new ServiceHandler(context);
                response = handler.call(requestManager, apiRequest);
            } catch (IOException e) {
                // 1) fill exception detail
                final Intent intent = new Intent();
                // The broadcast carries the mobile settings, message, cause and stack of the
                // failure, plus a RuntimeException stored under the key "exception".
                intent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                intent.putExtra("exceptionMessage", e.getMessage());
                // An IOException without a cause is sent as an empty string rather than null.
                intent.putExtra("exceptionCause", e.getCause() != null ? e.getCause().toString() : "");
                intent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));

                // 2) vygeneruj exception z service
                final Throwable exception = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");

                final Bundle bundle = new Bundle();
                bundle.putSerializable("exception", exception);
                intent.putExtras(bundle);

                // 3) send broadcast
                context.sendBroadcast(intent);

                e.printStackTrace();
            }
            Log.i(CLASS_TAG, "Response> " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);
            //dismiss dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The spinner is turned off only if the layout is currently shown on screen.
            if (swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            //dobre nacitane data zo serveru
            if (result != null) {
                //check if it is valid response..
                if (apiRequest instanceof ApiVratnicaVstupRequest) {
                    // hasError decides on the raw string; on error it is parsed as an ApiStatus,
                    // toasted, and the host shows a not-found alert while the list keeps its
                    // previous contents.
                    if (ApiHelper.hasError(result)) {

                        //inak status
                        ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<>(new ApiStatus()));
                        Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();

                        mCallback.showAlertDialog(R.string.title_vratnica_cars_not_found, R.string.title_vratnica_cars_not_found_detail);
                    } else {
                        // On success the response's VratnicaCars payload goes to renderCars and
                        // replaces the list.
                        ApiVratnicaVstupResponse vstupResponse = requestManager.deserializeApiResponse(result, new Marshaller<>(new ApiVratnicaVstupResponse()));
                        Log.d(CLASS_TAG, vstupResponse.getResponse().toString());
                        renderCars(vstupResponse.getResponse());
                    }
                } else if (apiRequest instanceof ApiVratnicaVystupRequest) {
                    // Same handling as the vstup branch, but parsed as the vystup response type.
                    if (ApiHelper.hasError(result)) {

                        //inak status
                        ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<>(new ApiStatus()));
                        Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();

                        mCallback.showAlertDialog(R.string.title_vratnica_cars_not_found, R.string.title_vratnica_cars_not_found_detail);
                    } else {
                        ApiVratnicaVystupResponse vystupResponse = requestManager.deserializeApiResponse(result, new Marshaller<>(new ApiVratnicaVystupResponse()));
                        Log.d(CLASS_TAG, vystupResponse.getResponse().toString());
                        renderCars(vystupResponse.getResponse());
                    }
                }
            } else {
                // A null result, as left when the service call throws IOException, shows the same
                // connection error as the offline case in fetchCars.
                mCallback.showAlertDialog(R.string.error_conn_common, R.string.error_conn_detail);
            }
        }
    }

    //region Activity callback interface
    public interface VratnicaListListener {
        void showCarDetailDialog(Car car);

        void showCarSortDialog(Car car);

        /**
         * title and message are string resource ids, for example R.string.error_conn_common and
         * R.string.error_conn_detail.
         */
        void showAlertDialog(int title, int message);

        void showAlertDialogWithBackground(Car car, String type, int title, int message);

        void showCamera(Car car);

        void initNfc();
    }
    //endregion Activity callback interface
}
