/*
 * Shows a grid of locally stored photos from the list given to the constructor. Each image is
 * loaded from its file path through the shared image loader singleton, and each cell is tinted by
 * upload status. The constructor logs every photo and initialises the loader, and getView depends
 * on that init having run.
 */
package dis.ccsi.pro.fragments.ui.adapters.grid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dis.ccsi.pro.R;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;
import dis.ccsi.pro.sqlite.status.Uploaded;

import java.util.List;

public class GridCameraImageAdapter extends BaseAdapter {

	private static final String CLASS_TAG = GridCameraImageAdapter.class.getSimpleName();

	private Context context;

	private List<Photo> photos;

	private DatabaseHandler dbHandler;

	private ImageLoaderConfiguration imgLoaderConfig;

	private ImageLoader imageLoader;

	public GridCameraImageAdapter(Context c, List<Photo> photos) {

		context = c;

		dbHandler = DatabaseHandler.getInstance(context);

		this.photos = photos;

		for (Photo photo : this.photos) {
			Log.d(CLASS_TAG, "Photo: " + photo);
		}

		// A plain configuration with no display options; if the singleton was already initialised,
		// init keeps the earlier configuration and this one is ignored.
		this.imgLoaderConfig = new ImageLoaderConfiguration.Builder(this.context).build();
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(this.imgLoaderConfig);

	}

	public int getCount() {
		return this.photos.size();
	}

	public Object getItem(int position) {
		return this.photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View grid = convertView;

		if (grid == null) {
			grid = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_camera_item, null);
		}

		final Photo photo = this.photos.get(position);

		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_camera_item_image);

		// The false flag keeps the wrapper from reading the view's measured size when the loader
		// sizes the image.
		final ImageAware imageAware = new ImageViewAware(imageView, false);

		this.imageLoader.displayImage("file://" + photo.getPath(), imageAware);

		// Only the two known status values set a colour; any other value leaves the cell's current
		// background, which on a recycled cell is the background of its earlier photo.
		if (photo.getUploadStatus() == Uploaded.TRUE.getInt()) {
			grid.setBackgroundColor(this.context.getResources().getColor(R.color.green_500));
		} else if (photo.getUploadStatus() == Uploaded.FALSE.getInt()) {
			grid.setBackgroundColor(this.context.getResources().getColor(R.color.red_500));
		}

		grid.setTag(photo);

		return grid;
	}

}
