/*
 * Shows photos as grid cells. Each cell has its image loaded from a file path, an icon and label
 * chosen from the photo's action string, a date and time split from its upload timestamp, and a
 * green or red sync marker. The constructor builds an image loader configuration whose default
 * options honour EXIF rotation and reinitialises the process-wide loader with it, so getView's
 * displayImage calls pick up those options. A nested click listener keeps a row position and only
 * logs it.
 */
package dis.ccsi.pro.fragments.ui.adapters.grid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dis.ccsi.pro.R;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.status.Uploaded;

import java.util.List;

public class GridViewImageAdapter extends BaseAdapter {

	private static final String CLASS_TAG = GridViewImageAdapter.class.getSimpleName();
	private Context 					context;
	private List<Photo>					photos;
	private ImageLoaderConfiguration	imgLoaderConfig;
	private ImageLoader					imageLoader;

	private DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
			.considerExifParams(true) // autorotation from EXIF data
			.build();

	public GridViewImageAdapter(Context c, List<Photo> photos) {

		this.context = c;

		this.photos = photos;

		for (Photo photo : this.photos) {
			Log.d(CLASS_TAG, "Photo: " + photo);
		}

		// These options become the defaults for any displayImage call made without its own
		// options, as getView's call is.
		this.imgLoaderConfig = new ImageLoaderConfiguration.Builder(this.context).defaultDisplayImageOptions(imgLoaderOptions).build();

		// ImageLoader is a process-wide singleton, so this configuration is shared with every
		// other user of the loader. One set up before (by the camera grid) is replaced, since
		// init keeps the first configuration.
		this.imageLoader = ImageLoader.getInstance();

		// Destroying an initialised loader first clears its configuration, which lets the
		// following init apply this one.
		if (imageLoader != null && imageLoader.isInited()) {
			imageLoader.destroy();
		}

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
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.grid_item, null);
		}

		final Photo photo = this.photos.get(position);

		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);

		final ImageAware imageAware = new ImageViewAware(imageView, false);

		this.imageLoader.displayImage("file://" + photo.getPath(), imageAware);

		// Stays null when the action matches none of the five strings below; setText then shows
		// empty text, and the four icons keep whatever visibility the reused cell had.
		String actionLbl = null;

		ImageView imageViewActionVstup = (ImageView) grid.findViewById(R.id.grid_item_image_action_vstup);

		ImageView imageViewActionVystup = (ImageView) grid.findViewById(R.id.grid_item_image_action_vystup);

		ImageView imageViewActionVyjazd = (ImageView) grid.findViewById(R.id.grid_item_image_action_vyjazd);

		ImageView imageViewActionNavrat = (ImageView) grid.findViewById(R.id.grid_item_image_action_navrat);

		// Each known action makes exactly one of the four icons visible and hides the other three,
		// since a reused cell may still show another icon. The label joins a section title and an
		// action title with " - ", so texts A and B give "A - B". inout_velitel instead hides all
		// four icons and uses title_velitel alone.
		if (photo.getAction().equals("sbs_vstup")) {

			imageViewActionVstup.setVisibility(View.VISIBLE);

			actionLbl = this.context.getString(R.string.main_title_vratnica).concat(" - " + this.context.getString(R.string.title_vstup));

			imageViewActionVystup.setVisibility(View.GONE);
			imageViewActionVyjazd.setVisibility(View.GONE);
			imageViewActionNavrat.setVisibility(View.GONE);

		} else if (photo.getAction().equals("sbs_vystup")) {

			imageViewActionVystup.setVisibility(View.VISIBLE);

			actionLbl = this.context.getString(R.string.main_title_vratnica).concat(" - " + this.context.getString(R.string.title_vystup));

			imageViewActionVstup.setVisibility(View.GONE);
			imageViewActionVyjazd.setVisibility(View.GONE);
			imageViewActionNavrat.setVisibility(View.GONE);
		} else if (photo.getAction().equals("inout_vyjazd")) {

			imageViewActionVyjazd.setVisibility(View.VISIBLE);

			actionLbl = this.context.getString(R.string.main_title_cargo).concat(" - " + this.context.getString(R.string.title_vyjazd));

			imageViewActionVstup.setVisibility(View.GONE);
			imageViewActionVystup.setVisibility(View.GONE);
			imageViewActionNavrat.setVisibility(View.GONE);
		} else if (photo.getAction().equals("inout_navrat")) {

			imageViewActionNavrat.setVisibility(View.VISIBLE);

			actionLbl = this.context.getString(R.string.main_title_cargo).concat(" - " + this.context.getString(R.string.title_navrat));

			imageViewActionVstup.setVisibility(View.GONE);
			imageViewActionVystup.setVisibility(View.GONE);
			imageViewActionVyjazd.setVisibility(View.GONE);
		} else if (photo.getAction().equals("inout_velitel")) {

			imageViewActionVstup.setVisibility(View.GONE);
			imageViewActionVystup.setVisibility(View.GONE);
			imageViewActionVyjazd.setVisibility(View.GONE);
			imageViewActionNavrat.setVisibility(View.GONE);

			actionLbl = this.context.getString(R.string.title_velitel);

		}

		TextView objectTextView = (TextView) grid.findViewById(R.id.grid_item_label_udalost);
		// assign label

		objectTextView.setText(actionLbl);

		TextView dateTextView = (TextView) grid.findViewById(R.id.grid_item_label_date);

		// The timestamp is split on spaces: the first part goes to the date label and the second
		// to the time label. A value "X Y" shows X and Y, while a value with no space makes index
		// 1 throw ArrayIndexOutOfBoundsException.
		dateTextView.setText(photo.getSeriesPhotoUploaded().split(" ")[0]);

		TextView timeTextView = (TextView) grid.findViewById(R.id.grid_item_label_time);

		timeTextView.setText(photo.getSeriesPhotoUploaded().split(" ")[1]);

		View synchroStatusView = grid.findViewById(R.id.grid_item_synchro_status);

		// Unlike the camera grid, every status other than uploaded turns red, so each cell always
		// gets a colour.
		if (photo.getUploadStatus() == Uploaded.TRUE.getInt()) {
			synchroStatusView.setBackgroundColor(Color.GREEN);
		} else {
			synchroStatusView.setBackgroundColor(Color.RED);
		}

		// The Photo is stored on the cell, so code holding the view can recover it with getTag.
		grid.setTag(photo);

		return grid;
	}

	/**
	 * Keeps the position passed in and logs it on construction and on each click; it takes no
	 * other action.
	 */
	class OnImageClickListener implements View.OnClickListener {

		int position;

		// constructor
		public OnImageClickListener(int position) {
			Log.d(CLASS_TAG, "position: " + position);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.d(CLASS_TAG, "position: " + this.position);
		}

	}

}
