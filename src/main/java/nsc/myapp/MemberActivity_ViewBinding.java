/*
 * Binds the member screen's views into the fields of a MemberActivity and later clears them again.
 * The constructor looks up each view by its resource id under a root view and assigns it to the
 * matching activity field. unbind drops the activity reference first and then nulls the same
 * eighteen fields, so the activity stops holding the view hierarchy. A binding must be created
 * after the activity's layout is set, because every lookup is required, and it can be unbound only
 * once.
 */
package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MemberActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private MemberActivity target;

  @UiThread
  public MemberActivity_ViewBinding(MemberActivity target) {
    // Uses the window's decor view as the root, so ids are searched across all of the window's
    // content. The layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberActivity_ViewBinding(MemberActivity target, View source) {
    this.target = target;

    // Every lookup is required. Utils.findRequiredViewAsType throws IllegalStateException if the
    // id is not found under source or the view is not of the given class, and its message names
    // the quoted field.
    target.followingButton = Utils.findRequiredViewAsType(source, R.id.following_btn, "field 'followingButton'", Button.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'followingCount'", TextView.class);
    target.userContentTakeImage = Utils.findRequiredViewAsType(source, R.id.user_content_takeimage, "field 'userContentTakeImage'", Button.class);
    target.layoutPostMessageOwnerApp = Utils.findRequiredViewAsType(source, R.id.layout_post_message_owner, "field 'layoutPostMessageOwnerApp'", RelativeLayout.class);
    target.imgViewProfile = Utils.findRequiredViewAsType(source, R.id.image_view_member, "field 'imgViewProfile'", ImageView.class);
    target.editProfileBtn = Utils.findRequiredViewAsType(source, R.id.edit_profile_btn, "field 'editProfileBtn'", ImageView.class);
    target.editProfileView = Utils.findRequiredViewAsType(source, R.id.edit_profile_view, "field 'editProfileView'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.memberImageGrid = Utils.findRequiredViewAsType(source, R.id.member_image_grid, "field 'memberImageGrid'", GridView.class);
    target.listFollowing = Utils.findRequiredViewAsType(source, R.id.list_following, "field 'listFollowing'", ImageView.class);
    target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content_btn, "field 'listContent'", ImageView.class);
    target.likeContentBtn = Utils.findRequiredViewAsType(source, R.id.like_content_btn, "field 'likeContentBtn'", ImageView.class);
    target.likeContentCount = Utils.findRequiredViewAsType(source, R.id.like_content_count, "field 'likeContentCount'", TextView.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_member_scrollview, "field 'mainScrollView'", ScrollView.class);
    target.leftColumn = Utils.findRequiredViewAsType(source, R.id.two_column_left, "field 'leftColumn'", LinearLayout.class);
    target.rightColumn = Utils.findRequiredViewAsType(source, R.id.two_column_rigth, "field 'rightColumn'", LinearLayout.class);
    target.oneColumn = Utils.findRequiredViewAsType(source, R.id.one_column_content, "field 'oneColumn'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and clears the field before nulling the views, so a second call
    // sees null and throws instead of running again.
    MemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followingButton = null;
    target.followingCount = null;
    target.userContentTakeImage = null;
    target.layoutPostMessageOwnerApp = null;
    target.imgViewProfile = null;
    target.editProfileBtn = null;
    target.editProfileView = null;
    target.fab = null;
    target.memberImageGrid = null;
    target.listFollowing = null;
    target.listContent = null;
    target.likeContentBtn = null;
    target.likeContentCount = null;
    target.mainScrollView = null;
    target.leftColumn = null;
    target.rightColumn = null;
    target.oneColumn = null;
    target.errorLayout = null;
  }
}
