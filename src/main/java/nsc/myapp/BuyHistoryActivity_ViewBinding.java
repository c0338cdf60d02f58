/*
 * Binds BuyHistoryActivity's three view fields by id, and fails if any view is missing or of the
 * wrong type. unbind sets them back to null and may run only once.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BuyHistoryActivity_ViewBinding implements Unbinder {
  private BuyHistoryActivity target;

  @UiThread
  public BuyHistoryActivity_ViewBinding(BuyHistoryActivity target) {
    // Binds against the window's decor view, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyHistoryActivity_ViewBinding(BuyHistoryActivity target, View source) {
    this.target = target;

    target.buyHistoryList = Utils.findRequiredViewAsType(source, R.id.buy_history, "field 'buyHistoryList'", ListView.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.buy_history_search_btn, "field 'searchBtn'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.buy_history_search_text, "field 'searchText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyHistoryActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyHistoryList = null;
    target.searchBtn = null;
    target.searchText = null;
  }
}
