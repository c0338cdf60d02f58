/*
 * Connects ListUserFollowingActivity's listFollowing field to the ListView with id listFollowing,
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

public class ListUserFollowingActivity_ViewBinding implements Unbinder {
  private ListUserFollowingActivity target;

  @UiThread
  public ListUserFollowingActivity_ViewBinding(ListUserFollowingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListUserFollowingActivity_ViewBinding(ListUserFollowingActivity target, View source) {
    this.target = target;

    target.listFollowing = Utils.findRequiredViewAsType(source, R.id.listFollowing, "field 'listFollowing'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListUserFollowingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listFollowing = null;
  }
}
