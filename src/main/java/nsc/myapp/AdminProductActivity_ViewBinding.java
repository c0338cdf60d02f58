/*
 * Connects AdminProductActivity's fab field to the view with id fab, and clears it again on
 * unbind. The lookup fails with an exception naming 'fab' when that view is missing or is not a
 * FloatingActionButton.
 */
package nsc.myapp;

import android.view.View;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdminProductActivity_ViewBinding implements Unbinder {
  private AdminProductActivity target;

  @UiThread
  public AdminProductActivity_ViewBinding(AdminProductActivity target) {
    // The window's decor view is the root of the whole activity layout, so fab is searched for
    // there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminProductActivity_ViewBinding(AdminProductActivity target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its field, so a binding can be undone only once; a second
    // unbind throws.
    this.target = null;

    target.fab = null;
  }
}
