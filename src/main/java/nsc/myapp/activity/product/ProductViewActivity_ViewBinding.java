/*
 * Same pattern for the product view screen: nine widget fields of ProductViewActivity, including
 * the image slider and the add-to-cart layout, are looked up by resource id in the constructor and
 * set back to null in unbind. The activity reference is the only state, and once unbind clears it
 * any further unbind call throws.
 */
package nsc.myapp.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glide.slider.library.SliderLayout;

import nsc.myapp.R;

public class ProductViewActivity_ViewBinding implements Unbinder {
  private ProductViewActivity target;

  @UiThread
  public ProductViewActivity_ViewBinding(ProductViewActivity target) {
    // Uses the window's decor view as the search root, which needs the activity's content view in
    // place first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductViewActivity_ViewBinding(ProductViewActivity target, View source) {
    this.target = target;

    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_detail_price, "field 'productPrice'", TextView.class);
    target.productItemCount = Utils.findRequiredViewAsType(source, R.id.product_detail_item_count, "field 'productItemCount'", TextView.class);
    // The slider must be a SliderLayout; a view of another class under this id makes the lookup
    // throw.
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.my_nsc_header_app, "field 'sliderLayout'", SliderLayout.class);
    target.productUnit = Utils.findRequiredViewAsType(source, R.id.view_product_unit, "field 'productUnit'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.product_detail_discount, "field 'discountPrice'", TextView.class);
    target.emptyProductLayout = Utils.findRequiredViewAsType(source, R.id.empty_product_layout, "field 'emptyProductLayout'", LinearLayout.class);
    target.productItemRemainder = Utils.findRequiredViewAsType(source, R.id.product_item_remainder, "field 'productItemRemainder'", LinearLayout.class);
    target.addCartBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_cart, "field 'addCartBtn'", RelativeLayout.class);
    target.currencyDisplay = Utils.findRequiredViewAsType(source, R.id.currency_display, "field 'currencyDisplay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductViewActivity target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on.
    target.productPrice = null;
    target.productItemCount = null;
    target.sliderLayout = null;
    target.productUnit = null;
    target.discountPrice = null;
    target.emptyProductLayout = null;
    target.productItemRemainder = null;
    target.addCartBtn = null;
    target.currencyDisplay = null;
  }
}
