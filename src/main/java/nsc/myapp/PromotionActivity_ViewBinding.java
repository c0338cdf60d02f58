/*
 * Binds three required views of PromotionActivity: fab, the swipe layout as contentMain, and
 * errorLayout. By default it searches the window's decor view. unbind nulls all three, and a
 * second unbind throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PromotionActivity_ViewBinding implements Unbinder {
  private PromotionActivity target;

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // The swipe layout is bound as a plain View, so the activity only changes its visibility
    // through this field.
    target.contentMain = Utils.findRequiredView(source, R.id.swipyrefreshlayout, "field 'contentMain'");
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.contentMain = null;
    target.errorLayout = null;
  }
}
