/*
 * Binds the status panels, thank-you message and bill image of a CartProductViewActivity into its
 * fields by resource id, and clears them on unbind. Each required lookup runs under the window's
 * decor view by default and throws if the id is missing or the view has another class. unbind may
 * be called once; a second call throws.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CartProductViewActivity_ViewBinding implements Unbinder {
  private CartProductViewActivity target;

  @UiThread
  public CartProductViewActivity_ViewBinding(CartProductViewActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartProductViewActivity_ViewBinding(CartProductViewActivity target, View source) {
    this.target = target;

    target.cancelStatusLayout = Utils.findRequiredViewAsType(source, R.id.cancel_status_layout, "field 'cancelStatusLayout'", LinearLayout.class);
    target.thankyouLayout = Utils.findRequiredViewAsType(source, R.id.thank_layout, "field 'thankyouLayout'", LinearLayout.class);
    target.messageThankyou = Utils.findRequiredViewAsType(source, R.id.message_thank_you, "field 'messageThankyou'", TextView.class);
    target.userBill = Utils.findRequiredViewAsType(source, R.id.user_bill, "field 'userBill'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartProductViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Forgetting the activity before nulling its fields makes any repeated unbind fail the check
    // above.
    this.target = null;

    target.cancelStatusLayout = null;
    target.thankyouLayout = null;
    target.messageThankyou = null;
    target.userBill = null;
  }
}
