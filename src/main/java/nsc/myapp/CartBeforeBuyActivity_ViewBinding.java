/*
 * Connects CartBeforeBuyActivity's buyList field to the buy_list view, found either in the
 * window's decor view or in a given source view. unbind nulls that field and drops the target, so
 * a second unbind throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.TableLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartBeforeBuyActivity_ViewBinding implements Unbinder {
  private CartBeforeBuyActivity target;

  @UiThread
  public CartBeforeBuyActivity_ViewBinding(CartBeforeBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartBeforeBuyActivity_ViewBinding(CartBeforeBuyActivity target, View source) {
    this.target = target;

    target.buyList = Utils.findRequiredViewAsType(source, R.id.buy_list, "field 'buyList'", TableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartBeforeBuyActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyList = null;
  }
}
