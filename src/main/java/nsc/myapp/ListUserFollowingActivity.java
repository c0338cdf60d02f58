/*
 * Shows a list of FollowerUserMapping items that the caller passes in the "data" extra, with no
 * network request of its own. onCreate binds the view, reads the list, and then initUI wraps that
 * list in a FollowerAdapter. The back key goes through backButton with a null argument.
 */
package nsc.myapp;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import nsc.commonbean.myapp.FollowerUserMapping;
import nsc.myapp.adapter.FollowerAdapter;

public class ListUserFollowingActivity extends BaseActivity {

    @BindView(R.id.listFollowing)
    ListView listFollowing;
    List<FollowerUserMapping> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_list_user_following);
        createHeader();

        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The cast is unchecked, so the extra must hold a List of FollowerUserMapping for the
            // rows to work; without extras data stays null.
            data = (List<FollowerUserMapping>) extras.get("data");
        }
        initUI();
        callAPI();
    }

    private void initUI() {
        FollowerAdapter adapter = new FollowerAdapter(this,data);
        listFollowing.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        backButton(null);
    }

    private void callAPI() {
    }
}
