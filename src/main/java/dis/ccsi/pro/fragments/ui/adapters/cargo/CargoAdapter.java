/*
 * Supplies the rows of a fixed list: each row pairs the title at a position in the cargo_nfc_list
 * string array with the icon at the same position in cargo_nfc_icons. Both arrays are read once in
 * the constructor and looked up again on each getView call.
 */
package dis.ccsi.pro.fragments.ui.adapters.cargo;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.api.response.dto.vratnica.Car;

import java.util.List;

public class CargoAdapter extends BaseAdapter {

	private final String CLASS_TAG = this.getClass().getSimpleName();

	private Context context;

	private LayoutInflater inflater;

	private TypedArray icons;

	private String[] titles;

	private List<Car> carList;

	public CargoAdapter(Context ctx) {
		super();
		this.context = ctx;

		this.titles = context.getResources().getStringArray(R.array.cargo_nfc_list);

		this.icons = context.getResources().obtainTypedArray(R.array.cargo_nfc_icons);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (inflater == null) {
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {

			view = inflater.inflate(R.layout.list_row_cargo_nfc, null);

		} else {
			view = convertView;

		}

		// Title and icon share the index, and the row count comes from titles alone, so the icon
		// array has to have at least as many entries; a position with no resource makes
		// getResourceId return -1.
		String title = titles[position];

		int icon = icons.getResourceId(position, -1);

		TextView txtTitle = (TextView) view.findViewById(R.id.cargo_nfc_text);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.cargo_nfc_icon);

		txtTitle.setText(title);
		imgIcon.setBackgroundResource(icon);

		return view;
	}

	@Override
	public int getCount() {
		return this.titles.length;
	}

	@Override
	public Object getItem(int i) {
		return this.titles[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
