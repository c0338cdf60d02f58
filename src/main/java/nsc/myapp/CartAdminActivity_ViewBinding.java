/*
 * Binds CartAdminActivity's five view fields to their widgets by id and nulls them again on
 * unbind, following the same ButterKnife pattern as the cart screen's binding.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartAdminActivity_ViewBinding implements Unbinder {
  private CartAdminActivity target;

  @UiThread
  public CartAdminActivity_ViewBinding(CartAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartAdminActivity_ViewBinding(CartAdminActivity target, View source) {
    this.target = target;

    target.buyHistoryList = Utils.findRequiredViewAsType(source, R.id.cart_admin_list, "field 'buyHistoryList'", TableLayout.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.buy_history_search_btn, "field 'searchBtn'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.buy_history_search_text, "field 'searchText'", TextView.class);
    // mainView is only shown and hidden, so the untyped lookup suffices; it still throws if the id
    // is missing.
    target.mainView = Utils.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdminActivity target = this.target;
    // A second unbind finds the target already cleared and throws; the fields below mirror those
    // set in the constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyHistoryList = null;
    target.searchBtn = null;
    target.searchText = null;
    target.mainView = null;
    target.errorLayout = null;
  }
}
