/*
 * Lets the user pick a theme colour from a grid in which each colour view's tag holds a numeric
 * theme id. clickColor saves the id in the offline config, posts it to the server without waiting
 * for or handling the reply, and restarts the activity so the saved theme is applied. Both a menu
 * item and Back lead to SettingActivity.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.OffLineSystem;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class ColorSelectionActivity extends BaseActivity {

    @BindView(R.id.color_grid)
    GridLayout colorGrid;

    /**
     * Any menu item, including the home button, opens SettingActivity and reports the event as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * super is not called, so Back does not finish this activity; SettingActivity is started on
     * top of it instead.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_color_selection);
        createHeader();
        ButterKnife.bind(this);
    }

    /**
     * Click handler for the colour views; the tag must be a decimal integer string, e.g. "3" gives
     * theme id 3, and any other text makes parseInt throw NumberFormatException.
     */
    public void clickColor(View view) {
        String tag = view.getTag().toString();
        int tagID = Integer.parseInt(tag);

        // The theme is saved locally before the request, so the new value does not depend on the
        // server reply.
        OfflineMapping offlineMapping = OffLineSystem.getInstance().getOfflineData(getApplicationContext());
        offlineMapping.setThemeId(tagID);
        OffLineSystem.getInstance().saveConfig(getApplicationContext(), offlineMapping);

        APIClient apiClient = new APIClient(this);
        RequestParams requestParams = RequestUtil.createAuthenRequest(this);
        requestParams.add("theme_id", tagID + "");
        // With company id "7", this posts theme_id to BASE_API_URL + "/company/updatecolor/7".
        apiClient.post(String.format("%s/company/updatecolor/%s", Config.BASE_API_URL, SystemInstance.getInstance().getCompanyId(this)),
                requestParams,
                new AsyncHttpResponseHandler() {
                    // Both outcomes are ignored; the local save above has already taken effect.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                });


        // A new instance of this activity, inflated with the newly saved theme, replaces this one.
        Intent intent = new Intent(this, ColorSelectionActivity.class);
        startActivity(intent);
        finish();
    }
}
