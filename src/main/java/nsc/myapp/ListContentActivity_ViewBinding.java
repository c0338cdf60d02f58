/*
 * Connects ListContentActivity's listContent field to the ListView with id listContent, searching
 * the activity's decor view when no root is given. unbind clears both the field and the stored
 * target, so a second call finds target null and throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListContentActivity_ViewBinding implements Unbinder {
  private ListContentActivity target;

  @UiThread
  public ListContentActivity_ViewBinding(ListContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListContentActivity_ViewBinding(ListContentActivity target, View source) {
    this.target = target;

    target.listContent = Utils.findRequiredViewAsType(source, R.id.listContent, "field 'listContent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContent = null;
  }
}
