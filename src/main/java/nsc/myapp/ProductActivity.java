/*
 * Shows a company's content groups in a grid. onCreate builds the screen, picks the list endpoint
 * and posts to the server. The response handler parses the "$.data" array into the list the
 * ProductAdapter already holds, then refreshes the grid. Admins get every returned group, an add
 * button that opens GroupDetailActivity, and an on-screen hint at that button when nothing came
 * back; other users get only groups whose name is non-null. The loading indicator started before
 * the request is stopped in onFinish, on success or failure.
 */
package nsc.myapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.myapp.adapter.ProductAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.UserUtil;

@Deprecated
public class ProductActivity extends BaseActivity {

    /**
     * Path segment of the group endpoint; switched to "listnscproduct" when the screen is opened
     * with buy_from_setting set to "yes".
     */
    String apiCall = "list";
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_product);
        createHeader();
        // Binding has to follow setContentView so R.id.fab exists in the inflated layout, and
        // initUI below reads fab.
        ButterKnife.bind(this);
        // Kept for the showcase inside the response handler, where this refers to the handler, not
        // the activity.
        final Activity act = this;
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String buyfromsync = extras.getString("buy_from_setting");
            // Putting the literal first avoids a NullPointerException when the extra is absent.
            if ("yes".equals(buyfromsync)) {
                apiCall = "listnscproduct";
            }
        }


        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The adapter keeps this same list, so filling it in the callback and calling
        // notifyDataSetChanged updates the grid without a new adapter.
        final List<ContentGroupMapping> data = new ArrayList<>();
        final ProductAdapter adapter = new ProductAdapter(this, data);
        gridView.setAdapter(adapter);

        startLoading();

        String url = String.format("%s/group/%s/%s", "https://app-server.example/api", apiCall, SystemInstance.getInstance().getCompanyId(this));
        APIClient client = new APIClient(this);

        // Posted with no parameters; the callbacks run later, after onCreate has returned.
        client.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String body = new String(responseBody);
                    List<ContentGroupMapping> groups = JSONReader.readData(body, "$.data", new TypeReference<List<ContentGroupMapping>>() {
                    });
                    if (UserUtil.isAdmin(getApplicationContext())) {
                        data.addAll(groups);
                        // Checked after addAll, so the hint appears only when the server returned
                        // no groups at all.
                        if (data.size() == 0) {
                            // point the admin to the add button when there are no groups yet
                            TutoShowcase.from(act)
                                    .setContentView(R.layout.showcase_addgroup_layout)
                                    .on(fab)
                                    .addCircle()
                                    .show();
                        }
                    } else {
                        // Non-admins skip unnamed groups; e.g. three groups with one null name
                        // leave two cells in the grid.
                        for (int i = 0; i < groups.size(); i++) {

                            ContentGroupMapping mapping = groups.get(i);
                            if (mapping.getName() != null) {
                                data.add(mapping);
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    // A parse error is printed and leaves the list empty, so the grid shows
                    // nothing.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // failures are ignored
            }

            @Override
            public void onFinish() {

                // Runs after either onSuccess or onFailure, so the indicator is cleared in both
                // cases.
                stopLoading();

            }
        });
    }

    /**
     * Needs fab already bound; non-admins have the button hidden and get no click listener.
     */
    private void initUI() {
        if (UserUtil.isAdmin(this)) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentGroupMapping data = new ContentGroupMapping();
                    // An empty mapping with id -1 is sent as the "product" extra for the add flow.
                    data.setId(-1);
                    Intent intendToUpdate = new Intent(view.getContext(), GroupDetailActivity.class);
                    intendToUpdate.putExtra("product", data);
                    view.getContext().startActivity(intendToUpdate);

                }
            });
        } else {
            fab.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through BaseActivity.backButton with no view; super is not called, so the
        // default back handling does not run.
        backButton(null);
    }

}
