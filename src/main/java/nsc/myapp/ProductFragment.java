/*
 * Fragment form of the content-group grid. onCreateView inflates the layout, binds fab, sets up
 * the add button for admins, shows a loading view, and posts to group/list/<company id>. The
 * response handler parses the "$.data" array into the list held by the ProductAdapter. Admins keep
 * every group and see a hint at the add button when none came back; other users keep only named
 * groups. The handler then hides the loading view and refreshes the grid. newInstance stores two
 * strings as arguments that onCreate reads back. onButtonPressed forwards a URI to mListener when
 * one is set, and onDetach clears that listener.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Host activity, stored in onCreateView for the showcase, which needs an Activity rather than
     * the handler's this.
     */
    private FragmentActivity act;

    private ProgressBarCircularIndeterminate loadingView;
    private OnFragmentInteractionListener mListener;
    /**
     * The system recreates fragments through a public no-argument constructor, so values go in
     * through newInstance and the arguments bundle instead.
     */
    public ProductFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProductFragment.
     */
    public static ProductFragment newInstance(String param1, String param2) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set on the fragment are kept when the system recreates it, unlike constructor
        // parameters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance; the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        // Binds against the inflated view rather than the activity, because this layout is not
        // attached to the activity yet.
        ButterKnife.bind(this, view);
        initUI();

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // The adapter keeps this list, so the callback fills it in place and notifyDataSetChanged
        // redraws the grid.
        final List<ContentGroupMapping> data = new ArrayList<>();
        final ProductAdapter adapter = new ProductAdapter(getContext(), data);
        gridView.setAdapter(adapter);

        loadingView = (ProgressBarCircularIndeterminate)view.findViewById(R.id.loading_view);
        // Shown before the request starts and hidden in the success handler.
        loadingView.setVisibility(View.VISIBLE);
        act = getActivity();

        String url = String.format("%s/group/list/%s", "https://app-server.example/api", SystemInstance.getInstance().getCompanyId(getContext()));

        APIClient client = new APIClient(view.getContext());

        client.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String body = new String(responseBody);
                    List<ContentGroupMapping> groups = JSONReader.readData(body, "$.data", new TypeReference<List<ContentGroupMapping>>() {
                    });
                    if (UserUtil.isAdmin(getContext())) {
                        data.addAll(groups);
                        // Checked after addAll, so the hint appears only when the server returned
                        // no groups.
                        if (data.size() == 0) {
                            // point the admin to the add button when there are no groups yet
                            TutoShowcase.from(act)
                                    .setContentView(R.layout.showcase_addgroup_layout)
                                    .on(fab).addCircle().show();
                        }
                    } else {
                        // Groups with a null name are dropped for non-admins.
                        for (int i = 0; i < groups.size(); i++) {

                            ContentGroupMapping mapping = groups.get(i);
                            if (mapping.getName() != null) {
                                data.add(mapping);
                            }
                        }
                    }

                    // Hidden once the groups are parsed and copied, before the grid is redrawn.
                    loadingView.setVisibility(View.GONE);


                    adapter.notifyDataSetChanged();


                } catch (IOException e) {
                    // A parse error is printed, and the list stays empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // failures are ignored
            }
        });
        return view;
    }

    /**
     * Needs fab already bound by ButterKnife.bind in onCreateView.
     */
    private void initUI() {
        if (UserUtil.isAdmin(getContext())) {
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

    /**
     * Does nothing unless a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach keeps onButtonPressed from calling into the old
        // host.
        mListener = null;
    }

    /**
     * Callback a host can implement to receive the URI passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
