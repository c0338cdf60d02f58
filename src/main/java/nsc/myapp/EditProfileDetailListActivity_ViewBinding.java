package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditProfileDetailListActivity_ViewBinding implements Unbinder {
  private EditProfileDetailListActivity target;

  @UiThread
  public EditProfileDetailListActivity_ViewBinding(EditProfileDetailListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileDetailListActivity_ViewBinding(EditProfileDetailListActivity target,
      View source) {
    this.target = target;

    target.editList = Utils.findRequiredViewAsType(source, R.id.edit_profile_list, "field 'editList'", ListView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.edit_profile_detail_list_save_btn, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileDetailListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editList = null;
    target.btnSave = null;
  }
}
