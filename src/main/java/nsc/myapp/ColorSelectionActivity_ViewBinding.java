/*
 * Binds the activity's colour grid into its colorGrid field and clears the field again on unbind.
 * The one-argument constructor looks the grid up in the window's decor view.
 */
package nsc.myapp;

import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ColorSelectionActivity_ViewBinding implements Unbinder {
  private ColorSelectionActivity target;

  @UiThread
  public ColorSelectionActivity_ViewBinding(ColorSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorSelectionActivity_ViewBinding(ColorSelectionActivity target, View source) {
    this.target = target;

    // Throws if the layout has no color_grid view of type GridLayout.
    target.colorGrid = Utils.findRequiredViewAsType(source, R.id.color_grid, "field 'colorGrid'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorSelectionActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorGrid = null;
  }
}
