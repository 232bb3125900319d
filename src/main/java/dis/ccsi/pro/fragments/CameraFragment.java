/*
 * Takes photos of one car with the device camera and records each one as a pending upload in the
 * local database. newInstance puts the car, the action, a series id and a series start time into
 * the arguments, so every photo taken while this fragment lives shares one series. A click creates
 * a new target file in the app's external pictures folder and passes its content URI to the camera
 * app. On a successful result, storePhoto reads the image size and inserts a Photo row, then
 * showPhotos reloads the grid from the rows of this series. photoFile is the state that the click
 * and the result share, so a result always belongs to the file of the latest click.
 */
package dis.ccsi.pro.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.fragments.ui.adapters.grid.GridCameraImageAdapter;
import dis.ccsi.pro.manager.RequestManager;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;
import dis.ccsi.pro.sqlite.status.Uploaded;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Photos of a gate pass: the device camera takes each one into the app's pictures folder, and
 * each is stored as a pending Photo of this series.
 */
public class CameraFragment extends Fragment implements View.OnClickListener {
    private static final String CLASS_TAG = CameraFragment.class.getSimpleName();
    public static final String ACTION_VSTUP = "sbs_vstup";
    public static final String ACTION_VYSTUP = "sbs_vystup";
    private static final String MODULE = "vratnica";
    /**
     * onActivityResult acts only on this request code, so results of any other request are
     * ignored.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    private Context context;
    private DatabaseHandler dbHandler;
    private GridView grid;
    private File photoFile;

    public static CameraFragment newInstance(Car car, String action) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putParcelable("car", car);
        args.putString("action", action);
        // The series id and start time are created once, when the fragment is made, so every photo
        // taken in this fragment gets the same series.
        args.putString("seriesUUID", UUID.randomUUID().toString());
        args.putString("seriesCreated", now());
        fragment.setArguments(args);
        return fragment;
    }

    private static String now() {
        // Gives local time to the second with no zone, in the same format for seriesCreated and
        // seriesPhotoUploaded.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context, not the activity, for the database handler, the
        // RequestManager and the grid adapters.
        context = getActivity().getApplicationContext();
        dbHandler = DatabaseHandler.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        rootView.findViewById(R.id.camera_btn).setOnClickListener(this);
        grid = (GridView) rootView.findViewById(R.id.camera_grid);
        showPhotos();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A random UUID file name keeps each capture from overwriting an earlier photo in the same
        // folder.
        photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                UUID.randomUUID() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getActivity(), "dis.ccsi.pro.fileprovider", photoFile));
        // Lets the camera app write the full image into the URI, so the file holds the photo and
        // the intent's data is not used.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CLASS_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // A cancelled capture returns RESULT_CANCELED, so nothing is stored and the grid is left
        // as it is.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            storePhoto();
            showPhotos();
        }
    }

    private void storePhoto() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the image size and loads no pixels, so
        // large photos cost no bitmap memory here.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getPath(), bounds);

        Car car = getArguments().getParcelable("car");
        Photo photo = new Photo();
        photo.setPath(photoFile.getPath());
        photo.setName(photoFile.getName());
        // A 1600 by 1200 photo is stored as "1600x1200"; a file that can't be decoded leaves both
        // bounds at -1, giving "-1x-1".
        photo.setDimension(bounds.outWidth + "x" + bounds.outHeight);
        photo.setAction(getArguments().getString("action"));
        photo.setModuleName(MODULE);
        photo.setSpzId(car.getSpzId());
        // mobilId comes from the device's ANDROID_ID through the app's stored-state manager.
        photo.setMobilId(new RequestManager(context).getAppManager().getMobileSettings().getMobilId());
        photo.setSeriesUUID(getArguments().getString("seriesUUID"));
        photo.setSeriesCreated(getArguments().getString("seriesCreated"));
        // Each photo gets its own UUID within the series; upload status updates later find the
        // photo row by this value.
        photo.setSeriesPhotoUUID(UUID.randomUUID().toString());
        // Set to the capture time; the value is set when the row is created, not when it is sent.
        photo.setSeriesPhotoUploaded(now());
        photo.setUploadStatus(Uploaded.FALSE.getInt());
        // The row is written on the main thread, before showPhotos reads the series back.
        dbHandler.addPhoto(photo);
    }

    /**
     * The photos of this series.
     */
    private void showPhotos() {
        // Builds a new adapter from a fresh query each time, so a photo stored just before this
        // call shows up at once.
        grid.setAdapter(new GridCameraImageAdapter(context,
                dbHandler.getPhotosOfSeries(getArguments().getString("seriesUUID"))));
    }
}
