/*
 * Shows every stored photo in a grid, read once from the local database when the view is built.
 */
package dis.ccsi.pro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import dis.ccsi.pro.R;
import dis.ccsi.pro.fragments.ui.adapters.grid.GridViewImageAdapter;
import dis.ccsi.pro.sqlite.handler.DatabaseHandler;

/**
 * The photo store: every stored photo.
 */
public class SkladFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
        // The list is loaded on the main thread when the view is created and is not refreshed
        // while the view lives, so photos stored later appear only when the view is built again.
        grid.setAdapter(new GridViewImageAdapter(getActivity(),
                DatabaseHandler.getInstance(getActivity()).getAllPhotos()));
        return grid;
    }
}
