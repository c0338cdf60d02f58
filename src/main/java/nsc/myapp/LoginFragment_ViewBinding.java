/*
 * Looks up four views inside a LoginFragment's root view and assigns them to its fields: three
 * LinearLayouts with ids registor_create_store, reg_company_list_layout and company_user_dup, and
 * the select_company Spinner. There is only a constructor that takes an explicit source view, so
 * the caller must pass the fragment's view. unbind nulls all four fields and the target, and a
 * second call throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the message that is reported when the id is missing or holds
    // a view of another type.
    target.createStoreLayout = Utils.findRequiredViewAsType(source, R.id.registor_create_store, "field 'createStoreLayout'", LinearLayout.class);
    target.companyListLayout = Utils.findRequiredViewAsType(source, R.id.reg_company_list_layout, "field 'companyListLayout'", LinearLayout.class);
    target.companyDupUser = Utils.findRequiredViewAsType(source, R.id.company_user_dup, "field 'companyDupUser'", LinearLayout.class);
    target.selectCompany = Utils.findRequiredViewAsType(source, R.id.select_company, "field 'selectCompany'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createStoreLayout = null;
    target.companyListLayout = null;
    target.companyDupUser = null;
    target.selectCompany = null;
  }
}
