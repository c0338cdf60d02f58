/*
 * Builds a company dashboard screen from a single server request. When the view is created it
 * shows a loading state and posts for the company's dashboard data; the JSON reply is split into a
 * company record for a banner slider child fragment, a list of product cards, and a mixed list of
 * user post, product and promotion rows. The device's pixel width, compared with
 * Config.SCREEN_ONE_COLUMN, decides whether cards and rows stack in one column or alternate
 * between a left and a right column. The ButterKnife-bound containers are the state that
 * onCreateView sets up and the response callback later fills, so binding has to happen before the
 * request is sent. Every row holds its data item as a view tag, and its click listeners read it
 * back to open product or member screens, or, for admins, to delete a post after confirmation.
 */
package nsc.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.DashboardMapping;
import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MetaPostAction;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.ViewUtil;

@Deprecated
public class DashBoardFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads, so both values survive the fragment
     * being recreated by the framework.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Restored from the arguments bundle in onCreate; they stay null when the fragment was built
     * with the empty constructor.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Left column for product cards in two-column mode; it receives the even-indexed entries (0,
     * 2, 4, ...).
     */
    @BindView(R.id.customer_two_column_left)
    LinearLayout customerTwoColumnLeft;
    /**
     * Right column for product cards in two-column mode; it receives the odd-indexed entries (1,
     * 3, ...).
     */
    @BindView(R.id.customer_two_column_rigth)
    LinearLayout customerTwoColumnRigth;
    /**
     * Single container for every product card when the screen is narrower than the one-column
     * threshold.
     */
    @BindView(R.id.ll_customer_product_one_column)
    LinearLayout oneColumnCustomerProduct;

    /**
     * Whole-device width in pixels, set in onCreateView before the request is posted and read
     * inside the success callback to choose the layout.
     */
    private int screenWidth;

    private LinearLayout recommendLayout;

    /**
     * onButtonPressed forwards only while this is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, so any values must
     * go through newInstance's arguments rather than constructor parameters.
     */
    public DashBoardFragment() {
    }

    /**
     * Stores both strings in the arguments bundle instead of in fields, because the framework
     * keeps arguments across recreation and onCreate copies them back.
     */
    public static DashBoardFragment newInstance(String param1, String param2) {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the plain constructor has no arguments, so both fields are left
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        recommendLayout = view.findViewById(R.id.ll_recommend);
        // Must run before the request below: the success callback adds views to the bound column
        // fields, which are only set once binding is done.
        ButterKnife.bind(this, view);

        // BaseFragment setup and the loading indicator come before the request, so the indicator
        // shows while waiting; both callback outcomes call stopLoading to end it.
        setUp(view);
        startLoading();

        Resources resources = getResources();
        // The system display metrics give the full device width, not the fragment's or window's
        // width, so split-screen or a narrow container still uses the phone's full width.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        APIClient client = new APIClient(view.getContext());
        // The dashboard request is sent on every view creation with no request parameters; the
        // path carries the company id. The callback later touches views bound here; a response
        // that arrives after the fragment has left its activity is dropped.
        client.post(String.format("%s/dashboard/listall/%s", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(getContext())), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) {
                    // Returning early here also skips the stopLoading call at the end of this
                    // method.
                    return;
                }

                // One mapper serves the company record and the product-card lists; the
                // dashboard-list helpers create their own.
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // The whole body is parsed once into a tree, and each section is then picked
                    // out by JSON pointer and mapped to its bean type through its re-serialised
                    // text.
                    JsonNode rootNode = mapper.readTree(new String(responseBody));
                    CompanyMapping companyMapping = mapper.readValue(rootNode.at("/data/company_mapping").toString(), new TypeReference<CompanyMapping>() {
                    });
                    // Runs before any list is parsed, so a malformed content or dashboard list
                    // still leaves the banner in place; an IOException from a list aborts the rest
                    // of the try, and stopLoading still runs after the catch.
                    createDashboard(companyMapping);
                    // Strictly less than: a width equal to Config.SCREEN_ONE_COLUMN takes the
                    // two-column branch.
                    if (screenWidth < Config.SCREEN_ONE_COLUMN) {
                        createOneColumnCustomerProduct(mapper, rootNode);
                        // The dashboard-row container is found in this fragment's own view;
                        // listOneColumn appends straight into it.
                        LinearLayout linearLayout = view.findViewById(R.id.ll_dashboard_product_one_column);
                        String resource = rootNode.at("/data/dashboard_list").toString();
                        listOneColumn(resource, linearLayout);
                    } else {
                        // Two-column branch: product cards alternate between the bound left and
                        // right columns, and dashboard rows alternate inside
                        // ll_dashboard_product_two_column.
                        createTwoColumnCustomerProduct(mapper, rootNode);
                        String resource = rootNode.at("/data/dashboard_list").toString();
                        LinearLayout linearLayout = view.findViewById(R.id.ll_dashboard_product_two_column);
                        listTwoColumn(resource, linearLayout);
                    }
                } catch (IOException e) {
                    // Only Jackson's IOException is caught; any cards or rows already added stay
                    // on screen, and nothing is shown to the user.
                    e.printStackTrace();
                }

                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only ends the loading state; the columns stay empty and no
                // retry is made.
                stopLoading();
            }
        });

        return view;
    }

    /**
     * Maps data/content_mapping to product cards and appends them to the single column in server
     * order; an empty list adds nothing.
     */
    private void createOneColumnCustomerProduct(ObjectMapper mapper,
                                                JsonNode rootNode) throws IOException {

        String contents = rootNode.at("/data/content_mapping").toString();
        List<ContentMapping> contentMappings = mapper.readValue(contents, new TypeReference<List<ContentMapping>>() {
        });

        for (int i = 0; i < contentMappings.size(); i++) {
            LinearLayout linearLayout = templateCustomerProduct(contentMappings.get(i));
            oneColumnCustomerProduct.addView(linearLayout);
        }


    }

    /**
     * Alternates cards by index parity: with 5 entries, indices 0, 2 and 4 go left and 1 and 3 go
     * right, so the left column holds one more when the count is odd.
     */
    private void createTwoColumnCustomerProduct(ObjectMapper mapper,
                                                JsonNode rootNode) throws IOException {

        String contents = rootNode.at("/data/content_mapping").toString();
        List<ContentMapping> contentMappings = mapper.readValue(contents, new TypeReference<List<ContentMapping>>() {
        });

        for (int i = 0; i < contentMappings.size(); i++) {
            LinearLayout linearLayout = templateCustomerProduct(contentMappings.get(i));
            if (i % 2 == 0) {
                customerTwoColumnLeft.addView(linearLayout);
            } else {
                customerTwoColumnRigth.addView(linearLayout);
            }
        }


    }

    /**
     * Inflated with a null parent, so the root's XML layout_* attributes are ignored and addView
     * later gives the card the container's default layout params.
     */
    private LinearLayout templateCustomerProduct(ContentMapping contentMapping) {
        LinearLayout content = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dashboard_product_layout, null);
        // Called before the badge choice below, which then makes at most one of these three labels
        // visible.
        ViewUtil.disableAll(content.findViewById(R.id.left_dashboard_suggestion_label),
                content.findViewById(R.id.left_dashboard_new_product_label),
                content.findViewById(R.id.left_dashboard_discount_label));


        // The no-image placeholder is hidden on every card, whether or not an image id is present.
        LinearLayout leftNoImage = (LinearLayout) content.findViewById(R.id.lef_no_image_recommend);
        leftNoImage.setVisibility(View.GONE);

        ImageView image = (ImageView) content.findViewById(R.id.left_upload_image);
        // Badge priority: a positive discount price wins over the flag; otherwise flag 1 shows the
        // suggestion label, flag 2 the new-product label, and any other flag shows no badge.
        if (contentMapping.getDiscountPrice() > 0) {
            // Percent off, rounded up: price 300 with discountPrice 200 gives (100 * 100) / 300 =
            // 33.33, so the label reads "34%"; price 250 with 200 gives exactly 20, so "20%".
            int percent = (int) Math.ceil((double) ((contentMapping.getPrice() - contentMapping.getDiscountPrice()) * 100) / contentMapping.getPrice());
            TextView textView = (TextView) content.findViewById(R.id.left_dashboard_discount_text);
            textView.setText(percent + "%");
            View linearLayout = content.findViewById(R.id.left_dashboard_discount_label);
            linearLayout.setVisibility(View.VISIBLE);
        } else if (contentMapping.getDashboardFlag() == 1) {
            content.findViewById(R.id.left_dashboard_suggestion_label).setVisibility(View.VISIBLE);
        } else if (contentMapping.getDashboardFlag() == 2) {
            content.findViewById(R.id.left_dashboard_new_product_label).setVisibility(View.VISIBLE);
        }
        TextView productView = (TextView) content.findViewById(R.id.newfeed_product_name);
        productView.setText(contentMapping.getProductName());

        // The mapping rides on the view as a tag, and the click listener reads it back from the
        // clicked view instead of capturing it.
        image.setTag(contentMapping);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The whole mapping goes in as the "product" extra, which requires ContentMapping
                // to be Serializable or Parcelable, and its group id goes in separately as
                // "group_id".
                Intent intent = new Intent(view.getContext(), ProductViewActivity.class);
                ContentMapping contentMapping = (ContentMapping) view.getTag();
                intent.putExtra("product", contentMapping);
                intent.putExtra("group_id", contentMapping.getGroupId());
                startActivity(intent);
            }
        });

        // With no resource id, the image keeps whatever visibility the layout gives it and nothing
        // is loaded.
        if (contentMapping.getResourceId() != null) {
            image.setVisibility(View.VISIBLE);
            String resource = ResourceURLUtil.getResource(content.getContext(), contentMapping.getResourceId());
            // Picasso loads the image asynchronously, showing the animated placeholder until the
            // download completes.
            Picasso.with(content.getContext()).load(resource).placeholder(R.drawable.progress_animation).into(image);
        }

        // The poster's avatar is loaded only when a poster resource id is present.
        if (contentMapping.getPosterResourceId() != null) {
            ImageView posterResourceView = (ImageView) content.findViewById(R.id.user_profile_newsfeed_product);
            String resource = ResourceURLUtil.getResource(content.getContext(), contentMapping.getPosterResourceId());
            Picasso.with(content.getContext()).load(resource).placeholder(R.drawable.progress_animation).into(posterResourceView);
        }
        return content;
    }


    /**
     * Pairs entries into two-half rows: each loop pass consumes up to two items, so 5 entries make
     * 3 rows and the last row hides its right half.
     */
    @Deprecated
    private void getTwoColumnLayout(String content, LinearLayout linearLayout) throws IOException {

        ObjectMapper mapper = new ObjectMapper();
        List<ContentMapping> dashboardMappingList = mapper.readValue(content, new TypeReference<List<ContentMapping>>() {
        });
        Iterator<ContentMapping> dashboardMappingIterator = dashboardMappingList.iterator();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        while (dashboardMappingIterator.hasNext()) {
            LinearLayout content1 = (LinearLayout) layoutInflater.inflate(R.layout.dashboard_recommend_row_linear_layout, null);
            ContentMapping dashboardMapping = dashboardMappingIterator.next();

            // Resets the badge labels on both halves before either half chooses its own badge.
            ViewUtil.disableAll(content1.findViewById(R.id.left_dashboard_suggestion_label),
                    content1.findViewById(R.id.left_dashboard_new_product_label),
                    content1.findViewById(R.id.left_dashboard_discount_label),

                    content1.findViewById(R.id.right_dashboard_suggestion_label),
                    content1.findViewById(R.id.right_dashboard_new_product_label),
                    content1.findViewById(R.id.right_dashboard_discount_label));

            // An entry with no images leaves the left placeholder showing, with no badge, click
            // listener or image load.
            if (dashboardMapping.getNumberOfImage() > 0) {

                LinearLayout leftNoImage = (LinearLayout) content1.findViewById(R.id.lef_no_image_recommend);
                leftNoImage.setVisibility(View.GONE);

                ImageView image = (ImageView) content1.findViewById(R.id.left_upload_image);
                if (dashboardMapping.getDiscountPrice() > 0) {
                    int percent = (int) Math.ceil((double) ((dashboardMapping.getPrice() - dashboardMapping.getDiscountPrice()) * 100) / dashboardMapping.getPrice());
                    TextView textView = (TextView) content1.findViewById(R.id.left_dashboard_discount_text);
                    textView.setText(percent + "%");
                    content1.findViewById(R.id.left_dashboard_discount_label).setVisibility(View.VISIBLE);
                } else if (dashboardMapping.getDashboardFlag() == 1) {
                    content1.findViewById(R.id.left_dashboard_suggestion_label).setVisibility(View.VISIBLE);
                } else if (dashboardMapping.getDashboardFlag() == 2) {
                    content1.findViewById(R.id.left_dashboard_new_product_label).setVisibility(View.VISIBLE);
                }

                image.setTag(dashboardMapping);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), ProductViewActivity.class);
                        ContentMapping contentMapping = (ContentMapping) view.getTag();
                        intent.putExtra("product", contentMapping);
                        intent.putExtra("group_id", contentMapping.getGroupId());
                        startActivity(intent);
                    }
                });

                image.setVisibility(View.VISIBLE);
                String resource = ResourceURLUtil.getResource(content1.getContext(), dashboardMapping.getResourceId());
                Picasso.with(content1.getContext()).load(resource).placeholder(R.drawable.progress_animation).into(image);
            }

            // The second item of a pair is taken inside the same pass, so the outer hasNext check
            // only ever sees the next unpaired entry.
            if (dashboardMappingIterator.hasNext()) {
                dashboardMapping = dashboardMappingIterator.next();

                if (dashboardMapping.getNumberOfImage() > 0) {

                    LinearLayout rightNoImage = (LinearLayout) content1.findViewById(R.id.right_no_image_recommend);
                    rightNoImage.setVisibility(View.GONE);
                    ImageView image = (ImageView) content1.findViewById(R.id.right_upload_image);

                    if (dashboardMapping.getDiscountPrice() > 0) {
                        int percent = (int) Math.ceil((double) ((dashboardMapping.getPrice() - dashboardMapping.getDiscountPrice()) * 100) / dashboardMapping.getPrice());
                        TextView textView = (TextView) content1.findViewById(R.id.right_dashboard_discount_text);
                        textView.setText(percent + "%");
                        content1.findViewById(R.id.right_dashboard_discount_label).setVisibility(View.VISIBLE);
                    } else if (dashboardMapping.getDashboardFlag() == 1) {
                        content1.findViewById(R.id.right_dashboard_suggestion_label).setVisibility(View.VISIBLE);
                    } else if (dashboardMapping.getDashboardFlag() == 2) {
                        content1.findViewById(R.id.right_dashboard_new_product_label).setVisibility(View.VISIBLE);
                    }

                    image.setTag(dashboardMapping);
                    image.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), ProductViewActivity.class);
                            ContentMapping contentMapping = (ContentMapping) view.getTag();
                            intent.putExtra("product", contentMapping);
                            intent.putExtra("group_id", contentMapping.getGroupId());
                            startActivity(intent);

                        }
                    });


                    image.setVisibility(View.VISIBLE);
                    String resource = ResourceURLUtil.getResource(content1.getContext(), dashboardMapping.getResourceId());
                    Picasso.with(content1.getContext()).load(resource).placeholder(R.drawable.progress_animation).into(image);
                }
            } else {
                // Reached when the list length is odd: the last row has no partner, so its whole
                // right half is hidden.
                RelativeLayout relativeLayout = (RelativeLayout) content1.findViewById(R.id.right_recommend_layout);
                relativeLayout.setVisibility(View.GONE);
            }
            // Each row is added only after both of its halves are filled.
            linearLayout.addView(content1);
        }
    }

    /**
     * Maps data/dashboard_list to dashboard entries and alternates the built rows by index parity
     * between the two_column_left and two_column_rigth children of the given container.
     */
    private void listTwoColumn(String content, LinearLayout linearLayout) throws IOException {

        ObjectMapper mapper = new ObjectMapper();
        LayoutInflater mbInflater = LayoutInflater.from(getContext());
        List<DashboardMapping> mbarray = mapper.readValue(content, new TypeReference<List<DashboardMapping>>() {
        });
        // Looked up inside the passed container, so that container must hold both column ids.
        LinearLayout contentLeft = (LinearLayout) linearLayout.findViewById(R.id.two_column_left);
        LinearLayout contentRight = (LinearLayout) linearLayout.findViewById(R.id.two_column_rigth);
        if (mbarray.size() > 0) {
            for (int i = 0; i < mbarray.size(); i++) {
                LinearLayout linearLayout1 = createTemplateViewContent(mbarray.get(i));
                if (i % 2 == 0) {
                    contentLeft.addView(linearLayout1);
                } else {
                    contentRight.addView(linearLayout1);
                }

            }
        }
    }

    /**
     * Same parsing as the two-column version, but every row is appended to the given container in
     * server order.
     */
    private void listOneColumn(String content, LinearLayout linearLayout) throws IOException {

        ObjectMapper mapper = new ObjectMapper();
        LayoutInflater mbInflater = LayoutInflater.from(getContext());
        List<DashboardMapping> mbarray = mapper.readValue(content, new TypeReference<List<DashboardMapping>>() {
        });
        if (mbarray.size() > 0) {
            for (int i = 0; i < mbarray.size(); i++) {
                LinearLayout linearLayout1 = createTemplateViewContent(mbarray.get(i));
                linearLayout.addView(linearLayout1);
            }
        }
    }

    /**
     * Picks a row layout by dashboard type: 1 is user content, 2 is a product, 3 is a promotion.
     * Any other type returns an empty row, which shows nothing in its column.
     */
    private LinearLayout createTemplateViewContent(DashboardMapping dashboardMapping) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        if (dashboardMapping.getDashBoardType() == 1) {
            // display user content
            UserContentMapping userContentMapping = dashboardMapping.getUserContentMapping();

            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.dashboard_new_row_layout, null);
            View dashboardImageContent = linearLayout.findViewById(R.id.dashboard_image_content);
            TextView newUploadTextview = (TextView) linearLayout.findViewById(R.id.dashboard_row_message);

            // Both message areas start hidden, then exactly one is shown: the image block with its
            // caption when the post has a content image, or the plain text view otherwise.
            dashboardImageContent.setVisibility(View.GONE);
            newUploadTextview.setVisibility(View.GONE);

            if (userContentMapping.getContentResourceId() != null) {

                dashboardImageContent.setVisibility(View.VISIBLE);
                TextView newRowMessage = (TextView) dashboardImageContent.findViewById(R.id.dashboard_new_row_message);
                newRowMessage.setText(userContentMapping.getMessage());
                ImageView imageView = (ImageView) dashboardImageContent.findViewById(R.id.dashboard_image_view_resource);

                String filename = ResourceURLUtil.getResource(getContext(), userContentMapping.getContentResourceId());
                // Glide loads the post image asynchronously into the row.
                Glide.with(getContext()).load(filename).into(imageView);
            } else {
                newUploadTextview.setVisibility(View.VISIBLE);
                newUploadTextview.setText(userContentMapping.getMessage());
            }

            TextView userNameTextview = (TextView) linearLayout.findViewById(R.id.member_row_username);
            userNameTextview.setText(userContentMapping.getFullUserName());
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.user_profile_member_newfeed);
            // The avatar image is loaded only when a profile resource id exists, but the click
            // listener below is attached either way.
            if (userContentMapping.getResourceId() != null) {
                String filename = ResourceURLUtil.getResource(getContext(), userContentMapping.getResourceId());
                Glide.with(getContext()).load(filename).into(imageView);
            }

            // Tapping the avatar opens MemberActivity for the post's author, passing the user id
            // under memberPreviewKey.
            imageView.setTag(userContentMapping);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserContentMapping userContentMapping = (UserContentMapping) view.getTag();
                    Intent intent = new Intent(view.getContext(), MemberActivity.class);
                    intent.putExtra(MemberActivity.memberPreviewKey, userContentMapping.getUserId());
                    startActivity(intent);
                }
            });

            // Hands the row's like, comment and share text and icon views to MetaPostAction
            // together with this post, then calls postActivity with the current context.
            new MetaPostAction(userContentMapping,
                    (TextView) linearLayout.findViewById(R.id.user_content_detail_likes_textview),
                    (TextView) linearLayout.findViewById(R.id.user_content_detail_comment_textview),
                    (TextView) linearLayout.findViewById(R.id.user_content_detail_share_textview),
                    (ImageView) linearLayout.findViewById(R.id.img_likes),
                    (ImageView) linearLayout.findViewById(R.id.img_comments),
                    (ImageView) linearLayout.findViewById(R.id.img_shares)).postActivity(getContext());

            // The null check must come first: with no stored member mapping, the short-circuit
            // skips getRole, which would otherwise be called on null.
            if (SystemInstance.getInstance().getMemberMapping(getContext()) != null && Config.ADMIN_USER_ROLE == SystemInstance.getInstance().getMemberMapping(getContext()).getRole()) {
                // members with role 2 may delete user content
                View delImg = linearLayout.findViewById(R.id.img_del_post);
                delImg.setVisibility(View.VISIBLE);
                // The post travels as the tag so the click handler deletes the row it was tapped
                // on.
                delImg.setTag(userContentMapping);
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("test", "dddd...");
                        final UserContentMapping userContentMapping = (UserContentMapping) view.getTag();
                        APIClient apiClient = new APIClient(view.getContext());
                        // Deletion waits for confirmation; only the positive button sends the
                        // request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle(R.string.caution);
                        builder.setMessage(R.string.product_group_caution_message);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                APIClient apiClient = new APIClient(DashBoardFragment.this.getContext());
                                // The delete request carries the authentication parameters built
                                // by RequestUtil, unlike the dashboard request, which sends none.
                                RequestParams requestParams = RequestUtil.createAuthenRequest(DashBoardFragment.this.getContext());
                                // The path is company id then post id; the %d conversion needs
                                // getId to be an integral type, or String.format throws at run
                                // time.
                                apiClient.post(String.format("%s/uc/delusercon/%s/%d", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(getContext()), userContentMapping.getId()), requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        // Skips navigation if the fragment left its activity while
                                        // the delete request was in flight.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // The screen is refreshed by starting MainActivity with a
                                        // plain intent, rather than by removing this row in place.
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        getContext().startActivity(intent);
                                    }

                                    // A failed delete does nothing: the row stays and the user is
                                    // not told.
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing but close the dialog
                            }
                        });

                        AlertDialog dialog = builder.show();
                    }
                });
            }


            return linearLayout;

        } else if (dashboardMapping.getDashBoardType() == 2) {
            // display product
            ContentMapping mapping = dashboardMapping.getContentMapping();
            // Product row: the poster's avatar, a "name : label" line and the product name; unlike
            // the product cards, this row has no link to the product view.
            LinearLayout relativeLayout = (LinearLayout) layoutInflater.inflate(R.layout.dashboard_display_product_content_layout, null);
            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.user_profile_newsfeed_product);
            // The tag is set before the resource check, so the click handler always finds the
            // mapping even when no avatar is loaded.
            imageView.setTag(mapping);
            if (mapping.getPosterResourceId() != null) {
                String filename = ResourceURLUtil.getResource(getContext(), mapping.getPosterResourceId());
                Glide.with(getContext()).load(filename).into(imageView);
            }

            // Tapping the avatar opens the poster's member screen using the poster's user id.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentMapping contentMapping = (ContentMapping) view.getTag();
                    Intent intent = new Intent(view.getContext(), MemberActivity.class);
                    intent.putExtra(MemberActivity.memberPreviewKey, contentMapping.getPosterUserId());
                    startActivity(intent);

                }
            });

            TextView userNameTextview = (TextView) relativeLayout.findViewById(R.id.user_name_newsfeed_product);
            // Joins the poster's name and a localized label with " : ", for example "name :
            // label".
            userNameTextview.setText(mapping.getPosterFullName() + " : " + getContext().getResources().getString(R.string.dashboard_adder_label));
            TextView productTextView = (TextView) relativeLayout.findViewById(R.id.dashboard_product_name);
            productTextView.setText(mapping.getProductName());

            return relativeLayout;
        } else if (dashboardMapping.getDashBoardType() == 3) {
            // display promotion
            PromotionMapping promotionMapping = dashboardMapping.getPromotionMapping();
            // Promotion row: the banner image and poster avatar load only when their ids exist,
            // and this branch attaches no click listeners.
            LinearLayout relativeLayout = (LinearLayout) layoutInflater.inflate(R.layout.dashboard_display_promotion_layout, null);

            if (promotionMapping.getResourceId() != null) {
                ImageView resourceImageView = (ImageView) relativeLayout.findViewById(R.id.dashboard_promotion_image);
                String filename = ResourceURLUtil.getResource(getContext(), promotionMapping.getResourceId());
                Glide.with(getContext()).load(filename).into(resourceImageView);
            }

            if (promotionMapping.getPosterResourceId() != null) {
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.user_profile_newsfeed_promotion);
                String filename = ResourceURLUtil.getResource(getContext(), promotionMapping.getPosterResourceId());
                Glide.with(getContext()).load(filename).into(imageView);
            }

            TextView titleTextView = (TextView) relativeLayout.findViewById(R.id.dashboard_promotion_name);
            titleTextView.setText(promotionMapping.getTitle());

            TextView userNameTextview = (TextView) relativeLayout.findViewById(R.id.user_name_newsfeed_promotion);
            userNameTextview.setText(promotionMapping.getPosterFullName() + " : " + getContext().getResources().getString(R.string.dashboard_promotion_adder_label));

            return relativeLayout;
        }
        // Unknown types still return a row, so in two columns they keep their parity slot: types
        // [1, 9, 2] put the post left, an empty row right, and the product left again.
        return new LinearLayout(getContext());
    }

    /**
     * Maps a JSON list of user posts to rows appended to the given container; an empty list adds
     * nothing, not even the header.
     */
    private void newContentGen(ObjectMapper mapper, String content, String message, LayoutInflater mInflater, LinearLayout linearLayout) throws IOException {
        final List<UserContentMapping> newContentList = mapper.readValue(content, new TypeReference<List<UserContentMapping>>() {
        });
        if (newContentList.size() > 0) {

            // The header row is added only when a message is given and the list is non-empty, so
            // it is never shown above zero rows.
            if (message != null) {
                LinearLayout newContentHeader = (LinearLayout) mInflater.inflate(R.layout.dashboard_new_header_layout, null);
                TextView newHeaderMessage = (TextView) newContentHeader.findViewById(R.id.dashboard_new_header_message);
                newHeaderMessage.setText(message);
                linearLayout.addView(newContentHeader);
            }

            LinearLayout newContentRow;
            for (UserContentMapping userContentMapping : newContentList) {
                // A fresh row is inflated for each post, so no views are shared between rows.
                newContentRow = (LinearLayout) mInflater.inflate(R.layout.dashboard_new_row_layout, null);
                View dashboardImageContent = newContentRow.findViewById(R.id.dashboard_image_content);
                TextView newUploadTextview = (TextView) newContentRow.findViewById(R.id.dashboard_row_message);

                // Same either/or message display as in createTemplateViewContent: the image block
                // with caption, or the plain text line.
                dashboardImageContent.setVisibility(View.GONE);
                newUploadTextview.setVisibility(View.GONE);

                if (userContentMapping.getContentResourceId() != null) {

                    dashboardImageContent.setVisibility(View.VISIBLE);
                    TextView newRowMessage = (TextView) dashboardImageContent.findViewById(R.id.dashboard_new_row_message);
                    newRowMessage.setText(userContentMapping.getMessage());
                    ImageView imageView = (ImageView) dashboardImageContent.findViewById(R.id.dashboard_image_view_resource);

                    String filename = ResourceURLUtil.getResource(getContext(), userContentMapping.getContentResourceId());
                    Picasso.with(getContext()).load(filename).into(imageView);
                } else {
                    newUploadTextview.setVisibility(View.VISIBLE);
                    newUploadTextview.setText(userContentMapping.getMessage());
                }

                TextView userNameTextview = (TextView) newContentRow.findViewById(R.id.member_row_username);
                userNameTextview.setText(userContentMapping.getFullUserName());

                // Only the avatar image is set here; unlike createTemplateViewContent, these rows
                // get no member click listener and no delete icon.
                if (userContentMapping.getResourceId() != null) {
                    ImageView imageView = (ImageView) newContentRow.findViewById(R.id.user_profile_member_newfeed);
                    String filename = ResourceURLUtil.getResource(getContext(), userContentMapping.getResourceId());
                    Picasso.with(getContext()).load(filename).into(imageView);
                }

                new MetaPostAction(userContentMapping,
                        (TextView) newContentRow.findViewById(R.id.user_content_detail_likes_textview),
                        (TextView) newContentRow.findViewById(R.id.user_content_detail_comment_textview),
                        (TextView) newContentRow.findViewById(R.id.user_content_detail_share_textview),
                        (ImageView) newContentRow.findViewById(R.id.img_likes),
                        (ImageView) newContentRow.findViewById(R.id.img_comments),
                        (ImageView) newContentRow.findViewById(R.id.img_shares)).postActivity(getContext());

                // Rows are appended in list order, after the optional header.
                linearLayout.addView(newContentRow);
            }
        }
    }

    /**
     * Puts an ImageSliderFragment built from the company record into slider_layout; replace,
     * rather than add, keeps a second view creation from stacking another slider.
     */
    private void createDashboard(CompanyMapping companyMapping) {

        ImageSliderFragment fragment = ImageSliderFragment.newInstance(companyMapping);
        // getFragmentManager is the manager that holds this fragment, not its child manager, so
        // slider_layout is resolved in the host's view hierarchy; it is null once the fragment is
        // no longer associated, and the banner is then skipped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.slider_layout, fragment);
        // The response can come back after the screen has gone to the background and saved its
        // state, where a plain commit throws. Losing the banner then is harmless: each new view
        // loads the dashboard again.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Forwards the uri only while a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Only calls through to the superclass; mListener is not assigned here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps a detached fragment from calling into, or holding
        // on to, its former host.
        mListener = null;
    }

    /**
     * Callback for interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
