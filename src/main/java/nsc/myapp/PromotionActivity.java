/*
 * Lists the company's promotions. onCreate sets up the admin add button and an adapter over a data
 * list that starts with one empty entry. It picks the listwithuser endpoint with authenticated
 * parameters for logged-in users, or list with no parameters otherwise, and calls callAPI once.
 * callAPI appends the returned promotions after that first entry and refreshes the adapter, or
 * switches to the error layout when the response is not a success. For admins and super users, an
 * empty result shows a showcase circle over the add button.
 */
package nsc.myapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.myapp.adapter.PromotionAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.UserUtil;

public class PromotionActivity extends BaseActivity {

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.swipyrefreshlayout)
    View contentMain;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    PromotionAdapter adapter;
    /**
     * Starts with one empty PromotionMapping ahead of the loaded ones; loaded items are only
     * appended after it.
     */
    List<PromotionMapping> data;
    /**
     * Stays null for guests, so their list request carries no parameters.
     */
    RequestParams params;
    String apiCall;
    /**
     * Prepared in onCreate and shown only when an admin or super user gets an empty list.
     */
    TutoShowcase ts;

    @Override
    public void onBackPressed() {
        // Back is routed to backButton with no view instead of the default behaviour.
        backButton(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_promotion);
        createHeader();
        ButterKnife.bind(this);
        initUI();
        ts = TutoShowcase.from(this).setContentView(R.layout.showcase_add_promotion_layout);
        setSwipy((SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout));

        ListView lv = (ListView) findViewById(R.id.promoView);
        data = new ArrayList<>();
        data.add(new PromotionMapping());
        adapter = new PromotionAdapter(this, data);
        lv.setAdapter(adapter);
        boolean isUserLogin = UserUtil.isUserLogin(this);
        if (isUserLogin) {
            apiCall = "listwithuser";
            params = RequestUtil.createAuthenRequest(this);
        } else {
            apiCall = "list";
        }
        callAPI();
    }

    private void callAPI() {
        String url = String.format("%s/promo/%s/%s", "https://backend.example/api", apiCall,
                SystemInstance.getInstance().getCompanyId(this));
        APIClient client = new APIClient(this);
        // The base handler is given the error layout to use when handling failures.
        client.post(url, params, new BaseAsyncHttpResponseHandler(this, errorLayout) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A response that is not a success hides the content and the add button, shows
                // the error layout and stops loading.
                if (!isSuccess()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentMain.setVisibility(View.GONE);
                    fab.hide();
                    stopLoading();
                    return;
                }
                try {
                    List<PromotionMapping> promotion = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<PromotionMapping>>() {
                    });
                    // A null result leaves the list unchanged, but the adapter is still refreshed.
                    if (promotion != null) {
                        if (promotion.size() == 0) {
                            if (UserUtil.isAdmin(getApplicationContext()) || UserUtil.isSuperUser(getApplicationContext())) {
                                ts.on(fab).addCircle().show();
                            }
                        }
                        data.addAll(promotion);
                    }
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The content is hidden before the base handler deals with the failure.
                contentMain.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseBody, error);
                stopLoading();
            }
        });
    }

    private void setSwipy(final SwipyRefreshLayout mSwipy) {
        mSwipy.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.BLUE);
        // Pulling to refresh only stops the spinner; it does not call callAPI again.
        mSwipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipy.setRefreshing(false);
            }
        });
    }

    private void initUI() {
        // Only admins and super users see the add button, which opens EditPromotionActivity.
        if (UserUtil.isAdmin(this) || UserUtil.isSuperUser(this)) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), EditPromotionActivity.class);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            fab.hide();
        }
    }
}
