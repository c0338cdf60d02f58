/*
 * ButterKnife binding for UserBuyListActivity. The constructors look up the table, search button
 * and search text views by id in the given view, the window's decor view by default, and assign
 * them to the activity's fields. findRequiredViewAsType fails if a view is missing or has the
 * wrong type. unbind nulls all three fields.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserBuyListActivity_ViewBinding implements Unbinder {
  private UserBuyListActivity target;

  @UiThread
  public UserBuyListActivity_ViewBinding(UserBuyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserBuyListActivity_ViewBinding(UserBuyListActivity target, View source) {
    this.target = target;

    target.buyHistoryList = Utils.findRequiredViewAsType(source, R.id.buy_history, "field 'buyHistoryList'", TableLayout.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.buy_history_search_btn, "field 'searchBtn'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.buy_history_search_text, "field 'searchText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserBuyListActivity target = this.target;
    // The target is nulled right after this check, so a second unbind call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyHistoryList = null;
    target.searchBtn = null;
    target.searchText = null;
  }
}
