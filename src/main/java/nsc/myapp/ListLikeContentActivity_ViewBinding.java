/*
 * Connects ListLikeContentActivity's listView field to the ListView with id listLikeContent,
 * searching the activity's decor view when no root is given. unbind nulls the field and the stored
 * target, so calling it a second time throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListLikeContentActivity_ViewBinding implements Unbinder {
  private ListLikeContentActivity target;

  @UiThread
  public ListLikeContentActivity_ViewBinding(ListLikeContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListLikeContentActivity_ViewBinding(ListLikeContentActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listLikeContent, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListLikeContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
