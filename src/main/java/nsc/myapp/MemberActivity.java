/*
 * Shows a member profile screen in one of two modes: the signed-in user's own profile, with
 * controls for posting and adding images, or another member's profile in a read-only preview.
 * onCreate binds the views and builds the list adapters, then reads the intent extras to pick the
 * mode and calls memberProcess or previewProcess. Both of those end in callAPI, which posts to the
 * usercontent endpoint and fills the profile fields, posts, image grid, followers and like count
 * from one JSON reply. Posts are laid out by addViewToLayout, one row per post built by
 * getTemplateView. userContentList, apiMapping, ownerResourceId and dataFollower are filled by
 * callAPI and read later by click handlers.
 */
package nsc.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nsc.commonbean.myapp.FollowerUserMapping;
import nsc.commonbean.myapp.IdAndNameMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.commonbean.myapp.usercontent.UserProfileMapping;
import nsc.myapp.adapter.FollowerAdapter;
import nsc.myapp.adapter.MemberAdapter;
import nsc.myapp.adapter.MemberResourceAdapter;
import nsc.myapp.bean.EditProfileAfterTakeImage;
import nsc.myapp.bean.MemberTakeImageAfterProcess;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.bean.UserContentResourceAfterTakeImge;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MetaPostAction;
import nsc.myapp.ui.UIUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

/**
 * setUp, createHeader, startLoading, stopLoading and backButton are called without qualification
 * and are not declared here, so they are inherited from BaseActivity or its ancestors.
 */
public class MemberActivity extends BaseActivity {
    
    /**
     * The left and right containers are used only when screenWidth is at least
     * Config.SCREEN_ONE_COLUMN; on narrower screens posts go into oneColumn instead.
     */
    @BindView(R.id.two_column_left)
    LinearLayout leftColumn;
    @BindView(R.id.two_column_rigth)
    LinearLayout rightColumn;
    @BindView(R.id.one_column_content)
    LinearLayout oneColumn;
    @BindView(R.id.main_member_scrollview)
    ScrollView mainScrollView;
    
    @BindView(R.id.layout_post_message_owner)
    RelativeLayout layoutPostMessageOwnerApp;
    @BindView(R.id.edit_profile_view)
    LinearLayout editProfileView;
    @BindView(R.id.fab)
    com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    
    EditText postMessage;
    
    @BindView(R.id.edit_profile_btn)
    ImageView editProfileBtn;
    @BindView(R.id.member_image_grid)
    GridView memberImageGrid;
    @BindView(R.id.following_btn)
    Button followingButton;
    @BindView(R.id.list_content_btn)
    ImageView listContent;
    @BindView(R.id.image_view_member)
    ImageView imgViewProfile;
    @BindView(R.id.following_count)
    TextView followingCount;
    @BindView(R.id.list_following)
    ImageView listFollowing;
    @BindView(R.id.like_content_btn)
    ImageView likeContentBtn;
    @BindView(R.id.like_content_count)
    TextView likeContentCount;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    
    /**
     * Intent extra key carrying the id of the member to show; onCreate compares it with the
     * signed-in user's id to choose owner or preview mode.
     */
    public static String memberPreviewKey = "member_preview";
    /**
     * Format template whose first %s is the action ("list", "visit_user" or "create") and whose
     * second %s is the company id.
     */
    final static String memberArticleAPIActionJSON = "/usercontent/%s/%s";
    /**
     * Static, so a bitmap set here is still available to a later instance of this activity;
     * onCreate shows it only when the extras also carry update_image_key set to true.
     */
    public static Bitmap takePictureResult;
    @BindView(R.id.user_content_takeimage)
    Button userContentTakeImage;
    
    TextView smallName;
    TextView fullName;
    TextView profileTitle;
    TextView postNumber;
    Button sendMessageButton;
    /**
     * Both arrays are assigned in onCreate after ButterKnife.bind, because the bound views they
     * hold are null before that call.
     */
    View[] layoutPreview;
    View[] layoutMember;
    /**
     * Its adapter's backing list, dataNewFeed, is emptied by cleanData at the start of every
     * callAPI.
     */
    ExpandableHeightListView memberView; //newfeed view
    ListView followerView;
    
    private FollowerAdapter adapterFollower;
    private List<FollowerUserMapping> dataFollower;
    /**
     * Appended to from /data/resource on each successful load; cleanData does not empty it.
     */
    private List<IdAndNameMapping> memberResourceData;
    private MemberResourceAdapter memberResourceAdapter;
    
