/*
 * Connects the settings fragment's layout to its fields. bind looks up sixteen views by id in the
 * source and casts each one into the matching field of the target. Seven of them, all check boxes,
 * also get click listeners that call the fragment's matching action method. Fields are assigned
 * directly, so the fragment's bound fields must stay visible to this package. unbind clears the
 * same sixteen fields and leaves the views and their listeners in place.
 */
package dis.ccsi.pro.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dis.ccsi.pro.R;

/**
 * T is bounded by SettingsFragment so bind and unbind can reach its package-visible fields and
 * action methods without casting.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated layout, and must run before the fragment touches any bound field. The
   * fragment calls it right after inflating, before it restores settings into the views.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout has no view with this id, findRequiredView throws, and the description string
    // names the field and method in the error message.
    view = finder.findRequiredView(source, R.id.display_vratnica, "field 'vratnicaCheckBox' and method 'actionVratnica'");
    // castView casts to the field's declared type, here CheckBox. A layout view of an incompatible
    // type fails at this point rather than later.
    target.vratnicaCheckBox = finder.castView(view, R.id.display_vratnica, "field 'vratnicaCheckBox'");
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a fast double tap runs the action method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionVratnica();
      }
    });
    view = finder.findRequiredView(source, R.id.display_cargo, "field 'cargoCheckBox' and method 'actionCargo'");
    target.cargoCheckBox = finder.castView(view, R.id.display_cargo, "field 'cargoCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionCargo();
      }
    });
    view = finder.findRequiredView(source, R.id.check_box_vratnica_vstup_photo_obligatory_voluntary, "field 'vratnicaVstupPhotoCheckBox' and method 'actionVratnicaVstupPhoto'");
    target.vratnicaVstupPhotoCheckBox = finder.castView(view, R.id.check_box_vratnica_vstup_photo_obligatory_voluntary, "field 'vratnicaVstupPhotoCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionVratnicaVstupPhoto();
      }
    });
    // Labels and spinners get no listener here. The fragment attaches the spinner and switch
    // listeners itself in onCreateView.
    view = finder.findRequiredView(source, R.id.version_name, "field 'versionName'");
    target.versionName = finder.castView(view, R.id.version_name, "field 'versionName'");
    view = finder.findRequiredView(source, R.id.display_velitel, "field 'velitelCheckBox' and method 'actionVelitel'");
    target.velitelCheckBox = finder.castView(view, R.id.display_velitel, "field 'velitelCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionVelitel();
      }
    });
    // The update, upgrade and delete-photos buttons are only assigned to fields. Their clicks
    // reach the fragment's onClick because the fragment registers itself as their listener after
    // binding.
    view = finder.findRequiredView(source, R.id.update_version_btn, "field 'updateVersion'");
    target.updateVersion = finder.castView(view, R.id.update_version_btn, "field 'updateVersion'");
    view = finder.findRequiredView(source, R.id.settings_app_debug, "field 'appDebug'");
    target.appDebug = finder.castView(view, R.id.settings_app_debug, "field 'appDebug'");
    view = finder.findRequiredView(source, R.id.upgrade_version_btn, "field 'upgradeVersion'");
    target.upgradeVersion = finder.castView(view, R.id.upgrade_version_btn, "field 'upgradeVersion'");
    view = finder.findRequiredView(source, R.id.check_box_vratnica_vystup_photo_obligatory_voluntary, "field 'vratnicaVystupPhotoCheckBox' and method 'actionVratnicaVystupPhoto'");
    target.vratnicaVystupPhotoCheckBox = finder.castView(view, R.id.check_box_vratnica_vystup_photo_obligatory_voluntary, "field 'vratnicaVystupPhotoCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionVratnicaVystupPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_vratnica_vstup_vystup_sql_datetime_range, "field 'vratnicaSqlRange'");
    target.vratnicaSqlRange = finder.castView(view, R.id.settings_vratnica_vstup_vystup_sql_datetime_range, "field 'vratnicaSqlRange'");
    view = finder.findRequiredView(source, R.id.photos_delete_old, "field 'photosDeleteOld'");
    target.photosDeleteOld = finder.castView(view, R.id.photos_delete_old, "field 'photosDeleteOld'");
    view = finder.findRequiredView(source, R.id.check_box_cargo_navrat_photo_obligatory_voluntary, "field 'cargoNavratPhotoCheckBox' and method 'actionCargoNavratPhoto'");
    target.cargoNavratPhotoCheckBox = finder.castView(view, R.id.check_box_cargo_navrat_photo_obligatory_voluntary, "field 'cargoNavratPhotoCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionCargoNavratPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.version_code, "field 'versionCode'");
    target.versionCode = finder.castView(view, R.id.version_code, "field 'versionCode'");
    view = finder.findRequiredView(source, R.id.settings_photos_delete_period, "field 'photosDeletePeriod'");
    target.photosDeletePeriod = finder.castView(view, R.id.settings_photos_delete_period, "field 'photosDeletePeriod'");
    view = finder.findRequiredView(source, R.id.settings_photos_resulotion_size, "field 'photosResolutionSize'");
    target.photosResolutionSize = finder.castView(view, R.id.settings_photos_resulotion_size, "field 'photosResolutionSize'");
    view = finder.findRequiredView(source, R.id.check_box_cargo_vyjazd_photo_obligatory_voluntary, "field 'cargoVyjazdPhotoCheckBox' and method 'actionCargoVyjazdPhoto'");
    target.cargoVyjazdPhotoCheckBox = finder.castView(view, R.id.check_box_cargo_vyjazd_photo_obligatory_voluntary, "field 'cargoVyjazdPhotoCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionCargoVyjazdPhoto();
      }
    });
  }

  /**
   * Only the field references are cleared. Click listeners set in bind remain on the views, and
   * they still hold the target.
   */
  @Override public void unbind(T target) {
    target.vratnicaCheckBox = null;
    target.cargoCheckBox = null;
    target.vratnicaVstupPhotoCheckBox = null;
    target.versionName = null;
    target.velitelCheckBox = null;
    target.updateVersion = null;
    target.appDebug = null;
    target.upgradeVersion = null;
    target.vratnicaVystupPhotoCheckBox = null;
    target.vratnicaSqlRange = null;
    target.photosDeleteOld = null;
    target.cargoNavratPhotoCheckBox = null;
    target.versionCode = null;
    target.photosDeletePeriod = null;
    target.photosResolutionSize = null;
    target.cargoVyjazdPhotoCheckBox = null;
  }
}
