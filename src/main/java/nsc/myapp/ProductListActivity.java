/*
 * Lists the products of one content group. onCreate reads the group_id and extendapp extras and
 * shows an add button to admins and super users, except in group 1. The button opens
 * ProductEditActivity for this group. Loading and drawing the list are left to ProductListDisplay,
 * which receives the endpoint URL and the error layout. Both the toolbar home button and back lead
 * to GroupListActivity.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.product.ProductListDisplay;
import nsc.myapp.util.UserUtil;

public class ProductListActivity extends BaseActivity {

    /**
     * Path segment of the content endpoint.
     */
    String apiCall = "list";

    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    private int groupId;
    private boolean isExtendApp = false;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Intent main = new Intent(this, GroupListActivity.class);
                startActivity(main);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_product_list);
        createHeader();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reads as 0 when the key is missing.
            groupId = extras.getInt("group_id");
            // A missing key reads as false, so the extended-app mode stays off.
            Boolean extendApp = (Boolean)extras.getBoolean("extendapp");
            if(extendApp != null && extendApp){
                isExtendApp = true;
            }
        }

        // Binds after setContentView so fab and error_layout exist in the inflated layout.
        ButterKnife.bind(this);
        // Group id 1 gets no add button, even for admins and super users.
        if ((UserUtil.isAdmin(this) || UserUtil.isSuperUser(this)) && groupId != 1) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intendToUpdate = new Intent(view.getContext(), ProductEditActivity.class);
                    intendToUpdate.putExtra("content_group_id", groupId);
                    // Sends -1 as content_id together with the current group id.
                    intendToUpdate.putExtra("content_id", -1);

                    startActivity(intendToUpdate);

                }
            });
        } else {
            fab.hide();
        }

        String url = String.format("%s/content/%s/%d", "https://app-server.example/api", apiCall, groupId);

        ProductListDisplay d = new ProductListDisplay(this, groupId);
        d.setPageName("product");
        d.setExtendApp(isExtendApp);
        // ProductListDisplay is configured with the page name and extended-app flag before
        // display, and it gets errorLayout to use.
        d.display(url, errorLayout);

    }

    @Override
    public void onBackPressed() {
        // Back goes to GroupListActivity through BaseActivity instead of the default back
        // handling.
        backButtonToActivity(GroupListActivity.class);
    }
}
