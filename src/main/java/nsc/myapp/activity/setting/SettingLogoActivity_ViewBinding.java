/*
 * Connects SettingLogoActivity's edit button and logo image fields to their layout views, and
 * later clears them. The one-argument constructor looks them up in the window's decor view, and
 * each lookup fails if the id is missing or the view is of another type. unbind nulls both fields
 * and the target, so calling it twice throws IllegalStateException.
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

public class SettingLogoActivity_ViewBinding implements Unbinder {
  private SettingLogoActivity target;

  @UiThread
  public SettingLogoActivity_ViewBinding(SettingLogoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLogoActivity_ViewBinding(SettingLogoActivity target, View source) {
    this.target = target;

    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_setting_logo, "field 'editButton'", Button.class);
    target.companyLogoImageView = Utils.findRequiredViewAsType(source, R.id.setting_edit_company_logo, "field 'companyLogoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLogoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editButton = null;
    target.companyLogoImageView = null;
  }
}
