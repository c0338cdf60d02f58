/*
 * onCreateView sets up the promotion list in a fixed order: it shows or hides the add button by
 * role, attaches an adapter to a list that already holds one placeholder, then posts for the
 * promotions and appends them. Logged-in users call promo/listwithuser with an authenticated
 * request; guests call promo/list with no parameters. The callbacks share the views, the data list
 * and the adapter as captured finals. The base handler deals with the response before this code
 * checks isSuccess, and it also handles failures shown in the error layout.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;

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

/**
 * The promotion list of PromotionActivity as a MainActivity fragment. Admins and super users get
 * a button that opens the promotion editor.
 */
public class PromotionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        setUp(view);
        final ListView contentMain = (ListView) view.findViewById(R.id.promoView);
        final LinearLayout errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // One flag drives both the add button and the empty-list showcase below.
        final boolean isAdmin = UserUtil.isAdmin(getContext()) || UserUtil.isSuperUser(getContext());
        if (isAdmin) {
            fab.show();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), EditPromotionActivity.class));
                }
            });
        } else {
            fab.hide();
        }

        // The adapter keeps this same list, and results are only appended to it, so
        // notifyDataSetChanged is enough to show them.
        final List<PromotionMapping> data = new ArrayList<>();
        // Row 0 of PromotionAdapter is the title row, so the list starts with a placeholder.
        data.add(new PromotionMapping());
        final PromotionAdapter adapter = new PromotionAdapter(getContext(), data);
        contentMain.setAdapter(adapter);

        RequestParams params = null;
        String apiCall = "list";
        // Guests send null params, so the request has no authentication.
        if (UserUtil.isUserLogin(getContext())) {
            apiCall = "listwithuser";
            params = RequestUtil.createAuthenRequest(getContext());
        }
        // A logged-in user of company 7 calls .../promo/listwithuser/7; a guest calls
        // .../promo/list/7.
        String url = String.format("%s/promo/%s/%s", "https://backend.example/api", apiCall,
                SystemInstance.getInstance().getCompanyId(getContext()));
        new APIClient(getContext()).post(url, params, new BaseAsyncHttpResponseHandler(getContext(), errorLayout) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // When the base handler reports no success, the list and button are hidden and the
                // error layout takes their place.
                if (!isSuccess()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentMain.setVisibility(View.GONE);
                    fab.hide();
                    return;
                }
                try {
                    List<PromotionMapping> promotion = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<PromotionMapping>>() {
                    });
                    if (promotion != null) {
                        // The showcase points at the add button only for admins with zero
                        // promotions, and only while the fragment still has an activity, since the
                        // reply can arrive after it is detached.
                        if (promotion.size() == 0 && isAdmin && getActivity() != null) {
                            TutoShowcase.from(getActivity()).setContentView(R.layout.showcase_add_promotion_layout)
                                    .on(fab).addCircle().show();
                        }
                        // Rows follow the placeholder, so 3 promotions make 4 rows.
                        data.addAll(promotion);
                    }
                    // Runs even when the result is null, so the placeholder row is still drawn.
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The list is hidden before the base handler deals with the failure.
                contentMain.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, ending the loading started in onStart.
                stopLoading();
            }
        });
        return view;
    }
}
