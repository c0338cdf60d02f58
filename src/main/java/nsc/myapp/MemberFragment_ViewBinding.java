/*
 * Connects MemberFragment's fourteen annotated view fields to views under a given root and later
 * clears them. The constructor looks each one up by ID with a required, typed lookup, and unbind
 * sets every field to null and drops its target so the fragment no longer holds those views.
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

/**
 * ButterKnife.bind(this, view) in MemberFragment reaches this class by its name; each field set
 * here matches a BindView annotation there.
 */
public class MemberFragment_ViewBinding implements Unbinder {
  private MemberFragment target;

  @UiThread
  public MemberFragment_ViewBinding(MemberFragment target, View source) {
    this.target = target;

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
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberFragment target = this.target;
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
  }
}
