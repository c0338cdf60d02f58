/*
 * Binds ProductSaveActivity's numberOfItem from number_of_item, failing if that view is absent,
 * and clears it on unbind. The one-argument constructor searches the window's decor view, and
 * unbinding twice throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProductSaveActivity_ViewBinding implements Unbinder {
  private ProductSaveActivity target;

  @UiThread
  public ProductSaveActivity_ViewBinding(ProductSaveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSaveActivity_ViewBinding(ProductSaveActivity target, View source) {
    this.target = target;

    target.numberOfItem = Utils.findRequiredViewAsType(source, R.id.number_of_item, "field 'numberOfItem'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberOfItem = null;
  }
}
