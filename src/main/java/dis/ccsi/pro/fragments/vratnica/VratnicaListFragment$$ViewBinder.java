/*
 * Binds the fragment's two view fields to views in its inflated layout and clears them again: bind
 * finds each id through the Finder, which reports the quoted field name when a required view is
 * missing, then casts it to the field's type.
 */
package dis.ccsi.pro.fragments.vratnica;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import dis.ccsi.pro.R;

public class VratnicaListFragment$$ViewBinder<T extends VratnicaListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_vratnica, "field 'vratnicaList'");
    target.vratnicaList = finder.castView(view, R.id.list_vratnica, "field 'vratnicaList'");
  }

  @Override
  public void unbind(final T target) {
    // Dropping both references keeps the fragment from holding views of a layout that is gone.
    target.swipeRefreshLayout = null;
    target.vratnicaList = null;
  }
}
