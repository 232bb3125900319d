/*
 * Connects MainFragment's annotated view fields to the views of an inflated layout. bind looks up
 * each of the fourteen fields' ids in the source view, casts the found view to the field's
 * declared type and assigns it to the target, and unbind sets the same fourteen fields back to
 * null. MainFragment reaches bind through ButterKnife.bind in onCreateView, so every field is set
 * before checkInternalAppSettings or any click listener uses it.
 */
package dis.ccsi.pro.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import dis.ccsi.pro.R;

/**
 * ViewBinder for injecting views into MainFragment.java
 */
public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails the whole bind when an id is absent from the layout, and uses the
     * quoted field description in its error. castView fails the same way when the view is not of
     * the field's type. A layout change that drops or retypes one of these ids therefore stops the
     * fragment at view creation instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds a view and then stores
        // it, and the order of the pairs carries no meaning.
        View view;
        view = finder.findRequiredView(source, R.id.vratnica_vstup, "field 'vratnicaVstupBtn'");
        target.vratnicaVstupBtn = finder.castView(view, R.id.vratnica_vstup, "field 'vratnicaVstupBtn'");
        view = finder.findRequiredView(source, R.id.btn_velitel, "field 'velitelBtn'");
        target.velitelBtn = finder.castView(view, R.id.btn_velitel, "field 'velitelBtn'");
        view = finder.findRequiredView(source, R.id.sklad_foto, "field 'skladFotoBtn'");
        target.skladFotoBtn = finder.castView(view, R.id.sklad_foto, "field 'skladFotoBtn'");
        view = finder.findRequiredView(source, R.id.photos_synchro_ok, "field 'synchroOk'");
        target.synchroOk = finder.castView(view, R.id.photos_synchro_ok, "field 'synchroOk'");
        view = finder.findRequiredView(source, R.id.cargo_navrat, "field 'cargoNavratBtn'");
        target.cargoNavratBtn = finder.castView(view, R.id.cargo_navrat, "field 'cargoNavratBtn'");
        view = finder.findRequiredView(source, R.id.photos_synchro_waiting, "field 'synchroWaiting'");
        target.synchroWaiting = finder.castView(view, R.id.photos_synchro_waiting, "field 'synchroWaiting'");
        view = finder.findRequiredView(source, R.id.cargo_vyjazd_navrat_box, "field 'boxCargo'");
        target.boxCargo = finder.castView(view, R.id.cargo_vyjazd_navrat_box, "field 'boxCargo'");
        view = finder.findRequiredView(source, R.id.box_vratnica_cargo, "field 'boxVratnicaCargo'");
        target.boxVratnicaCargo = finder.castView(view, R.id.box_vratnica_cargo, "field 'boxVratnicaCargo'");
        view = finder.findRequiredView(source, R.id.vratnica_vstup_vystup_box, "field 'boxVratnica'");
        target.boxVratnica = finder.castView(view, R.id.vratnica_vstup_vystup_box, "field 'boxVratnica'");
        view = finder.findRequiredView(source, R.id.photos_synchro_waiting_box, "field 'synchroWaitingBox'");
        target.synchroWaitingBox = finder.castView(view, R.id.photos_synchro_waiting_box, "field 'synchroWaitingBox'");
        view = finder.findRequiredView(source, R.id.photos_synchro_btn, "field 'synchroButton'");
        target.synchroButton = finder.castView(view, R.id.photos_synchro_btn, "field 'synchroButton'");
        view = finder.findRequiredView(source, R.id.synchro_progress_bar, "field 'synchroProgressBar'");
        target.synchroProgressBar = finder.castView(view, R.id.synchro_progress_bar, "field 'synchroProgressBar'");
        view = finder.findRequiredView(source, R.id.cargo_vyjazd, "field 'cargoVyjazdBtn'");
        target.cargoVyjazdBtn = finder.castView(view, R.id.cargo_vyjazd, "field 'cargoVyjazdBtn'");
        view = finder.findRequiredView(source, R.id.vratnica_vystup, "field 'vratnicaVystupBtn'");
        target.vratnicaVystupBtn = finder.castView(view, R.id.vratnica_vystup, "field 'vratnicaVystupBtn'");
    }

    /**
     * Clearing all fourteen fields lets the fragment drop its references to the old view
     * hierarchy. Every field set in bind must also be cleared here, or the removed layout stays
     * reachable through the fragment.
     */
    @Override
    public void unbind(T target) {
        target.vratnicaVstupBtn = null;
        target.velitelBtn = null;
        target.skladFotoBtn = null;
        target.synchroOk = null;
        target.cargoNavratBtn = null;
        target.synchroWaiting = null;
        target.boxCargo = null;
        target.boxVratnicaCargo = null;
        target.boxVratnica = null;
        target.synchroWaitingBox = null;
        target.synchroButton = null;
        target.synchroProgressBar = null;
        target.cargoVyjazdBtn = null;
        target.vratnicaVystupBtn = null;
    }
}
