/*
 * Shows the company's splash picture and lets the user replace it by taking a picture. onCreate
 * sets the layout, binds the views and posts a request for the company record. On success the
 * "company_data" object is bound to CompanyMapping. If it carries a splash resource id, Picasso
 * loads the URL from ResourceURLUtil into the image view. The edit button sends a TakeImagePasser
 * to TakePictureActivity with X and Y values, a LogoUpdateAfterTakeImage instance and this class.
 * The menu and Back both start SettingActivity.
 */
package nsc.myapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.myapp.BaseActivity;
import nsc.myapp.Config;
import nsc.myapp.R;
import nsc.myapp.SettingActivity;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.bean.LogoUpdateAfterTakeImage;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ResourceURLUtil;

public class SettingLogoActivity extends BaseActivity {

    @BindView(R.id.setting_edit_company_logo)
    ImageView companyLogoImageView;

    @BindView(R.id.edit_setting_logo)
    Button editButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(SettingLogoActivity.this, SettingActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingLogoActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_setting_logo);
        createHeader();
        // Binding must follow setContentView so the lookups find the views, and editButton has to
        // be bound before its listener is set below.
        ButterKnife.bind(this);
        APIClient client = new APIClient(this);
        // One mapper is created here and captured by the response handler, which is why it is
        // final.
        final ObjectMapper mapper = new ObjectMapper();
        // Unlike the icon screen's request, this one is posted with null params.
        client.post(String.format("%s/company/find/%s", "https://shopapi.example/api", SystemInstance.getInstance().getCompanyId(SettingLogoActivity.this)), null, new AsyncHttpResponseHandler() {
            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JsonNode node = mapper.readTree(new String(responseBody));

                    TypeReference<CompanyMapping> typeReference = new TypeReference<CompanyMapping>() {

                    };
                    // The nested "company_data" object is written back to text and bound to
                    // CompanyMapping. A missing path produces text Jackson cannot bind, so the
                    // IOException handler catches it; a JSON null binds to null.
                    CompanyMapping companyMapping = mapper.readValue(node.at("/data/company_data").toString(), typeReference);

                    // Both checks matter: a JSON null binds to a null mapping, and a company with
                    // no splash resource leaves the image view as the layout set it.
                    if (companyMapping != null && companyMapping.getSplashResourceId() != null) {
                        // No memory policy is set, so Picasso's default caching applies to
                        // whatever URL ResourceURLUtil returns.
                        Picasso.with(getApplicationContext())
                                .load(ResourceURLUtil.getResourceNoCache(getApplicationContext(), companyMapping.getSplashResourceId()))
                                .into(companyLogoImageView);

                    }

                } catch (IOException e) {
                    // Parse and binding failures are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), TakePictureActivity.class);

                // setFreeCropImage is not called, so the passer keeps its default crop flag, and
                // no preview bitmap is handed over.
                TakeImagePasser takeImagePasser = new TakeImagePasser();
                takeImagePasser.setY(14);
                takeImagePasser.setX(9);
                takeImagePasser.setAfterTakeImageProcess(new LogoUpdateAfterTakeImage());
                takeImagePasser.setForwardClass(SettingLogoActivity.class);

                intent.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);

                SettingLogoActivity.this.startActivity(intent);
            }
        });
    }

}
