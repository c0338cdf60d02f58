/*
 * ButterKnife binding for the map editing screen. It assigns the save and change-position buttons
 * from the decor view or a given root, and unbind sets both back to null.
 */
package nsc.myapp.activity.map;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nsc.myapp.R;

public class EditMapActivity_ViewBinding implements Unbinder {
  private EditMapActivity target;

  @UiThread
  public EditMapActivity_ViewBinding(EditMapActivity target) {
    // The decor view is only usable as the root after the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMapActivity_ViewBinding(EditMapActivity target, View source) {
    this.target = target;

    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_map_btn, "field 'saveButton'", Button.class);
    target.changePositionButton = Utils.findRequiredViewAsType(source, R.id.change_position_map_btn, "field 'changePositionButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMapActivity target = this.target;
    // The target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;
    target.changePositionButton = null;
  }
}
