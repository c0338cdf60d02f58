/*
 * Wires each view field of CartActivity to its widget in a view hierarchy and later clears those
 * fields, implementing ButterKnife's Unbinder contract. One constructor looks views up in the
 * activity's window decor view, and the other looks them up under any supplied root. Both fill
 * every field in one pass, before the activity uses them. unbind() must be called at most once: it
 * drops the activity reference first and then nulls each field it set, so the activity stops
 * holding the views.
 */
package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set by the constructor and reset to null by unbind(),
   * which treats null as the already-unbound marker.
   */
  private CartActivity target;

  /**
   * Convenience constructor for an activity. It searches the whole window from its decor view, so
   * it must run after the activity's content view is set, or every lookup fails.
   */
  @UiThread
  public CartActivity_ViewBinding(CartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view under source by id and assigns it to the matching field on target.
   * findRequiredViewAsType throws IllegalStateException if an id is absent or the view is not of
   * the expected class, using the quoted field description in its message. A layout missing any of
   * these ids therefore fails here, not later with a null field.
   */
  @UiThread
  public CartActivity_ViewBinding(CartActivity target, View source) {
    this.target = target;

    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.buy_history_search_btn, "field 'searchBtn'", ImageView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.buy_history_search_text, "field 'searchText'", TextView.class);
    target.buyList = Utils.findRequiredViewAsType(source, R.id.buy_list_grid, "field 'buyList'", TableLayout.class);
    target.btnEditFillUserInfo = Utils.findRequiredViewAsType(source, R.id.btn_edit_fill_userinfo, "field 'btnEditFillUserInfo'", Button.class);
    target.btnSaveFillUserInfo = Utils.findRequiredViewAsType(source, R.id.btn_save_fill_userinfo, "field 'btnSaveFillUserInfo'", Button.class);
    target.txtFillFullName = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_full_name, "field 'txtFillFullName'", TextView.class);
    target.txtFillAddress = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_address, "field 'txtFillAddress'", TextView.class);
    target.txtFillProvince = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_province, "field 'txtFillProvince'", TextView.class);
    target.txtFillZip = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_zip, "field 'txtFillZip'", TextView.class);
    target.txtFillPhone = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_phone, "field 'txtFillPhone'", TextView.class);
    target.txtFillEmail = Utils.findRequiredViewAsType(source, R.id.txt_cart_fill_email, "field 'txtFillEmail'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The two ViewSwitchers are bound like any other view; which child each one shows is left to
    // the activity.
    target.normalUser = Utils.findRequiredViewAsType(source, R.id.normal_switcher_buy_userinfo, "field 'normalUser'", ViewSwitcher.class);
    target.nscBuyUser = Utils.findRequiredViewAsType(source, R.id.user_switcher_buy_app, "field 'nscBuyUser'", ViewSwitcher.class);
    target.txtStoreName = Utils.findRequiredViewAsType(source, R.id.txt_cart_store_name, "field 'txtStoreName'", TextView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.cart_store_name, "field 'storeName'", EditText.class);
    target.txtAdminUserName = Utils.findRequiredViewAsType(source, R.id.txt_cart_admin_name, "field 'txtAdminUserName'", TextView.class);
    target.adminUserName = Utils.findRequiredViewAsType(source, R.id.cart_admin_name, "field 'adminUserName'", EditText.class);
    target.txtAdminPassword = Utils.findRequiredViewAsType(source, R.id.txt_cart_admin_password, "field 'txtAdminPassword'", TextView.class);
    target.adminPassword = Utils.findRequiredViewAsType(source, R.id.cart_admin_password, "field 'adminPassword'", EditText.class);
    target.txtAdminAddress = Utils.findRequiredViewAsType(source, R.id.txt_cart_admin_address, "field 'txtAdminAddress'", TextView.class);
    target.adminAddress = Utils.findRequiredViewAsType(source, R.id.cart_admin_address, "field 'adminAddress'", EditText.class);
    target.txtAdminPhone = Utils.findRequiredViewAsType(source, R.id.txt_cart_admin_phone_number, "field 'txtAdminPhone'", TextView.class);
    target.adminPhone = Utils.findRequiredViewAsType(source, R.id.cart_phone_number, "field 'adminPhone'", EditText.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cart_cancel_btn, "field 'cancelButton'", Button.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.cart_confirm_btn, "field 'confirmButton'", Button.class);
    target.thankyouLayout = Utils.findRequiredViewAsType(source, R.id.thank_layout, "field 'thankyouLayout'", LinearLayout.class);
    target.sellStatusBar = Utils.findRequiredViewAsType(source, R.id.sell_status_bar, "field 'sellStatusBar'", HorizontalScrollView.class);
    target.userLoginName = Utils.findRequiredViewAsType(source, R.id.txt_user_login_name, "field 'userLoginName'", TextView.class);
    target.userLoginNameEdit = Utils.findRequiredViewAsType(source, R.id.txt_user_login_name_edit, "field 'userLoginNameEdit'", TextView.class);
    target.llStatus1 = Utils.findRequiredViewAsType(source, R.id.ll_status_1, "field 'llStatus1'", LinearLayout.class);
    target.llStatus2 = Utils.findRequiredViewAsType(source, R.id.ll_status_2, "field 'llStatus2'", LinearLayout.class);
    target.llStatus3 = Utils.findRequiredViewAsType(source, R.id.ll_status_3, "field 'llStatus3'", LinearLayout.class);
    target.llStatus4 = Utils.findRequiredViewAsType(source, R.id.ll_status_4, "field 'llStatus4'", LinearLayout.class);
    target.llStatus5 = Utils.findRequiredViewAsType(source, R.id.ll_status_5, "field 'llStatus5'", LinearLayout.class);
    target.errorCreateStore = Utils.findRequiredViewAsType(source, R.id.error_create_store, "field 'errorCreateStore'", LinearLayout.class);
    target.errorMessageCreateStore = Utils.findRequiredViewAsType(source, R.id.error_create_store_message, "field 'errorMessageCreateStore'", TextView.class);
    // activityCart is needed only as a plain View, so the untyped lookup is used; it still throws
    // when the id is missing.
    target.activityCart = Utils.findRequiredView(source, R.id.activity_cart, "field 'activityCart'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CartActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding stops referencing the activity; the local copy is used to null
    // the fields below.
    this.target = null;

    // Each field assigned in the constructor is reset here, so the activity holds no views after
    // unbinding. A field added to one list must also be added to the other.
    target.searchBtn = null;
    target.searchText = null;
    target.buyList = null;
    target.btnEditFillUserInfo = null;
    target.btnSaveFillUserInfo = null;
    target.txtFillFullName = null;
    target.txtFillAddress = null;
    target.txtFillProvince = null;
    target.txtFillZip = null;
    target.txtFillPhone = null;
    target.txtFillEmail = null;
    target.mSwipeRefreshLayout = null;
    target.normalUser = null;
    target.nscBuyUser = null;
    target.txtStoreName = null;
    target.storeName = null;
    target.txtAdminUserName = null;
    target.adminUserName = null;
    target.txtAdminPassword = null;
    target.adminPassword = null;
    target.txtAdminAddress = null;
    target.adminAddress = null;
    target.txtAdminPhone = null;
    target.adminPhone = null;
    target.cancelButton = null;
    target.confirmButton = null;
    target.thankyouLayout = null;
    target.sellStatusBar = null;
    target.userLoginName = null;
    target.userLoginNameEdit = null;
    target.llStatus1 = null;
    target.llStatus2 = null;
    target.llStatus3 = null;
    target.llStatus4 = null;
    target.llStatus5 = null;
    target.errorCreateStore = null;
    target.errorMessageCreateStore = null;
    target.activityCart = null;
  }
}
