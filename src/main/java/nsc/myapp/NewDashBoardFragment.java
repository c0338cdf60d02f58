/*
 * Shows a company dashboard: onCreateView binds the views, starts loading and posts one request
 * for the dashboard, and the response handler fills the screen when the JSON arrives. A good
 * response first puts a banner slider fragment into slider_layout. It then turns each entry of
 * data/dashboard_list, capped at Config.DASH_BOARD_ITEM_SIZE, into a row chosen by its type, and
 * adds it to one column or, on wide screens, alternately to two. The row templates attach click
 * handlers that open product, post detail, promotion or member screens, and for some member roles
 * a delete button. screenWidth is written before the request is sent and read by the response
 * handler.
 */
package nsc.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.DashBoardType;
import nsc.commonbean.myapp.DashboardMapping;
import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MetaPostAction;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.ViewUtil;

public class NewDashBoardFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Display width in pixels, stored in onCreateView before the request is sent, so the response
     * handler picks one column or two with the same threshold that sized the columns.
     */
    private int screenWidth;

    /**
     * Only read by onButtonPressed, which skips the call while it is null; onDetach resets it to
     * null.
     */
    private OnFragmentInteractionListener mListener;

    public NewDashBoardFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.ll_customer_product_one_column)
    LinearLayout oneColumnCustomerProduct;

    @BindView(R.id.customer_two_column_left)
    LinearLayout customerTwoColumnLeft;

    @BindView(R.id.customer_two_column_rigth)
    LinearLayout customerTwoColumnRigth;

    @BindView(R.id.dash_board_layout)
    View dashBoardLayout;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewDashBoardFragment.
     */
    public static NewDashBoardFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields because the framework keeps a
        // fragment's arguments and restores them when it recreates the fragment, where plain field
        // values would be lost.
        NewDashBoardFragment fragment = new NewDashBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing the container still lets the root's layout params be resolved.
        View rootView = inflater.inflate(R.layout.fragment_new_dash_board, container, false);
        // Must run before anything touches the bound fields below; it fills them through
        // NewDashBoardFragment_ViewBinding and fails if any bound id is missing from
        // fragment_new_dash_board.
        ButterKnife.bind(this, rootView);

        setUp(rootView);
        startLoading();

        // Taken from the system display metrics, so this is the full screen width, not the width
        // of the container this fragment sits in.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // At or above the threshold the two columns each get half the width, e.g. 1080 px gives
        // 540 px each, and integer division drops an odd pixel. Below it these widths stay as the
        // layout defines them and only the single column is filled.
        if (screenWidth >= Config.SCREEN_ONE_COLUMN) {
            customerTwoColumnLeft.getLayoutParams().width = screenWidth / 2;
            customerTwoColumnRigth.getLayoutParams().width = screenWidth / 2;
        }

        APIClient apiClient = new APIClient(rootView.getContext());

        RequestParams requestParams = null;
        String apiString = null;

        // A stored system config selects the logged-in endpoint and sends the auth params from
        // RequestUtil; without one the public endpoint is called with null params.
        if (SystemInstance.getInstance().getSystemConfig(getContext()) != null) {
            requestParams = RequestUtil.createAuthenRequest(getContext());
            apiString = "listalllogin";
        } else {
            apiString = "listall";
        }

        // The path is base/dashboard/{endpoint}/{company id}; the error layout is handed to the
        // base handler together with the callbacks below.
        apiClient.post(String
                        .format("%s/dashboard/%s/%s", "https://app-server.example/api", apiString,
                                SystemInstance.getInstance().getCompanyId(getContext())),
                requestParams, new BaseAsyncHttpResponseHandler(getContext(), errorLayout) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The response may arrive after the fragment has left its activity;
                        // returning here keeps the code below from using getContext() or views
                        // that no longer belong to a screen. onFinish still ends the loading
                        // state.
                        if (!isAdded()) {
                            return;
                        }
                        super.onSuccess(statusCode, headers, responseBody);
                        // isSuccess reports the result the base handler worked out in
                        // super.onSuccess, so that call has to come first. On a bad result the
                        // error layout replaces the dashboard and no rows are built.
                        if (!isSuccess()) {
                            errorLayout.setVisibility(View.VISIBLE);
                            dashBoardLayout.setVisibility(View.GONE);
                            return;
                        }

                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            // The bytes are decoded with the platform default charset, which on
                            // Android is UTF-8. The tree is read once and each part is picked out
                            // by JSON pointer and bound to its own type.
                            JsonNode root = objectMapper
                                    .readTree(new String(responseBody));
                            CompanyMapping companyMapping = objectMapper
                                    .readValue(root.at("/data/company_mapping").toString(),
                                            new TypeReference<CompanyMapping>() {
                                            });
                            // The banner is placed before the list is read, so a parse failure in
                            // dashboard_list still leaves the banner on screen.
                            createDashboard(companyMapping);

                            List<DashboardMapping> productContentMappings =
                                    objectMapper.readValue(root.at("/data/dashboard_list").toString(),
                                            new TypeReference<List<DashboardMapping>>() {});

                            // Ends up as the number of rows built: the list size when it is below
                            // Config.DASH_BOARD_ITEM_SIZE, otherwise the cap, so entries past the
                            // cap are dropped.
                            int size = -1;

                            // Narrow screens stack every row in one column; the two branches
                            // differ only in how size is chosen.
                            if (screenWidth < Config.SCREEN_ONE_COLUMN) {

                                if (productContentMappings.size() < Config.DASH_BOARD_ITEM_SIZE) {
                                    size = productContentMappings.size();

                                    for (int i = 0; i < size; i++) {
                                        DashboardMapping dashboardMapping = productContentMappings.get(i);
                                        LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                        oneColumnCustomerProduct.addView(row);
                                    }
                                } else {
                                    size = Config.DASH_BOARD_ITEM_SIZE;
                                    for (int i = 0; i < size; i++) {
                                        DashboardMapping dashboardMapping = productContentMappings.get(i);
                                        LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                        oneColumnCustomerProduct.addView(row);
                                    }
                                }
                            } else {

                                if (productContentMappings.size() < Config.DASH_BOARD_ITEM_SIZE) {
                                    size = productContentMappings.size();
                                    for (int i = 0; i < size; i++) {
                                        DashboardMapping dashboardMapping = productContentMappings.get(i);
                                        // Even indexes go left and odd ones right, so with 5
                                        // entries and a larger cap, rows 0, 2 and 4 land left and
                                        // rows 1 and 3 right, keeping the columns in reading
                                        // order.
                                        if (i % 2 == 0) {
                                            LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                            customerTwoColumnLeft.addView(row);
                                        } else {
                                            LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                            customerTwoColumnRigth.addView(row);
                                        }
                                    }
                                } else {
                                    size = Config.DASH_BOARD_ITEM_SIZE;
                                    for (int i = 0; i < size; i++) {
                                        DashboardMapping dashboardMapping = productContentMappings.get(i);
                                        if (i % 2 == 0) {
                                            LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                            customerTwoColumnLeft.addView(row);
                                        } else {
                                            LinearLayout row = getViewByDashBoardType(dashboardMapping);
                                            customerTwoColumnRigth.addView(row);
                                        }
                                    }
                                }
                            }

                        } catch (IOException e) {
                            // A JSON error is only logged. Rows already added stay, later ones are
                            // not built, and loading still ends below.
                            e.printStackTrace();
                        }

                        stopLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // The dashboard is hidden before super.onFailure runs, so what remains on
                        // screen is whatever the base handler shows for the error.
                        dashBoardLayout.setVisibility(View.GONE);
                        super.onFailure(statusCode, headers, responseBody, error);
                        stopLoading();
                    }

                    @Override
                    public void onFinish() {
                        // The async-http library calls onFinish after onSuccess or onFailure, so
                        // loading also stops when onSuccess returns early.
                        stopLoading();
                    }
                });

        return rootView;
    }


    /**
     * Picks the view template for the dashboard type
     */
    private LinearLayout getViewByDashBoardType(DashboardMapping dashboardMapping) {
        // Each known type id is tested in turn. SPECIAL and OTHER both pass the content mapping,
        // USER passes the user content mapping and PROMOTION the promotion mapping; only the field
        // for the matching type is read.
        if (DashBoardType.SPECIAL.getId() == dashboardMapping.getDashBoardType()) {
            return templateCustomerSpecialProduct(dashboardMapping.getContentMapping());

        } else if (DashBoardType.OTHER.getId() == dashboardMapping.getDashBoardType()) {
            return templateOtherContent(dashboardMapping.getContentMapping());

        } else if (DashBoardType.USER.getId() == dashboardMapping.getDashBoardType()) {
            return templateUserContent(dashboardMapping.getUserContentMapping());
        } else if (DashBoardType.PROMOTION.getId() == dashboardMapping.getDashBoardType()) {
            return templatePromotion(dashboardMapping.getPromotionMapping());
        }

        // Reached when the server sends a type id that matches none of the four known types: an
        // empty row, which shows nothing in its column.
        return new LinearLayout(getContext());
    }

    /**
     * prepare banner
     **/
    private void createDashboard(CompanyMapping companyMapping) {
        ImageSliderFragment fragment = ImageSliderFragment.newInstance(companyMapping);
        // Null when the fragment is not tied to a fragment manager, for example once it is
        // detached; the banner is then skipped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in slider_layout, so a second load shows one
        // banner, not two.
        fragmentTransaction.replace(R.id.slider_layout, fragment);
        // The response can come back after the screen has saved its state, where a plain commit
        // throws. Losing the banner then is harmless: each new view loads the dashboard again.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private LinearLayout templatePromotion(PromotionMapping promotionMapping) {

        // Inflated without a parent, so the row root's layout_ attributes are not applied here;
        // the column it is added to assigns its params on addView. The same holds for every
        // template below.
        LinearLayout newRow =
                (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.dashboard_display_promotion_layout, null);

        // Opens PromotionActivity with no extras, so every promotion row leads to the same screen
        // whatever its content.
        newRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent promotionIntent = new Intent(view.getContext(), PromotionActivity.class);
                startActivity(promotionIntent);
            }
        });

        // A null resource id skips the load and leaves the image view as the layout defines it;
        // otherwise the picture is scaled to the fixed dashboard size before it is shown.
        if (promotionMapping.getResourceId() != null) {
            ImageView imageView =
                    (ImageView) newRow.findViewById(R.id.dashboard_promotion_image);

            String url =
                    ResourceURLUtil.getResource(getContext(),
                            promotionMapping.getResourceId());

            GlideApp.with(getContext()).load(url)
                    .override(Config.IMAGE_DASH_BOARD_WIDTH, Config.IMAGE_DASH_BOARD_HEIGHT)
                    .into(imageView);
        }

        if (promotionMapping.getPosterResourceId() != null) {
            ImageView imageUsername = (ImageView) newRow
                    .findViewById(R.id.user_profile_newsfeed_promotion);
            GlideApp.with(getContext()).load(ResourceURLUtil.getResource(getContext(),
                    promotionMapping.getPosterResourceId()))
                    .into(imageUsername);
        }

        TextView columnHeading = (TextView) newRow.findViewById(R.id.dashboard_promotion_name);
        columnHeading.setText(promotionMapping.getTitle());


        TextView userNameTextView =
                (TextView) newRow.findViewById(R.id.user_name_newsfeed_promotion);

        // Shows "<poster name> : <label>"; string concatenation turns a null name into the text
        // "null".
        userNameTextView
                .setText(promotionMapping.getPosterFullName()
                        + " : " + getContext().getResources()
                        .getString(R.string.dashboard_promotion_adder_label));


        return newRow;
    }

    /**
     * template one product
     */
    private LinearLayout templateCustomerSpecialProduct(ContentMapping contentMapping) {

        LinearLayout newRow =
                (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.dashboard_product_layout, null);

        // The three corner labels go through ViewUtil.disableAll first. Below, at most one of them
        // is made visible: discount first, else suggestion, else new product.
        View[] rlSpecialLabelLayout = {newRow.findViewById(R.id.left_dashboard_suggestion_label),
                newRow.findViewById(R.id.left_dashboard_new_product_label),
                newRow.findViewById(R.id.left_dashboard_discount_label)};

        ViewUtil.disableAll(rlSpecialLabelLayout);

        // goToProductViewPage reads the ContentMapping back from the clicked view's tag, so every
        // view given that listener here (the row, the heading and the no-image block) is tagged
        // with the same mapping.
        newRow.setTag(contentMapping);
        newRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductViewPage(view);
            }
        });

        LinearLayout lefNoImageRecommend = newRow.findViewById(R.id.lef_no_image_recommend);
        lefNoImageRecommend.setVisibility(View.GONE);

        ImageView imageView =
                (ImageView) newRow.findViewById(R.id.left_upload_image);


        View linearLayout = newRow.findViewById(R.id.no_image_ll);

        // A discount price above 0 takes precedence over the dashboard flag. Percent off is
        // ceil((price - discountPrice) * 100 / price): price 199 and discount price 150 give 4900
        // / 199 = 24.62, shown as "25%".
        if (contentMapping.getDiscountPrice() > 0) {

            int discountPercent =
                    (int) Math
                            .ceil((double) ((contentMapping.getPrice() - contentMapping
                                    .getDiscountPrice()) * 100)
                                    / contentMapping.getPrice());

            TextView discountText = newRow.findViewById(R.id.left_dashboard_discount_text);
            discountText.setText(discountPercent + "%");

            View textlabel = newRow.findViewById(R.id.left_dashboard_discount_label);
            textlabel.setVisibility(View.VISIBLE);
        } else {

            // Flag 1 shows the suggestion label and flag 2 the new-product label; any other value
            // shows neither.
            if (contentMapping.getDashboardFlag() == 1) {
                View label = newRow.findViewById(R.id.left_dashboard_suggestion_label);
                label.setVisibility(View.VISIBLE);
            } else if (contentMapping.getDashboardFlag() == 2) {

                View label = newRow.findViewById(R.id.left_dashboard_new_product_label);
                label.setVisibility(View.VISIBLE);
            }
        }

        TextView columnHeading = (TextView) newRow.findViewById(R.id.newfeed_product_name);
        columnHeading.setText(contentMapping.getProductName());
        columnHeading.setTag(contentMapping);
        columnHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductViewPage(view);
            }
        });

        linearLayout.setTag(contentMapping);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductViewPage(view);
            }
        });

        // Exactly one of the picture or the no-image block is made visible, chosen by whether
        // resourceId is set; the progress animation shows while the picture downloads.
        if (contentMapping.getResourceId() != null) {
            imageView.setVisibility(View.VISIBLE);

            String url =
                    ResourceURLUtil.getResource(newRow.getContext(), contentMapping.getResourceId());

            GlideApp.with(newRow.getContext()).load(url)
                    .placeholder(R.drawable.progress_animation)
                    .override(Config.IMAGE_DASH_BOARD_WIDTH, Config.IMAGE_DASH_BOARD_HEIGHT)
                    .into(imageView);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

        if (contentMapping.getPosterResourceId() != null) {
            ImageView imageUsername = (ImageView) newRow
                    .findViewById(R.id.user_profile_newsfeed_product);

            String imageUrl = ResourceURLUtil
                    .getResource(newRow.getContext(), contentMapping.getPosterResourceId());
            GlideApp.with(newRow.getContext()).load(imageUrl)
                    .placeholder(R.drawable.progress_animation)
                    .into(imageUsername);
        }

        return newRow;
    }

    private void goToProductViewPage(View view) {
        Intent productViewIntent = new Intent(view.getContext(), ProductViewActivity.class);
        // The cast needs the clicked view to carry a ContentMapping tag, which the templates that
        // use this method set on each view they wire to it.
        ContentMapping mapping = (ContentMapping) view.getTag();

        productViewIntent.putExtra("form_page", "dashboard");
        // ContentMapping travels inside the intent, so it has to stay Serializable or Parcelable
        // for this putExtra overload to compile; the group id is also sent as its own extra.
        productViewIntent.putExtra("product", mapping);
        productViewIntent.putExtra("group_id", mapping.getGroupId());
        startActivity(productViewIntent);
    }

    private LinearLayout templateOtherContent(ContentMapping contentMapping) {
        LinearLayout newRow =
                (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.dashboard_display_product_content_layout, null);

        // As in the special template, the row, heading and no-image block carry the mapping as
        // their tag because goToProductViewPage reads it back.
        newRow.setTag(contentMapping);
        newRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductViewPage(view);
            }
        });

        ImageView imageUsername = (ImageView) newRow
                .findViewById(R.id.user_profile_newsfeed_product);
        imageUsername.setTag(contentMapping);

        if (contentMapping.getPosterResourceId() != null) {

            GlideApp.with(getContext()).load(ResourceURLUtil.getResource(getContext(),
                    contentMapping.getPosterResourceId()))
                    .override(Config.IMAGE_DASH_BOARD_WIDTH, Config.IMAGE_DASH_BOARD_HEIGHT)
                    .into(imageUsername);
        }

        TextView userNameTextView = (TextView) newRow.findViewById(R.id.user_name_newsfeed_product);
        userNameTextView
                .setText(contentMapping.getPosterFullName() + " : " + getContext().getResources()
                        .getString(R.string.dashboard_adder_label));

        ImageView imageView =
                (ImageView) newRow.findViewById(R.id.dashboard_product_image);

        View linearLayout = newRow.findViewById(R.id.no_image_ll);

        // Without a resourceId the no-image block is shown and made clickable; with one, only the
        // row and the heading open the product.
        if (contentMapping.getResourceId() != null) {
            imageView.setVisibility(View.VISIBLE);

            GlideApp.with(getContext())
                    .load(ResourceURLUtil.getResource(getContext(), contentMapping.getResourceId()))
                    .override(Config.IMAGE_DASH_BOARD_WIDTH, Config.IMAGE_DASH_BOARD_HEIGHT)
                    .into(imageView);

        } else {
            linearLayout.setTag(contentMapping);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToProductViewPage(view);
                }
            });

        }

        TextView columnHeading = (TextView) newRow.findViewById(R.id.dashboard_product_name);
        columnHeading.setText(contentMapping.getProductName());
        columnHeading.setTag(contentMapping);
        columnHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductViewPage(view);
            }
        });

        return newRow;
    }

    private LinearLayout templateUserContent(UserContentMapping userContentMapping) {

        LinearLayout newRow =
                (LinearLayout) LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.dashboard_new_row_layout, null);

        // goToUserContentDetailView reads the post back from this tag; the message text view gets
        // the same tag below when it is the one shown.
        newRow.setTag(userContentMapping);
        newRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToUserContentDetailView(view);
            }
        });

        View imageContent = newRow.findViewById(R.id.dashboard_image_content);
        TextView textView = (TextView) newRow.findViewById(R.id.dashboard_row_message);

        // Both content blocks start hidden, then exactly one is shown: the image block, with the
        // message inside it, when the post has a content resource, otherwise the plain message
        // text.
        imageContent.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        if (userContentMapping.getContentResourceId() != null) {
            imageContent.setVisibility(View.VISIBLE);

            TextView textViewMessage = (TextView) imageContent
                    .findViewById(R.id.dashboard_new_row_message);
            textViewMessage.setText(userContentMapping.getMessage());

            ImageView imageView = (ImageView) imageContent
                    .findViewById(R.id.dashboard_image_view_resource);

            GlideApp.with(getContext()).load(
                    ResourceURLUtil.getResource(getContext(), userContentMapping.getContentResourceId()))
                    .override(Config.IMAGE_DASH_BOARD_WIDTH, Config.IMAGE_DASH_BOARD_HEIGHT)
                    .into(imageView);

        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(userContentMapping.getMessage());
            textView.setTag(userContentMapping);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToUserContentDetailView(view);
                }
            });

        }

        TextView userNameTextView = (TextView) newRow.findViewById(R.id.member_row_username);
        userNameTextView.setText(userContentMapping.getFullUserName());

        ImageView imageUsername = (ImageView) newRow
                .findViewById(R.id.user_profile_member_newfeed);

        if (userContentMapping.getResourceId() != null) {
            GlideApp.with(getContext())
                    .load(ResourceURLUtil.getResource(getContext(), userContentMapping.getResourceId()))
                    .into(imageUsername);
        }
        // The poster's picture opens the poster's page (MemberFragment) with the post as preview.
        imageUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MainActivity.class).putExtra("main_page", "MemberFragment")
                        .putExtra(MemberFragment.memberPreviewKey, userContentMapping));
            }
        });

        TextView likes = newRow
                .findViewById(R.id.user_content_detail_likes_textview);
        TextView comments = newRow
                .findViewById(R.id.user_content_detail_comment_textview);
        TextView share = newRow
                .findViewById(R.id.user_content_detail_share_textview);
        ImageView imgLike = newRow.findViewById(R.id.img_likes);
        ImageView imgComment = newRow.findViewById(R.id.img_comments);
        ImageView imgShare = newRow.findViewById(R.id.img_shares);
        // The like, comment and share counts and icons are handed to MetaPostAction together with
        // the post, and postActivity runs with this fragment's context.
        MetaPostAction metaPostAction =
                new MetaPostAction(userContentMapping, likes, comments, share, imgLike, imgComment,
                        imgShare);
        metaPostAction.postActivity(getContext());

        // Without a stored member mapping the row is returned without wiring the delete button.
        if (SystemInstance.getInstance().getMemberMapping(getContext()) == null) {
            return newRow;
        }

        // The delete button is shown only when the member's role equals Config.ADMIN_USER_ROLE or
        // 1; for every other role it stays as the layout defines it.
        if (Config.ADMIN_USER_ROLE == SystemInstance.getInstance().getMemberMapping(getContext()).getRole()
                || 1 == SystemInstance.getInstance().getMemberMapping(getContext()).getRole()) {
            View imgDel = newRow.findViewById(R.id.img_del_post);
            imgDel.setVisibility(View.VISIBLE);
            imgDel.setTag(userContentMapping);
            imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post comes from the button's tag set above, so the dialog acts on the
                    // post of the row whose button was tapped.
                    final UserContentMapping userContentMapping = (UserContentMapping) v.getTag();

                    APIClient client = new APIClient(v.getContext());

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(R.string.caution);
                    builder.setMessage(R.string.product_caution_message);
                    // Nothing is sent until OK is pressed in the confirmation dialog; Cancel only
                    // closes it.
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // delete the post

                            APIClient client = new APIClient(getContext());
                            RequestParams requestParams = RequestUtil.createAuthenRequest(getContext());

                            // The delete request carries the auth params and goes to
                            // uc/delusercon/{company id}/{post id}; %d needs getId() to return an
                            // integer type, or String.format throws.
                            client.post(String
                                            .format("%s/uc/delusercon/%s/%d", "https://app-server.example/api",
                                                    SystemInstance.getInstance().getCompanyId(getContext()),
                                                    userContentMapping.getId()), requestParams,
                                    new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            // The fragment may be gone by the time the delete
                                            // answers; otherwise MainActivity is started so the
                                            // screen is built again.
                                            if (!isAdded()) {
                                                return;
                                            }
                                            Intent intent =
                                                    new Intent(getContext(), MainActivity.class);
                                            getContext().startActivity(intent);
                                        }

                                        // A failed delete changes nothing on screen and shows no
                                        // message, since this plain handler is not given the error
                                        // layout.
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dont do anything
                        }
                    });

                    builder.show();
                }
            });
        }

        return newRow;
    }

    /**
     * The clicked view's tag must be a UserContentMapping; templateUserContent sets it on the row
     * and on the message text.
     */
    private void goToUserContentDetailView(View view) {
        Intent detailIntent =
                new Intent(view.getContext(), UserContentDetailActivity.class);
        UserContentMapping mapping = (UserContentMapping) view.getTag();

        detailIntent.putExtra("form_page", "dashboard");
        detailIntent.putExtra("user_content_mapping", mapping);
        startActivity(detailIntent);
    }

    /**
     * Forwards the uri to the host only while a listener is set.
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
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
