/*
 * Shows a grid of content entries for one group and, for admins outside group 1, a floating button
 * that opens the editor with that group. onCreate reads group_id from the intent extras, binds
 * views, and attaches an adapter to an empty list. It then posts to the content list endpoint, and
 * the success callback fills that same list. When an admin gets an empty list, the callback also
 * highlights the button with a tutorial circle. Both the up button and the back button start
 * ProductActivity.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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
import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.adapter.AdminProductAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.util.UserUtil;

@Deprecated
public class AdminProductActivity extends BaseActivity {
	@BindView(R.id.fab) FloatingActionButton fab;

    /**
     * Stays 0 when the intent carries no extras; it goes into both the request path and the editor
     * extras.
     */
    private int groupId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button returns to the product list
                Intent intent = new Intent(getApplicationContext(), ProductActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because a theme set after the views are
        // inflated does not restyle them.
        setUp();
        setContentView(R.layout.activity_admin_product);
        // Must follow setContentView: createHeader looks up the toolbar and the loading view, and
        // startLoading in the request callback relies on that loading view.
        createHeader();

        {
            Bundle extra = this.getIntent().getExtras();

            if (extra != null)
                this.groupId = extra.getInt("group_id");
        }

        // Binding has to happen before the fab is touched below, otherwise the field is still
        // null.
        ButterKnife.bind(this);

        // Group 1 never gets the add button, even for an admin.
        if(UserUtil.isAdmin(this) && groupId != 1) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProductEditActivity.class);
                    intent.putExtra("content_group_id", groupId);
                    // The editor receives the current group and a content_id of -1 instead of an
                    // existing id.
                    intent.putExtra("content_id", -1);
                    startActivity(intent);
                }
            });
        } else {
            fab.hide();
        }

        GridView grdProduct = (GridView) findViewById(R.id.grid_product);

        List<ContentMapping> lstProduct = new ArrayList<ContentMapping>();
        // The adapter holds the same list instance the success handler appends to, so addAll
        // followed by notifyDataSetChanged redraws the grid.
        AdminProductAdapter adapter = new AdminProductAdapter(this, lstProduct,groupId);
        grdProduct.setAdapter(adapter);

        // Built now but shown only from the success callback, when an admin receives an empty
        // list.
        final TutoShowcase showcase = TutoShowcase.from(this)
                .setContentView(R.layout.showcase_addgroup_layout)
                ;
        APIClient client = new APIClient(this);
        String url = String.format("%s/content/list/%d", "https://app.example/api", groupId);
        client.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                startLoading();
                super.onStart();
            }

            @Override
            public void onFinish() {
                stopLoading();
                super.onFinish();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<ContentMapping> data = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<ContentMapping>>(){});
                    // A null result leaves the grid empty. A non-null empty list shows the
                    // showcase for admins and then adds nothing.
                    if(data != null) {
                        if(data.size() == 0 && UserUtil.isAdmin(getApplicationContext())) {
                            showcase.on(fab)
                                    .addCircle()
                                    .show();
                        }
                        lstProduct.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Failure callbacks do nothing here; the spinner is still hidden because the handler's
            // onFinish runs after success or failure.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts a new ProductActivity rather than simply finishing this one.
        backButtonToActivity(ProductActivity.class);
    }
}
