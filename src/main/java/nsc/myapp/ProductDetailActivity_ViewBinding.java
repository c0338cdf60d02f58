/*
 * Assigns ProductDetailActivity's price and item-count TextView fields by resource id, and clears
 * them again on unbind.
 */
package nsc.myapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the text names the
    // field in that error.
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_detail_price, "field 'productPrice'", TextView.class);
    target.productItemCount = Utils.findRequiredViewAsType(source, R.id.product_detail_item_count, "field 'productItemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productPrice = null;
    target.productItemCount = null;
  }
}