    /**
     * Replaced with the /data/content list on each successful load and stays null until then; a
     * newly created post is inserted at index 0.
     */
    private List<UserContentMapping> userContentList;
    
    /**
     * Set near the end of onCreate from the system display metrics, and read by addViewToLayout to
     * choose between one and two columns.
     */
    private int screenWidth;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_member);
        createHeader();
        // Binding must come after setContentView, because ButterKnife looks the annotated views up
        // in the layout that is already set.
        ButterKnife.bind(this);
        
        // Built before the extras are read, so host already exists when the "gallery" extra
        // selects tab 1.
        createTabHost();
        startLoading();
        
        // buildForm creates the lists that callAPI later clears and fills, so it must run before
        // memberProcess or previewProcess.
        buildForm();
        
        layoutPreview = new View[]{followingButton};
        layoutMember = new View[]{layoutPostMessageOwnerApp, fab, editProfileView};
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The stored bitmap is shown only when both hold: a bitmap is present and the extras
            // flag is true.
            if (takePictureResult != null && bundle.getBoolean(TakePictureResultActivity.update_image_key)) {
                imgViewProfile.setImageBitmap(takePictureResult);
            }
            // Bundle.getInt returns 0 when the key is absent, so a bundle without member_preview
            // compares 0 with the signed-in user's id.
            visitorUserId = bundle.getInt(memberPreviewKey);
            // For example, member_preview 42 with signed-in user 42 gives owner mode;
            // member_preview 17 gives preview mode for user 17.
            if (visitorUserId == SystemInstance.getInstance().getSystemConfig(this).getMobileMemberMapping().getUserId()) {
                isOwnerApp = true;
            } else {
                isOwnerApp = false;
            }
            
            // A "gallery" value of "yes" opens the photo tab and forces owner mode, whatever id
            // was passed.
            if ("yes".equals(bundle.getString("gallery"))) {
                host.setCurrentTab(1);
                isOwnerApp = true;
            }
        }

        // With no extras at all, isOwnerApp keeps its default of true, so the screen opens the
        // signed-in user's own profile.
        if (!isOwnerApp) {
            previewProcess(this);
        } else {
            memberProcess(this);
        }
        
        listFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), ListUserFollowingActivity.class);
                // Passes the followers loaded by callAPI; before the reply arrives the list is
                // empty.
                i.putExtra("data", (Serializable) dataFollower);
                startActivity(i);
            }
        });
        
        getResources();
        // Resources.getSystem() gives the whole display's metrics. For example, a 1080-pixel-wide
        // display at or above the threshold gets two 540-pixel columns.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (screenWidth >= Config.SCREEN_ONE_COLUMN) {
            leftColumn.getLayoutParams().width = screenWidth / 2;
            rightColumn.getLayoutParams().width = screenWidth / 2;
        }
    }
    
    /**
     * Looks up the views that ButterKnife does not bind and creates three adapters. Each adapter
     * keeps the same list object that callAPI later clears or fills.
     */
    private void buildForm() {
        smallName = (TextView) findViewById(R.id.small_name);
        fullName = (TextView) findViewById(R.id.main_name);
        profileTitle = (TextView) findViewById(R.id.profile_title);
        postNumber = (TextView) findViewById(R.id.post_count);
        sendMessageButton = (Button) findViewById(R.id.btn_send_message);
        
        postMessage = (EditText) findViewById(R.id.txt_send_message);
        memberView = (ExpandableHeightListView) findViewById(R.id.memberView);
        dataNewFeed = new ArrayList<>();
        adapterNewFeed = new MemberAdapter(this, dataNewFeed);
        memberView.setAdapter(adapterNewFeed);
        // Expanded mode makes the list take its full content height, so it can sit inside
        // mainScrollView.
        memberView.setExpanded(true);
        
        followerView = (ListView) findViewById(R.id.followerListView);
        dataFollower = new ArrayList<>();
        adapterFollower = new FollowerAdapter(this, dataFollower);
        followerView.setAdapter(adapterFollower);
        
        memberResourceData = new ArrayList<>();
        memberResourceAdapter = new MemberResourceAdapter(this, memberResourceData);
        memberImageGrid.setAdapter(memberResourceAdapter);
    }
    
    /**
     * Shows the owner controls, loads the signed-in user's profile with action "list" and -1 (no
     * visit_user_id is sent), and wires the owner-only click handlers.
     */
    private void memberProcess(final Context context) {
        memberUILoad();
        callAPI(context, "list", -1);
        
        userContentTakeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens TakePictureActivity with a TakeImagePasser whose after-process object is
                // UserContentResourceAfterTakeImge. The fab and profile-image handlers below
                // follow the same pattern with different passer settings.
                Intent i = new Intent(view.getContext(), TakePictureActivity.class);
                TakeImagePasser takeImagePasser = new TakeImagePasser();
                takeImagePasser.setFreeCropImage(true);
                takeImagePasser.setForwardClass(MainActivity.class);
                takeImagePasser.setInstancePage(MemberFragment.class);
                takeImagePasser.setShowTitle(true);
                takeImagePasser.setParamName1("main_page");
                takeImagePasser.setParamValue1("MemberFragment");
                takeImagePasser.setAfterTakeImageProcess(new UserContentResourceAfterTakeImge());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);
                startActivity(i);
            }
        });
        
        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra is a String, so the int user id is concatenated onto an empty string.
                String userId = "" + SystemInstance.getInstance().getSystemConfig(view.getContext()).getMobileMemberMapping().getUserId();
                Intent i = new Intent(view.getContext(), ListContentActivity.class);
                i.putExtra("user_id", userId);
                startActivity(i);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), TakePictureActivity.class);
                TakeImagePasser takeImagePasser = new TakeImagePasser();
                // Id, x, y and forward settings match the profile-image handler below; only the
                // instance page and the after-process object differ.
                takeImagePasser.setId(0);
                takeImagePasser.setX(7);
                takeImagePasser.setY(7);
                takeImagePasser.setForwardClass(MainActivity.class);
                takeImagePasser.setInstancePage(MemberActivity.class);
                takeImagePasser.setParamName1("main_page");
                takeImagePasser.setParamValue1("MemberFragment");
                takeImagePasser.setAfterTakeImageProcess(new MemberTakeImageAfterProcess());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);
                startActivity(i);
            }
        });
        editProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), MemberDetailActivity.class);
                // apiMapping is null until callAPI has parsed /data/profile, and after that it
                // holds the profile that was loaded last.
                i.putExtra("mapping", apiMapping);
                startActivity(i);
            }
        });
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), TakePictureActivity.class);
                TakeImagePasser takeImagePasser = new TakeImagePasser();
                takeImagePasser.setId(0);
                takeImagePasser.setX(7);
                takeImagePasser.setY(7);
                takeImagePasser.setForwardClass(MainActivity.class);
                takeImagePasser.setInstancePage(MemberFragment.class);
                takeImagePasser.setParamName1("main_page");
                takeImagePasser.setParamValue1("MemberFragment");
                takeImagePasser.setAfterTakeImageProcess(new EditProfileAfterTakeImage());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);
                startActivity(i);
            }
        });
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the typed text as "message" to the "create" action. On success, the
                // reply's /data object is read back as the new post and the post layout is
                // rebuilt.
                APIClient apiClient = new APIClient(view.getContext());
                MemberActivity.this.startLoading();
                RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                requestParams.add("message", postMessage.getText().toString());
                apiClient.post(
                        String.format("https://app.example/api" + memberArticleAPIActionJSON, "create", SystemInstance.getInstance().getCompanyId(getApplicationContext())),
                        requestParams,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                ObjectMapper objectMapper = new ObjectMapper();
                                try {
                                    JsonNode rootNode = objectMapper.readTree(new String(responseBody));
                                    UserContentMapping createdPost = objectMapper.readValue(rootNode.at("/data").toString(), UserContentMapping.class);
                                    // Inserting at index 0 puts the new post first in the rebuilt
                                    // layout.
                                    userContentList.add(0, createdPost);
                                    addViewToLayout(true);
                                    // The input is cleared only after the reply parses. If parsing
                                    // throws, the text stays and the failure is shown.
                                    postMessage.setText(null);
                                    MemberActivity.this.stopLoading();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A parse error is passed to onFailure so that the loading
                                    // indicator stops and the error toast appears.
                                    onFailure(statusCode, headers, responseBody, e);
                                }
                            }
                            
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                MemberActivity.this.stopLoading();
                                Toast.makeText(MemberActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                
            }
        });
        
    }
    
    private void previewUILoad() {
        // Hides both groups and shows neither, so followingButton and the owner controls are all
        // hidden for visitors.
        UIUtil.hiddenAllView(layoutPreview);
        UIUtil.hiddenAllView(layoutMember);
    }
    
    private void memberUILoad() {
        UIUtil.hiddenAllView(layoutPreview);
        UIUtil.hiddenAllView(layoutMember);
        // Hiding both groups and then showing the member group leaves only the owner controls
        // visible.
        UIUtil.showAllView(layoutMember);
    }
    
    /**
     * Defaults to true, so without a matching intent the owner view is used.
     */
    private boolean isOwnerApp = true;
    /**
     * -1 is the value callAPI treats as "own profile"; any other value is sent as visit_user_id.
     */
    private int visitorUserId = -1;
    
    /**
     * Hides the owner controls and loads another member's profile with action "visit_user",
     * sending visitorUserId as visit_user_id.
     */
    private void previewProcess(final Context context) {
        previewUILoad();
        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), ListContentActivity.class);
                // Uses the visited member's id instead of the signed-in user's.
                i.putExtra("user_id", "" + visitorUserId);
                startActivity(i);
            }
        });
        callAPI(context, "visit_user", visitorUserId);
    }
    
    private List<UserContentMapping> dataNewFeed;
    private MemberAdapter adapterNewFeed;
    private TabHost host;
    
    /**
     * Empties the news-feed and follower lists before each load, so repeated loads do not stack
     * their entries.
     */
    private void cleanData() {
        dataNewFeed.clear();
        dataFollower.clear();
    }
    
    private void callAPI(Context context, String action, final int visitUserId) {
        cleanData();
        APIClient apiClient = new APIClient(context);
        RequestParams requestParams = RequestUtil.createAuthenRequest(context);
        // -1 means the signed-in user's own profile and no visit_user_id parameter is added.
        if (visitUserId != -1) {
            requestParams.put("visit_user_id", visitUserId);
        }
        apiClient.post(String.format("https://app.example/api" + memberArticleAPIActionJSON, action, SystemInstance.getInstance().getCompanyId(context)), requestParams, new BaseAsyncHttpResponseHandler(context, errorLayout) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // isSuccess, inherited from BaseAsyncHttpResponseHandler, is checked only after
                // the base onSuccess has handled the reply.
                super.onSuccess(statusCode, headers, responseBody);
                
                if (!isSuccess()) {
                    // On an unsuccessful reply the content is replaced by the error layout;
                    // onFinish still stops the loading indicator.
                    errorLayout.setVisibility(View.VISIBLE);
                    mainScrollView.setVisibility(View.GONE);
                } else {
                    try {
                        
                        ObjectMapper objectMapper = new ObjectMapper();
                        JsonNode jsonNode = objectMapper.readTree(new String(responseBody));
                        
                        // Each section is read from its own JSON pointer under /data. An
                        // IOException from any step skips all the steps after it, but stopLoading
                        // still runs after the catch.
                        userContentList = objectMapper.readValue(jsonNode.at("/data/content").toString(), new TypeReference<List<UserContentMapping>>() {
                        });
                        addViewToLayout(true);
                        apiMapping = objectMapper.readValue(jsonNode.at("/data/profile").toString(), new TypeReference<UserProfileMapping>() {
                        });
                        smallName.setText(apiMapping.getUserName());
                        fullName.setText(apiMapping.getFullName());
                        profileTitle.setText(apiMapping.getProfileTitle());
                        postNumber.setText("" + apiMapping.getContentCount());
                        List<IdAndNameMapping> resourceList = objectMapper.readValue(jsonNode.at("/data/resource").toString(), new TypeReference<List<IdAndNameMapping>>() {
                        });
                        memberResourceData.addAll(resourceList);
                        memberResourceAdapter.notifyDataSetChanged();
                        dataFollower.addAll(objectMapper.readValue(jsonNode.at("/data/follower").toString(), new TypeReference<List<FollowerUserMapping>>() {
                        }));
                        // Shows the number of entries in the follower list just read from
                        // /data/follower.
                        followingCount.setText("" + dataFollower.size());
                        
                        // The like count is the size of the liked-content list, so a missing list
                        // shows as 0.
                        int userContentCount = jsonNode.at("/data/user_like_content").size();
                        likeContentCount.setText("" + userContentCount);
                        likeContentBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(view.getContext(), ListLikeContentActivity.class);
                                // -1 means this is the user's own profile, so the id comes from
                                // the signed-in member mapping; otherwise the visited id is
                                // passed.
                                if (visitUserId == -1) {
                                    i.putExtra("member_id", SystemInstance.getInstance().getMemberMapping(getApplicationContext()).getUserId());
                                } else {
                                    i.putExtra("member_id", visitUserId);
                                }
                                startActivity(i);
                            }
                        });
                        
                        // A JSON null here gives a null String, and the profile image is then left
                        // unchanged. Otherwise the image is loaded through the no-cache URL.
                        String userResourceId = objectMapper.readValue(jsonNode.at("/data/user_resource_id").toString(), String.class);
                        if (userResourceId != null) {
                            Picasso.with(getApplicationContext())
                                    .load(ResourceURLUtil.getResourceNoCache(getApplicationContext(), userResourceId))
                                    .placeholder(R.drawable.progress_animation)
                                    .into(imgViewProfile);
                            // Kept so that getTemplateView can use it as the avatar on owner rows
                            // whose post has no resource id of its own.
                            ownerResourceId = userResourceId;
                        }
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing succeeded, so the indicator always stops after a
                    // successful reply.
                    MemberActivity.this.stopLoading();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Hides the content before the base handler does its own failure handling.
                mainScrollView.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseBody, error);
                MemberActivity.this.stopLoading();
            }
            
            @Override
            public void onFinish() {
                // Called when the request ends with either outcome, so the loading indicator stops
                // in every case.
                MemberActivity.this.stopLoading();
            }
        });
    }
    private UserProfileMapping apiMapping;
    
    /**
     * Empties all three containers and adds one row per post. For example, five posts on a wide
     * screen go to the left column at indexes 0, 2 and 4 and to the right at 1 and 3; on a narrow
     * screen all five go into oneColumn in order.
     */
    private void addViewToLayout(boolean isOwner) {
        oneColumn.removeAllViews();
        leftColumn.removeAllViews();
        rightColumn.removeAllViews();
        for (int i = 0; i < userContentList.size(); i++) {
            UserContentMapping mapping = userContentList.get(i);
            View view;
            if (isOwner) {
                // Owner rows differ from other rows only in the fallback avatar chosen in
                // getTemplateView.
                view = getOwnerView(mapping);
            } else {
                view = getView(mapping);
            }
            if (screenWidth < Config.SCREEN_ONE_COLUMN) {
                oneColumn.addView(view);
            } else {
                if (i % 2 == 0) {
                    leftColumn.addView(view);
                } else {
                    rightColumn.addView(view);
                }
            }
            
        }
    }
    
    private View getOwnerView(final UserContentMapping mapping) {
        return getTemplateView(mapping, true);
    }
    
    private View getView(final UserContentMapping mapping) {
        return getTemplateView(mapping, false);
    }
    
    /**
     * Null until callAPI reads /data/user_resource_id.
     */
    private String ownerResourceId = null;
    
    /**
     * Inflates one post row, fills its name, message, image and avatar, attaches the like, comment
     * and share actions, and shows a delete control to admin users.
     */
    private View getTemplateView(final UserContentMapping mapping, final boolean isOwner) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.member_row_layout, null);
        
        // The click handler reads the mapping back from the tag and passes it as the Serializable
        // extra to the detail screen.
        view.setTag(mapping);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), UserContentDetailActivity.class);
                intent.putExtra("user_content_mapping", (Serializable) view.getTag());
                startActivity(intent);
            }
        });
        
        TextView username = (TextView) view.findViewById(R.id.member_row_username);
        username.setText(mapping.getFullUserName());
        
        TextView textViewContent = (TextView) view.findViewById(R.id.member_row_message);
        View resourceContent = view.findViewById(R.id.member_image_content);
        
        // Both parts are hidden first and then exactly one is shown: an image with the message as
        // its caption when the post has a resource id, otherwise plain text.
        textViewContent.setVisibility(View.GONE);
        resourceContent.setVisibility(View.GONE);
        
        if (mapping.getContentResourceId() != null) {
            resourceContent.setVisibility(View.VISIBLE);
            ImageView resourceView = (ImageView) resourceContent.findViewById(R.id.image_view_resource);
            TextView resourceTextView = (TextView) resourceContent.findViewById(R.id.image_view_resource_textview);
            Picasso.with(this).load(ResourceURLUtil.getResource(this, mapping.getContentResourceId())).placeholder(R.drawable.progress_animation).into(resourceView);
            resourceTextView.setText(mapping.getMessage());
        } else {
            textViewContent.setVisibility(View.VISIBLE);
            textViewContent.setText(mapping.getMessage());
        }
        ImageView userImageProfile = (ImageView) view.findViewById(R.id.user_profile_member_newfeed);
        // The post's own resource id is used first. Only on owner rows, and only after
        // ownerResourceId is known, does the owner's image fill the gap; otherwise the avatar
        // keeps its layout default.
        if (mapping.getResourceId() != null) {
            Picasso.with(this).load(ResourceURLUtil.getResource(this, mapping.getResourceId())).placeholder(R.drawable.progress_animation).into(userImageProfile);
        } else {
            if (isOwner && ownerResourceId != null) {
                Picasso.with(getApplicationContext())
                        .load(ResourceURLUtil.getResourceNoCache(getApplicationContext(), ownerResourceId))
                        .placeholder(R.drawable.progress_animation)
                        .into(userImageProfile);
            }
        }
        
        
        // action
        MetaPostAction action = new MetaPostAction(mapping,
                (TextView) view.findViewById(R.id.user_content_detail_likes_textview),
                (TextView) view.findViewById(R.id.user_content_detail_comment_textview),
                (TextView) view.findViewById(R.id.user_content_detail_share_textview),
                (ImageView) view.findViewById(R.id.img_likes),
                (ImageView) view.findViewById(R.id.img_comments),
                (ImageView) view.findViewById(R.id.img_shares)
        );
        // Hands the activity to MetaPostAction, which holds this post and its like, comment and
        // share views.
        action.postActivity(this);
        
        int role = SystemInstance.getInstance().getMemberMapping(this).getRole();
        // only role 2 gets the delete button
        if (Config.ADMIN_USER_ROLE == role) {
            // The delete control is made visible and wired only for this role; other roles keep
            // the layout's default visibility for it.
            final View imgDelMemberView = view.findViewById(R.id.img_del_post);
            imgDelMemberView.setVisibility(View.VISIBLE);
            
            imgDelMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("test", "dddd...");
                    new APIClient(view.getContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle(R.string.caution);
                    builder.setMessage(R.string.product_group_caution_message);
                    // Only the OK button sends the delete request, which names the company id and
                    // this post's id.
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            APIClient apiClient = new APIClient(getApplicationContext());
                            RequestParams requestParams = RequestUtil.createAuthenRequest(getApplicationContext());

                            apiClient.post(String.format("https://app.example/api" + "/uc/delusercon/%s/%d", SystemInstance.getInstance().getCompanyId(getApplicationContext()), mapping.getId()),
                                    requestParams,
                                    new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            // Starts a new MemberActivity with no extras, which
                                            // onCreate treats as owner mode, so the signed-in
                                            // user's own profile is loaded again.
                                            Intent intent1 = new Intent(getApplicationContext(), MemberActivity.class);
                                            MemberActivity.this.startActivity(intent1);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    builder.show();
                }

            });

            }

        
        return view;
        
    }
    
    
    /**
     * Builds the two tabs. The news feed is index 0 and the photo tab is index 1, which is the one
     * the "gallery" extra selects.
     */
    private void createTabHost() {
        host = (TabHost) findViewById(R.id.tabHost1);
        // A TabHost found with findViewById must have setup() called before tabs can be added.
        host.setup();
        
        //Tab 1
        TabHost.TabSpec tab1 = host.newTabSpec("NewsFeedTab");
        tab1.setContent(R.id.tab1);
        tab1.setIndicator(null, getResources().getDrawable(R.drawable.member_news_feed));
        
        host.addTab(tab1);
        
        //Tab 3
        TabHost.TabSpec tab3 = host.newTabSpec("FindTab");
        tab3.setContent(R.id.tab3);
        tab3.setIndicator(null, getResources().getDrawable(R.drawable.member_photo));    //set resource images
        host.addTab(tab3);
    }
    
    /**
     * When used as a Picasso target, this puts the loaded bitmap into imgViewProfile; the prepare
     * and failure callbacks do nothing.
     */
    private Target bitmapUserProfile = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {
        
        }
        
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        
        }
        
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imgViewProfile.setImageBitmap(bitmap);
        }
    };

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the inherited backButton, passing null as its
        // argument.
        backButton(null);
    }
}
