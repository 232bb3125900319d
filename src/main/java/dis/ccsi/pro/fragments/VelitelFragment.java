/*
 * Loads the commander's events from the server and shows them as a list. When the view is built,
 * the code checks the network, builds a VELITEL_UDALOSTI request carrying the user and device
 * settings, and starts ApiRequestTask. The task shows a modal progress dialog, posts the request
 * on a background thread through ServiceHandler, then on the main thread either shows a connection
 * error, reports an error answer, or fills the list. The request, the RequestManager and the
 * dialog are fields because the task and onDetach share them. The list stays empty in every case
 * except a successful answer.
 */
package dis.ccsi.pro.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import dis.ccsi.pro.MainActivity;
import dis.ccsi.pro.R;
import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.Marshaller;
import dis.ccsi.pro.api.factory.ApiFactoryProducer;
import dis.ccsi.pro.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.pro.api.helper.ApiHelper;
import dis.ccsi.pro.api.request.dto.UserData;
import dis.ccsi.pro.api.request.enums.ApiRequestType;
import dis.ccsi.pro.api.response.ApiStatus;
import dis.ccsi.pro.api.response.ApiVelitelResponse;
import dis.ccsi.pro.connectivity.utils.network.NetworkUtil;
import dis.ccsi.pro.fragments.ui.adapters.velitel.VelitelListAdapter;
import dis.ccsi.pro.manager.RequestManager;
import dis.ccsi.pro.service.ServiceHandler;

import java.io.IOException;

/**
 * The commander's events, loaded from the server.
 */
public class VelitelFragment extends Fragment {
    private static final String CLASS_TAG = VelitelFragment.class.getSimpleName();

    private Context context;
    private RequestManager requestManager;
    private ApiRequest apiRequest;
    private ListView list;
    private ProgressDialog progressDialog;
    private ApiRequestTask apiRequestTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Holds the application context so that the background call does not depend on the
        // activity staying alive.
        context = getActivity().getApplicationContext();
        requestManager = new RequestManager(context);
        list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);

        // When offline, no request is made and the empty list is returned with a connection error
        // dialog.
        if (NetworkUtil.isOnline(context)) {
            apiRequest = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST)
                    .createRequest(ApiRequestType.VELITEL_UDALOSTI);
            // The request's data is the stored user, which is null until someone signs in,
            // together with this device's settings.
            apiRequest.setData(new UserData(requestManager.getAppManager().getUser(),
                    requestManager.getAppManager().getMobileSettings()));
            apiRequestTask = new ApiRequestTask();
            apiRequestTask.execute();
        } else {
            ((MainActivity) getActivity()).showAlertDialog(R.string.error_conn_common, R.string.error_conn_detail);
        }
        return list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load still running ends in onCancelled; its dialog goes with the activity.
        if (apiRequestTask != null) {
            apiRequestTask.cancel(false);
        }
        // Dismissing here keeps a dialog left open by a running load from staying attached to an
        // activity that is going away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class ApiRequestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is built from the activity, not the stored application context, because a
            // dialog needs an activity window to show in.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_data_loading));
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs the blocking HTTP call off the main thread; a failed connection and a
                // non-success HTTP status both come back as IOException.
                return new ServiceHandler(context).call(requestManager, apiRequest);
            } catch (IOException e) {
                Log.e(CLASS_TAG, "doInBackground", e);
                // null is the signal to onPostExecute that the call failed, so it shows the
                // connection error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            // The dialog is closed before any branch runs, so it never stays open after a result
            // arrives.
            progressDialog.dismiss();
            MainActivity activity = (MainActivity) getActivity();
            if (result == null) {
                activity.showAlertDialog(R.string.error_conn_common, R.string.error_conn_detail);
            } else if (ApiHelper.hasError(result)) {
                // On an error answer only the status and message are read, for the short toast,
                // and the list stays empty.
                ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<>(new ApiStatus()));
                Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(),
                        Toast.LENGTH_SHORT).show();
                activity.showAlertDialog(R.string.title_velitel, R.string.title_velitel_udalosti_not_found);
            } else {
                // The full answer is read into ApiVelitelResponse; unknown JSON fields are ignored
                // by the RequestManager mapper.
                ApiVelitelResponse response = requestManager.deserializeApiResponse(result,
                        new Marshaller<>(new ApiVelitelResponse()));
                list.setAdapter(new VelitelListAdapter(context, response.getResponse().getUdalosti()));
            }
        }
    }
}
