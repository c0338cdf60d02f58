/*
 * Connects EditProfileDetailActivity's two annotated fields to their views. The constructor looks
 * each one up by id in the source view, which defaults to the window's decor view. unbind nulls
 * the fields and the stored target, so a second unbind throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditProfileDetailActivity_ViewBinding implements Unbinder {
  private EditProfileDetailActivity target;

  @UiThread
  public EditProfileDetailActivity_ViewBinding(EditProfileDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileDetailActivity_ViewBinding(EditProfileDetailActivity target, View source) {
    this.target = target;

    // Throws if the id is not in the layout or the view has a different type; the quoted field
    // name goes into that message.
    target.profileProperty = Utils.findRequiredViewAsType(source, R.id.profile_detail_property, "field 'profileProperty'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.profile_detail_save_btn, "field 'btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileProperty = null;
    target.btn = null;
  }
}
