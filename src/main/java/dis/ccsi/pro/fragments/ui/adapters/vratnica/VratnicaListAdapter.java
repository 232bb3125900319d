/*
 * Adapts a list of cars to list rows, one row per car showing its plate. Each row's view carries
 * its Car as the tag, so whoever handles a click can get the car from the view without going back
 * to the list.
 */
package dis.ccsi.pro.fragments.ui.adapters.vratnica;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.api.response.dto.vratnica.Car;

import java.util.List;

/**
 * One row a car: its plate. The row's tag is the Car.
 */
public class VratnicaListAdapter extends BaseAdapter {

    private Context context;

    private List<Car> cars;

    public VratnicaListAdapter(Context ctx, List<Car> cars) {
        this.context = ctx;
        this.cars = cars;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text and tag are replaced, so a fresh row is
        // inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_vratnica, parent, false);
        }
        Car car = cars.get(position);
        ((TextView) convertView.findViewById(R.id.vratnica_spz)).setText(car.getSpz());
        // The tag is reset on every bind, so a recycled row never keeps the car of the position it
        // showed before.
        convertView.setTag(car);
        return convertView;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are stable only as long as the list is not changed.
        return i;
    }
}
