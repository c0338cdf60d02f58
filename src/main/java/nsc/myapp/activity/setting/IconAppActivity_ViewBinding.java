/*
 * Connects IconAppActivity's button and image fields to their layout views, and later clears them.
 * The one-argument constructor searches the window's decor view, and each lookup fails if the id
 * is absent or the view has another type. unbind may run only once: a second call finds target
 * null and throws.
 */
package nsc.myapp.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nsc.myapp.R;

public class IconAppActivity_ViewBinding implements Unbinder {
  private IconAppActivity target;

  @UiThread
  public IconAppActivity_ViewBinding(IconAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IconAppActivity_ViewBinding(IconAppActivity target, View source) {
    this.target = target;

    target.btnEditIconApp = Utils.findRequiredViewAsType(source, R.id.edit_icon_app_btn, "field 'btnEditIconApp'", Button.class);
    target.iconApp = Utils.findRequiredViewAsType(source, R.id.icon_app_image, "field 'iconApp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEditIconApp = null;
    target.iconApp = null;
  }
}
