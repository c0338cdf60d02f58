/*
 * ButterKnife binding for the company selection screen. The constructors look up the five required
 * views under the activity's decor view, or under a given root, and assign them to the activity's
 * fields. unbind sets those fields back to null and drops the target, so a second call throws.
 */
package nsc.myapp.activity.company;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nsc.myapp.R;

public class TokenSelectCompanyActivity_ViewBinding implements Unbinder {
  private TokenSelectCompanyActivity target;

  @UiThread
  public TokenSelectCompanyActivity_ViewBinding(TokenSelectCompanyActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TokenSelectCompanyActivity_ViewBinding(TokenSelectCompanyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type; the quoted text names
    // the field in that error.
    target.oldCompany = Utils.findRequiredViewAsType(source, R.id.old_company_name, "field 'oldCompany'", TextView.class);
    target.selectNewStore = Utils.findRequiredViewAsType(source, R.id.btn_select_new_store, "field 'selectNewStore'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'okButton'", Button.class);
    target.okNewStoreButton = Utils.findRequiredViewAsType(source, R.id.btn_ok_new_store, "field 'okNewStoreButton'", Button.class);
    target.companyList = Utils.findRequiredViewAsType(source, R.id.company_list, "field 'companyList'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TokenSelectCompanyActivity target = this.target;
    // Clearing target below makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldCompany = null;
    target.selectNewStore = null;
    target.okButton = null;
    target.okNewStoreButton = null;
    target.companyList = null;
  }
}
