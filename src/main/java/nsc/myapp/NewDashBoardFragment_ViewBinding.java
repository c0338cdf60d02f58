/*
 * Fills the five view fields of NewDashBoardFragment from the inflated root and clears them again
 * on unbind. The constructor runs inside ButterKnife.bind; each lookup is required, so a layout
 * without one of these ids fails at once with the field name in the message. unbind works once: a
 * second call finds target null and throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewDashBoardFragment_ViewBinding implements Unbinder {
  private NewDashBoardFragment target;

  @UiThread
  public NewDashBoardFragment_ViewBinding(NewDashBoardFragment target, View source) {
    this.target = target;

    target.oneColumnCustomerProduct = Utils.findRequiredViewAsType(source, R.id.ll_customer_product_one_column, "field 'oneColumnCustomerProduct'", LinearLayout.class);
    target.customerTwoColumnLeft = Utils.findRequiredViewAsType(source, R.id.customer_two_column_left, "field 'customerTwoColumnLeft'", LinearLayout.class);
    target.customerTwoColumnRigth = Utils.findRequiredViewAsType(source, R.id.customer_two_column_rigth, "field 'customerTwoColumnRigth'", LinearLayout.class);
    // dashBoardLayout is a plain View, so it is looked up without a type check.
    target.dashBoardLayout = Utils.findRequiredView(source, R.id.dash_board_layout, "field 'dashBoardLayout'");
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDashBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneColumnCustomerProduct = null;
    target.customerTwoColumnLeft = null;
    target.customerTwoColumnRigth = null;
    target.dashBoardLayout = null;
    target.errorLayout = null;
  }
}
