/*
 * Connects the three column layouts of DashBoardFragment to their views, checking that each is a
 * LinearLayout. unbind clears them and may be called only once.
 */
package nsc.myapp;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DashBoardFragment_ViewBinding implements Unbinder {
  private DashBoardFragment target;

  @UiThread
  public DashBoardFragment_ViewBinding(DashBoardFragment target, View source) {
    // Any missing id or wrong view type fails the bind with the field's name in the message.
    this.target = target;

    target.oneColumnCustomerProduct = Utils.findRequiredViewAsType(source, R.id.ll_customer_product_one_column, "field 'oneColumnCustomerProduct'", LinearLayout.class);
    target.customerTwoColumnLeft = Utils.findRequiredViewAsType(source, R.id.customer_two_column_left, "field 'customerTwoColumnLeft'", LinearLayout.class);
    target.customerTwoColumnRigth = Utils.findRequiredViewAsType(source, R.id.customer_two_column_rigth, "field 'customerTwoColumnRigth'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashBoardFragment target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneColumnCustomerProduct = null;
    target.customerTwoColumnLeft = null;
    target.customerTwoColumnRigth = null;
  }
}
