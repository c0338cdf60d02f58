/*
 * Connects each @BindView field of ContactFragment to its view in the inflated layout, and clears
 * the fields again on unbind. The constructor looks up every id in the source view and checks its
 * type before assigning it, so all the fields are set together or the bind fails. unbind may be
 * called only once. After it runs, every bound field in the fragment is null.
 */
package nsc.myapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound. Nulled by unbind so that a second call can be detected.
   */
  private ContactFragment target;

  /**
   * Must run on the UI thread with the root view of fragment_contact. Each lookup fails with an
   * exception naming the field when the id is missing or the view has a different type.
   */
  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.adminEditButton = Utils.findRequiredViewAsType(source, R.id.admin_edit_map, "field 'adminEditButton'", Button.class);
    target.adminCompanyLayout = Utils.findRequiredViewAsType(source, R.id.admin_company_image, "field 'adminCompanyLayout'", LinearLayout.class);
    target.companyImageView = Utils.findRequiredViewAsType(source, R.id.company_image_view, "field 'companyImageView'", ImageView.class);
    target.layoutCompanyImage = Utils.findRequiredViewAsType(source, R.id.ll_company_image_view, "field 'layoutCompanyImage'", LinearLayout.class);
    target.directionButton = Utils.findRequiredViewAsType(source, R.id.user_direction_btn, "field 'directionButton'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_contact_save, "field 'btnSave'", Button.class);
    // The map container is looked up as a plain View with no type check, which matches the View
    // field it fills.
    target.map = Utils.findRequiredView(source, R.id.map, "field 'map'");
    target.nolocationText = Utils.findRequiredViewAsType(source, R.id.no_location_text, "field 'nolocationText'", TextView.class);
    target.contactPreviousEditBtn = Utils.findRequiredViewAsType(source, R.id.contact_previous_mode_btn, "field 'contactPreviousEditBtn'", ImageView.class);
    target.contactEditModelBtn = Utils.findRequiredViewAsType(source, R.id.contact_edit_mode_btn, "field 'contactEditModelBtn'", ImageView.class);
    target.adminCompanyName = Utils.findRequiredViewAsType(source, R.id.admin_company_name, "field 'adminCompanyName'", EditText.class);
    target.userCompanyName = Utils.findRequiredViewAsType(source, R.id.user_company_name, "field 'userCompanyName'", TextView.class);
    target.adminMobile = Utils.findRequiredViewAsType(source, R.id.admin_company_mobile, "field 'adminMobile'", EditText.class);
    target.userMobile = Utils.findRequiredViewAsType(source, R.id.user_company_mobile, "field 'userMobile'", TextView.class);
    target.adminPhoneWork = Utils.findRequiredViewAsType(source, R.id.admin_company_work, "field 'adminPhoneWork'", EditText.class);
    target.userPhoneWork = Utils.findRequiredViewAsType(source, R.id.user_company_work, "field 'userPhoneWork'", TextView.class);
    target.adminContactEmail = Utils.findRequiredViewAsType(source, R.id.admin_company_email, "field 'adminContactEmail'", EditText.class);
    target.userContactEmail = Utils.findRequiredViewAsType(source, R.id.user_company_email, "field 'userContactEmail'", TextView.class);
    target.adminFacebook = Utils.findRequiredViewAsType(source, R.id.admin_contact_facebook_url, "field 'adminFacebook'", EditText.class);
    target.userFacebook = Utils.findRequiredViewAsType(source, R.id.user_facebook, "field 'userFacebook'", TextView.class);
    target.adminInstragram = Utils.findRequiredViewAsType(source, R.id.admin_contact_instragram_url, "field 'adminInstragram'", EditText.class);
    target.userInstragram = Utils.findRequiredViewAsType(source, R.id.user_instragram, "field 'userInstragram'", TextView.class);
  }

  /**
   * Clears target first, so a second call throws "Bindings already cleared". Subclasses that
   * override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment must not touch its bound
    // views after unbinding.
    target.adminEditButton = null;
    target.adminCompanyLayout = null;
    target.companyImageView = null;
    target.layoutCompanyImage = null;
    target.directionButton = null;
    target.btnSave = null;
    target.map = null;
    target.nolocationText = null;
    target.contactPreviousEditBtn = null;
    target.contactEditModelBtn = null;
    target.adminCompanyName = null;
    target.userCompanyName = null;
    target.adminMobile = null;
    target.userMobile = null;
    target.adminPhoneWork = null;
    target.userPhoneWork = null;
    target.adminContactEmail = null;
    target.userContactEmail = null;
    target.adminFacebook = null;
    target.userFacebook = null;
    target.adminInstragram = null;
    target.userInstragram = null;
  }
}
