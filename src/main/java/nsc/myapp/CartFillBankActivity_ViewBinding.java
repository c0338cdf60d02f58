/*
 * Binds the views of a CartFillBankActivity into its fields by resource id and clears them again.
 * Construction looks up each required view under a root view, cast to the widget type the field
 * expects, and assigns it to the activity. unbind nulls the same fields and works once per binding
 * object. Both constructors are meant to run on the UI thread.
 */
package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartFillBankActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here marks the bindings as already cleared.
   */
  private CartFillBankActivity target;

  @UiThread
  public CartFillBankActivity_ViewBinding(CartFillBankActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartFillBankActivity_ViewBinding(CartFillBankActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is missing under the
    // root or the view is not of the given class, so a layout change surfaces here.
    target.deliveryFee = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'deliveryFee'", EditText.class);
    target.notFoundBillUpload = Utils.findRequiredViewAsType(source, R.id.bill_no_found_upload_layout, "field 'notFoundBillUpload'", LinearLayout.class);
    target.confirmCancelLayout = Utils.findRequiredViewAsType(source, R.id.confirm_cancel_btn, "field 'confirmCancelLayout'", LinearLayout.class);
    target.billInfoUpload = Utils.findRequiredViewAsType(source, R.id.bill_info_layout, "field 'billInfoUpload'", LinearLayout.class);
    target.uploadBillLayout = Utils.findRequiredViewAsType(source, R.id.upload_bill_layout, "field 'uploadBillLayout'", LinearLayout.class);
    target.buyStatusLayout = Utils.findRequiredViewAsType(source, R.id.buy_status_layout, "field 'buyStatusLayout'", LinearLayout.class);
    target.buyStatusImg = Utils.findRequiredViewAsType(source, R.id.buy_status_img, "field 'buyStatusImg'", ImageView.class);
    target.buyStatusMsg = Utils.findRequiredViewAsType(source, R.id.buy_status_msg, "field 'buyStatusMsg'", TextView.class);
    target.txtTotalPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_price, "field 'txtTotalPrice'", TextView.class);
    target.txtTotalFeed = Utils.findRequiredViewAsType(source, R.id.txt_total_feed, "field 'txtTotalFeed'", TextView.class);
    target.txtDeliveryFeed = Utils.findRequiredViewAsType(source, R.id.txt_delivery_feed, "field 'txtDeliveryFeed'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cart_fill_cancel, "field 'btnCancel'", Button.class);
    target.cancelStatusLayout = Utils.findRequiredViewAsType(source, R.id.cancel_status_layout, "field 'cancelStatusLayout'", LinearLayout.class);
    // The field llBankFillDisplay is filled from R.id.delivery_info, so its name and its id
    // differ.
    target.llBankFillDisplay = Utils.findRequiredViewAsType(source, R.id.delivery_info, "field 'llBankFillDisplay'", LinearLayout.class);
    target.userLoginName = Utils.findRequiredViewAsType(source, R.id.txt_user_login_name, "field 'userLoginName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFillBankActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets the activity before the fields are nulled, so later calls fail the check
    // above.
    this.target = null;

    // Nulling each view field stops the activity from holding views after teardown; any later use
    // of these fields in the activity sees null.
    target.deliveryFee = null;
    target.notFoundBillUpload = null;
    target.confirmCancelLayout = null;
    target.billInfoUpload = null;
    target.uploadBillLayout = null;
    target.buyStatusLayout = null;
    target.buyStatusImg = null;
    target.buyStatusMsg = null;
    target.txtTotalPrice = null;
    target.txtTotalFeed = null;
    target.txtDeliveryFeed = null;
    target.btnCancel = null;
    target.cancelStatusLayout = null;
    target.llBankFillDisplay = null;
    target.userLoginName = null;
  }
}
