/*
 * Shows the cargo checklist as a list whose rows come entirely from CargoAdapter, built from the
 * activity.
 */
package dis.ccsi.pro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.fragments.ui.adapters.cargo.CargoAdapter;

/**
 * The cargo checklist of a departure or a return.
 */
public class CargoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is itself the ListView, so it is cast and returned without a
        // container view around it.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(new CargoAdapter(getActivity()));
        return list;
    }
}
