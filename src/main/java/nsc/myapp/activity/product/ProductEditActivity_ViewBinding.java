/*
 * Wires the edit screen's twelve widget fields to views found in a layout, and clears them again
 * on unbind. The constructor fills each field of the given ProductEditActivity by resource id.
 * unbind nulls the same fields and drops the activity reference, so the binding can be released
 * only once.
 */
package nsc.myapp.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nsc.myapp.R;

public class ProductEditActivity_ViewBinding implements Unbinder {
  private ProductEditActivity target;

  @UiThread
  public ProductEditActivity_ViewBinding(ProductEditActivity target) {
    // With no root view given, the lookup searches the activity window's decor view, so the
    // activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductEditActivity_ViewBinding(ProductEditActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is not of the stated
    // class; the quoted field text only labels that error.
    target.productImageList = Utils.findRequiredViewAsType(source, R.id.product_image_lst, "field 'productImageList'", LinearLayout.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_save_name, "field 'productName'", EditText.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.product_save_detail, "field 'detail'", EditText.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.product_save_price, "field 'price'", EditText.class);
    target.numberOfItem = Utils.findRequiredViewAsType(source, R.id.number_of_item, "field 'numberOfItem'", EditText.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", EditText.class);
    target.suggestion = Utils.findRequiredViewAsType(source, R.id.dashboard_suggestion, "field 'suggestion'", CheckBox.class);
    target.newProduct = Utils.findRequiredViewAsType(source, R.id.dashboard_new_product, "field 'newProduct'", CheckBox.class);
    target.showOnDashboard = Utils.findRequiredViewAsType(source, R.id.dashboard_show_on_dashboard, "field 'showOnDashboard'", CheckBox.class);
    target.productUnit = Utils.findRequiredViewAsType(source, R.id.product_unit, "field 'productUnit'", EditText.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.product_delete_btn, "field 'deleteBtn'", Button.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductEditActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so any later unbind call hits the check above.
    this.target = null;

    target.productImageList = null;
    target.productName = null;
    target.detail = null;
    target.price = null;
    target.numberOfItem = null;
    target.discount = null;
    target.suggestion = null;
    target.newProduct = null;
    target.showOnDashboard = null;
    target.productUnit = null;
    target.deleteBtn = null;
    target.currency = null;
  }
}
