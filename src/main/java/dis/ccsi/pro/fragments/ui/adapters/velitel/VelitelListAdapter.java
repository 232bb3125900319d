package dis.ccsi.pro.fragments.ui.adapters.velitel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.api.response.dto.velitel.Udalost;

import java.util.List;

/**
 * Lists events by name, with each row's background taken from the event's colour.
 */
public class VelitelListAdapter extends BaseAdapter {

	private final String CLASS_TAG = this.getClass().getSimpleName();

	private Context context;

	private LayoutInflater inflater;

	private List<Udalost> udalosti;

	public VelitelListAdapter(Context ctx, List<Udalost> udalosti) {
		super();
		this.context = ctx;
		this.udalosti = udalosti;
	}

	/**
	 * Caches the label view so that recycled rows skip the findViewById lookup.
	 */
	static class ViewHolderItem {
		TextView objNazov;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ViewHolderItem viewHolder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_row_udalost, null);

			viewHolder = new ViewHolderItem();

			viewHolder.objNazov = (TextView) convertView.findViewById(R.id.obj_nazov);

			convertView.setTag(viewHolder);

		} else {
			// The tag on the row view is the holder; the event is tagged on the label view, so the
			// two tags do not clash.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		final Udalost udalost = udalosti.get(position);

		viewHolder.objNazov.setText(udalost.getName());
		// The layout's white text, reset as the row may have shown a yellow event before.
		viewHolder.objNazov.setTextColor(Color.WHITE);

		/*
		 * The background color is set on every call so that recycled rows
		 * do not keep the color of a previous item.
		 */

		if (udalost.getColorRgb() != null) {

			// The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB";
			// otherwise it throws IllegalArgumentException.
			viewHolder.objNazov.setBackgroundColor(Color.parseColor(udalost.getColorRgb()));

			// Only an exact yellow matches. For example, "#FFFF00" gets black text, while
			// "#FFFF01" keeps the white text.
			if (Color.YELLOW == Color.parseColor(udalost.getColorRgb())) {
				viewHolder.objNazov.setTextColor(Color.BLACK);
			}

		} else {
			viewHolder.objNazov.setBackgroundColor(Color.TRANSPARENT);
		}

		// The event is stored on the label so it can be read back from the view.
		viewHolder.objNazov.setTag(udalost);

		return convertView;
	}

	@Override
	public int getCount() {
		return this.udalosti.size();
	}

	@Override
	public Object getItem(int i) {
		return this.udalosti.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
