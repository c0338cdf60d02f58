/*
 * Lets the user edit one profile property and save it to the server. The property comes in as a
 * ProfilePropertyBean under the "mapping" extra, and its value fills the text view. The save
 * button posts the property's field name and the edited text, with an authenticated request, to
 * the editprofile endpoint for the current company id. Back and home both return to
 * MemberDetailActivity and finish this screen.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import nsc.myapp.bean.ProfilePropertyBean;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class EditProfileDetailActivity extends BaseActivity {
    @BindView(R.id.profile_detail_property)
    TextView profileProperty;

    @BindView(R.id.profile_detail_save_btn)
    Button btn;

    /**
     * Set only from the "mapping" extra in onCreate. The save handler reads its field name when
     * the button is clicked.
     */
    private ProfilePropertyBean mapping;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Returns to MemberDetailActivity, clearing the screens above it, so the home
                // action always lands on the member detail screen.
                startActivity(new Intent(this, MemberDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the home action and does not call super, so the default back handling
        // never runs.
        startActivity(new Intent(this, MemberDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_edit_profile_detail);
        createHeader();
        // Binding must come after setContentView: the view lookups need the inflated layout, and a
        // required view that cannot be found makes the bind throw.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read as a serialized bean, and its getValue result becomes the starting
            // text the user edits.
            mapping = (ProfilePropertyBean) bundle.get("mapping");
            profileProperty.setText(mapping.getValue());
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A save leaves this screen by starting MemberDetailActivity; a failed one stops
                // loading and stays, with the error toast.
                startLoading();
                // Built before the request so the success callback can start it without needing
                // the clicked view.
                final Intent intent = new Intent(view.getContext(), MemberDetailActivity.class);
                APIClient client = new APIClient(view.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
                // The server gets the field name from the bean and the value from the text view as
                // it is at click time, so edits are included.
                params.put("para_name", mapping.getFieldName());
                params.put("para_value", profileProperty.getText().toString());
                client.post(String.format("%s/usercontent/editprofile/%s", "https://acmehub.example/api",
                        SystemInstance.getInstance().getCompanyId(view.getContext())), params, new DataAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        stopLoading();
                        Toast.makeText(EditProfileDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
