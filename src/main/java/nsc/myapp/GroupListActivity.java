/*
 * Lists the product groups for the current company through GroupListDisplay and, for admins and
 * super users, offers a button that creates a group. onCreate reads the mode flag first, because
 * it picks both the URL path and the display's extend setting. The list URL and the error layout
 * are then handed to GroupListDisplay, which does the loading.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.myapp.product.GroupListDisplay;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.UserUtil;

/**
 * Shows the product groups; with "buy_from_setting" = "yes" it shows the platform's plan groups
 * and opens their products in extend mode. Admins and super users can add a group.
 */
public class GroupListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_group_list);
        createHeader();

        // equals on the literal makes a missing extra count as false. SettingActivity sets it to
        // "yes" for every screen it opens.
        boolean isExtendApp = "yes".equals(getIntent().getStringExtra("buy_from_setting"));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Other users never see the add button.
        if (UserUtil.isAdmin(this) || UserUtil.isSuperUser(this)) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentGroupMapping group = new ContentGroupMapping();
                    // An id of -1 opens GroupDetailActivity to create a new group.
                    group.setId(-1);
                    Intent intent = new Intent(view.getContext(), GroupDetailActivity.class);
                    // "product" is the key GroupDetailActivity reads its group from.
                    intent.putExtra("product", group);
                    startActivity(intent);
                }
            });
        } else {
            fab.hide();
        }

        String url = String.format("%s/group/%s/%s", "https://app-server.example/api",
                isExtendApp ? "listnscproduct" : "list", SystemInstance.getInstance().getCompanyId(this));
        GroupListDisplay display = new GroupListDisplay(this);
        display.setPageName("group");
        display.setExtendApp(isExtendApp);
        display.display(url, (LinearLayout) findViewById(R.id.error_layout));
    }

    @Override
    public void onBackPressed() {
        backButton(null);
    }
}
