/*
 * Shows a member profile page in one of two modes: the app's own member, with posting, picture,
 * edit and content actions, or a read-only preview of another user passed in the arguments.
 * onCreateView binds the views, builds the tabs and list adapters, picks the mode from the
 * arguments, then runs memberProcess or previewProcess, and each of these ends in callAPI. callAPI
 * posts an authenticated request and, on success, fills the shared feed, follower and resource
 * lists, the profile texts and counts, and in preview mode the follow toggle. The loading view
 * started in onCreateView is stopped by callAPI's callbacks, and sending a message starts and
 * stops it again.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.UIUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.UrlUtil;

/**
 * Annotated fields are filled by MemberFragment_ViewBinding when ButterKnife.bind runs, and the
 * plain view fields are looked up by buildForm, so both must have run before any handler or
 * callAPI touches them.
 */
public class MemberFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Argument key for the serializable UserContentMapping of the user to preview; if it is
     * absent, or its user ID equals the app member's, the page opens in owner mode.
     */
    public  static  String memberPreviewKey = "member_preview";
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    @BindView(R.id.image_view_member) ImageView imgViewProfile;
    @BindView(R.id.edit_profile_btn) ImageView editProfileBtn ;
    @BindView(R.id.list_following) ImageView listFollowing ;
    @BindView(R.id.list_content_btn) ImageView listContent ;
    @BindView(R.id.main_member_scrollview) ScrollView mainScrollView;

    @BindView(R.id.edit_profile_view) LinearLayout editProfileView ;
    // Member view
    @BindView(R.id.layout_post_message_owner) RelativeLayout layoutPostMessageOwnerApp;
    @BindView(R.id.following_btn) Button followingButton;
    @BindView(R.id.following_count) TextView followingCount;
    @BindView(R.id.fab) FloatingActionButton fab;

    @BindView(R.id.member_image_grid)  GridView memberImageGrid ;
    @BindView(R.id.like_content_btn)  ImageView likeContentBtn ;
    @BindView(R.id.like_content_count) TextView likeContentCount;

    @BindView(R.id.user_content_takeimage) Button userContentTakeImage;

    private EditText postMessage ;
    private Button sendMessageButton ;
    private TextView smallName;
    private TextView fullName;
    private TextView profileTitle;
    private ListView followerView ;
    private TextView postNumber;


    /**
     * Backing lists owned by the adapters created in buildForm; handlers change these same
     * instances and then call notifyDataSetChanged, so they must not be replaced after buildForm.
     */
    private List<UserContentMapping> dataNewFeed ;
    private List<FollowerUserMapping> dataFollower ;
    private ExpandableHeightListView memberView ;
    // End member view

    private MemberAdapter adapterNewFeed ;
    private FollowerAdapter adapterFollower ;
    /**
     * Profile parsed from the last successful callAPI response; it is null until then, so the
     * edit-profile tap passes null if it comes before loading ends.
     */
    private UserProfileMapping apiMapping ;
    private UserContentMapping mapping ;
    /**
     * Set only in preview mode; previewProcess, its content-list tap and the follow request all
     * read it, so those paths need it non-null.
     */
    private UserContentMapping previewUser = null ;
    private MemberResourceAdapter memberResourceAdapter ;
    private List<IdAndNameMapping> memberResourceData ;

    /**
     * Static, so a bitmap stored here outlives this instance; onCreateView shows it only when the
     * arguments also carry the TakePictureResultActivity update flag set to true.
     */
    public static Bitmap takePictureResult ;

    // Layout
    private View[] layoutPreview ;
    /**
     * View groups switched by previewUILoad and memberUILoad; both arrays are null until
     * onCreateView assigns them after binding.
     */
    private View[] layoutMember ;
    /**
     * Picasso target that writes a loaded bitmap into the profile image; load failure and the
     * prepare step do nothing, so the current image stays.
     */
    private Target bitmapUserProfile = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imgViewProfile.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // not use
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            // not use
        }
    };


    /**
     * Starts in owner mode; only a preview mapping whose user ID differs from the app member's
     * turns it off.
     */
    private boolean isOwnerApp = true ;
    // End layout

    public MemberFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle, which the framework keeps when it re-creates the
     * fragment, rather than in fields.
     */
    public static MemberFragment newInstance(String param1, String param2) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member, container, false);
        // Fills the annotated fields through MemberFragment_ViewBinding; every later step reads
        // them.
        ButterKnife.bind(this,view);
        setUp(view);
        createTabHost(view);

        // Started before any request; stopLoading is reached from callAPI's success path, its
        // parse-error path, its not-attached early return and its failure callback.
        startLoading();

        // Must run before the mode branch, since memberProcess, previewProcess and callAPI use the
        // lists, adapters and text views it sets up.
        buildForm(view);

        // Built only after binding; building them earlier would capture null views.
        layoutPreview = new View[]{
                followingButton
        };

        layoutMember = new View[]{
                layoutPostMessageOwnerApp, fab ,editProfileView
        };



        Bundle bundle =getArguments();
        // With no arguments the page stays in owner mode and the static picture is not applied.
        if( bundle != null ) {
            if( takePictureResult != null &&
                bundle.getBoolean(TakePictureResultActivity.update_image_key)){
                imgViewProfile.setImageBitmap(takePictureResult);
            }

            // Example: a mapping with user ID 42 while the app member is 42 gives owner mode; with
            // member 7 it gives preview mode and previewUser becomes that mapping.
            mapping = (UserContentMapping) bundle.getSerializable(memberPreviewKey);
            if (mapping == null) {
                isOwnerApp = true;
            }
            else if (mapping.getUserId() == SystemInstance.getInstance()
                    .getSystemConfig(getContext())
                    .getMobileMemberMapping().getUserId()) {
                isOwnerApp = true;
            } else {
                isOwnerApp = false;
                previewUser = mapping;
            }
        }




        if( !isOwnerApp ) {
            previewProcess(view.getContext());
        }else {
            memberProcess(view.getContext());
        }


        // Passes the current follower list, which is empty until callAPI succeeds; the cast works
        // because the list is the ArrayList made in buildForm.
        listFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),ListUserFollowingActivity.class);
                i.putExtra("data", (Serializable) dataFollower);
                startActivity(i);
            }
        });

        return view;
    }

    /**
     * Looks up the unannotated views and creates each list with its adapter; the list instances
     * made here are the ones callAPI and the send handler later fill.
     */
    private void buildForm( View view ) {
        smallName = (TextView) view.findViewById(R.id.small_name);
        fullName = (TextView) view.findViewById(R.id.main_name);
        profileTitle = (TextView) view.findViewById(R.id.profile_title);
        postNumber = (TextView) view.findViewById(R.id.post_count);
        sendMessageButton = (Button) view.findViewById(R.id.btn_send_message);
        postMessage = (EditText) view.findViewById(R.id.txt_send_message);
        memberView = (ExpandableHeightListView) view.findViewById(R.id.memberView);

        dataNewFeed = new ArrayList<UserContentMapping>();
        adapterNewFeed = new MemberAdapter(view.getContext(), dataNewFeed);
        memberView.setAdapter(adapterNewFeed);
        // Expanded mode makes the feed list take the height of all its rows inside the scroll view
        // instead of scrolling by itself.
        memberView.setExpanded(true);



        followerView = (ListView) view.findViewById(R.id.followerListView);
        dataFollower = new ArrayList<FollowerUserMapping>();
        adapterFollower = new FollowerAdapter(view.getContext(),dataFollower);
        followerView.setAdapter(adapterFollower);


        // Image view
        memberResourceData = new ArrayList<IdAndNameMapping>();
        memberResourceAdapter = new MemberResourceAdapter(view.getContext(),memberResourceData);
        memberImageGrid.setAdapter(memberResourceAdapter);
    }

    /**
     * Owner mode: shows the owner-only views, wires the picture, content, edit and send actions,
     * and requests the member's own data with action list and no visit ID.
     */
    private void memberProcess( Context context) {
        memberUILoad();
        // Opens the camera page with free crop; the passer carries where to return (MainActivity,
        // with main_page set to MemberFragment) and the step to run after the image is taken.
        userContentTakeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),TakePictureActivity.class);
                TakeImagePasser takeImage = new TakeImagePasser();
                takeImage.setFreeCropImage(true);
                takeImage.setForwardClass(MainActivity.class);
                takeImage.setInstancePage(MemberFragment.class);
                takeImage.setShowTitle(true);
                takeImage.setParamName1("main_page");
                takeImage.setParamValue1("MemberFragment");
                takeImage.setAfterTakeImageProcess( new UserContentResourceAfterTakeImge());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImage);
                startActivity(i);
            }
        });

        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the ID string by concatenation, e.g. user 42 becomes "42", the same
                // string form the preview-mode content tap sends.
                String userId = "" + SystemInstance.getInstance().getSystemConfig(view.getContext())
                        .getMobileMemberMapping().getUserId();

                Intent intent = new Intent(view.getContext(),ListContentActivity.class);
                intent.putExtra("user_id",userId);
                startActivity(intent);
            }
        });

        // Same camera flow as the content button, but with ID 0 and X and Y set to 7 instead of
        // free crop, and MemberTakeImageAfterProcess as the follow-up step.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(view.getContext(),TakePictureActivity.class);
                TakeImagePasser takeImage = new TakeImagePasser();
                takeImage.setId(0);
                takeImage.setX(7);
                takeImage.setY(7);
                takeImage.setForwardClass(MainActivity.class);
                takeImage.setInstancePage(MemberFragment.class);
                takeImage.setShowTitle(true);
                takeImage.setParamName1("main_page");
                takeImage.setParamValue1("MemberFragment");
                takeImage.setAfterTakeImageProcess(new MemberTakeImageAfterProcess());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImage);
                startActivity(i);

            }
        });
        editProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                i = new Intent(view.getContext(), MemberDetailActivity.class);
                // Passes apiMapping as loaded by callAPI; before the response arrives this extra
                // is null.
                i.putExtra("mapping",apiMapping);
                startActivity(i);
            }
        });


        // -1 means no visit_user_id is added, so the request carries only the authenticated
        // parameters plus the list action in its path.
        callAPI(context,"list",-1);

        // Picture tap reuses the ID 0 and 7-by-7 settings of the FAB flow, but leaves the title
        // flag unset and uses EditProfileAfterTakeImage as the follow-up.
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),TakePictureActivity.class);
                TakeImagePasser takeImage = new TakeImagePasser();
                takeImage.setId(0);
                takeImage.setX(7);
                takeImage.setY(7);
                takeImage.setForwardClass(MainActivity.class);
                takeImage.setInstancePage(MemberFragment.class);
                takeImage.setParamName1("main_page");
                takeImage.setParamValue1("MemberFragment");
                takeImage.setAfterTakeImageProcess(new EditProfileAfterTakeImage());
                i.putExtra(Config.IMAGE_PASSER_KEY, takeImage);
                startActivity(i);

            }
        });


        // Each tap creates its own client and request; the text is sent as typed, an empty string
        // included.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                APIClient client = new APIClient(view.getContext());
                startLoading();
                RequestParams request = RequestUtil.createAuthenRequest(view.getContext());
                request.add("message",postMessage.getText().toString());
                // Posts the message and puts the created item at the top of the feed. Any failure,
                // whether a parse error or a non-success response, stops loading and is shown.
                client.post( String.format("%s/usercontent/create/%s", "https://api.example/api",
                        SystemInstance.getInstance().getCompanyId(getContext())),request,new AsyncHttpResponseHandler(){

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {


                        ObjectMapper parser = new ObjectMapper();
                        try {
                            JsonNode node = parser.readTree(new String(bytes));
                            String json = node.at("/data").toString();
                            UserContentMapping mapping = parser.readValue(json,UserContentMapping.class);
                            // Inserted at index 0 so the new post shows first without reloading
                            // the feed.
                            dataNewFeed.add(0, mapping);
                            adapterNewFeed.notifyDataSetChanged();
                            postMessage.setText(null);

                            stopLoading();
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure(i, headers, bytes, e);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        stopLoading();
                        Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }


                });
            }
        });

        // End member tab

    }

    /**
     * Hides both groups, then shows only the preview group, so the result does not depend on
     * earlier visibility.
     */
    private void previewUILoad( ){
         UIUtil.hiddenAllView(layoutPreview);
         UIUtil.hiddenAllView(layoutMember);
         UIUtil.showAllView(layoutPreview);
    }

    /**
     * Same reset as previewUILoad, but it leaves the owner group visible.
     */
    private void memberUILoad( ){

        UIUtil.hiddenAllView(layoutPreview);
        UIUtil.hiddenAllView(layoutMember);
        UIUtil.showAllView(layoutMember);
    }

    /**
     * Preview mode: shows the visited user's name and image and loads their data with the
     * visit_user_action. It hides the posting row, the FAB and the edit-profile view; previewUILoad
     * is not called, so the following button keeps its layout visibility.
     */
    private void previewProcess( Context context ){
        smallName.setText(previewUser.getUserName());
        fullName.setText(previewUser.getFullUserName());
        UIUtil.hiddenAllView(new View[]{
            layoutPostMessageOwnerApp,fab,editProfileView
        });

        // Builds the profile image URL for the previewed user, and Picasso then loads it straight
        // into the image view.
        String url = UrlUtil.createImageURL("user_profile",previewUser.getUserId(),0,context);

        Picasso.with(context)
                .load(url)
                .into(imgViewProfile);

        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = "" + previewUser.getUserId();

                Intent intent = new Intent(view.getContext(),ListContentActivity.class);
                intent.putExtra("user_id",userId);
                startActivity(intent);
            }
        });
        // The visited user's ID is sent as visit_user_id, and being other than -1 it also turns on
        // the follow-button setup in callAPI.
        callAPI(context,"visit_user",previewUser.getUserId());
    }


    /**
     * Empties the feed and follower lists before a reload so repeated calls do not repeat their
     * rows.
     */
    private void cleanData(){
        dataNewFeed.clear();
        dataFollower.clear();
    }


    /**
     * Posts to usercontent/{action}/{companyId} and, on success, reads the content, follower,
     * profile, resource, user_like_content, user_resource_id and following_flag entries under
     * data. Example: action visit_user with ID 15 adds visit_user_id=15 and posts to
     * usercontent/visit_user/{companyId}; -1 adds nothing and skips the follow toggle.
     */
    private void callAPI(Context context , String action , int visitUserId){
        cleanData();
        APIClient client = new APIClient(context);
        RequestParams request = RequestUtil.createAuthenRequest(context);
        if( visitUserId != -1 ){
            request.put("visit_user_id",visitUserId);
        }
        client.post( String.format("%s/usercontent/%s/%s", "https://api.example/api",action,SystemInstance.getInstance().getCompanyId(context)),request,new AsyncHttpResponseHandler(){


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // After the user has left, the page's loading view, which sits on the activity, is
                // still stopped.
                if (!isAdded()) {
                    stopLoading();
                    return;
                }
                // A parse error at any step keeps the sections already applied, skips the rest and
                // still falls through to stopLoading below.
                try{
                    ObjectMapper parser = new ObjectMapper();
                    JsonNode node = parser.readTree(new String(bytes));
                    String json = node.at("/data/content").toString();
                    TypeReference<List<UserContentMapping>> typeRef = new TypeReference<List<UserContentMapping>>(){};
                    List<UserContentMapping> mappings = parser.readValue(json,typeRef);
                    dataNewFeed.addAll(mappings);
                    adapterNewFeed.notifyDataSetChanged();

                    json = node.at("/data/follower").toString();
                    TypeReference<List<FollowerUserMapping>> typeFollower = new TypeReference<List<FollowerUserMapping>>(){};
                    List<FollowerUserMapping> followerMapping = parser.readValue(json,typeFollower);
                    dataFollower.addAll(followerMapping);
                    adapterFollower.notifyDataSetChanged();
                    // Shows the number of follower entries parsed from this response, e.g. three
                    // entries give "3".
                    followingCount.setText( "" +followerMapping.size());


                    json = node.at("/data/profile").toString();
                    apiMapping = parser.readValue(json,new TypeReference<UserProfileMapping>(){});

                    smallName.setText(apiMapping.getUserName());
                    fullName.setText(apiMapping.getFullName());
                    profileTitle.setText(apiMapping.getProfileTitle());
                    postNumber.setText("" + apiMapping.getContentCount());

                    json = node.at("/data/resource").toString();
                    TypeReference<List<IdAndNameMapping>> typeResource = new TypeReference<List<IdAndNameMapping>>(){};

                    List<IdAndNameMapping> resourceMapping = parser.readValue(json,typeResource);
                    memberResourceData.addAll(resourceMapping);
                    memberResourceAdapter.notifyDataSetChanged();

                    json = node.at("/data/user_like_content").toString();

                    TypeReference<List<UserContentMapping>> type = new TypeReference<List<UserContentMapping>>(){};
                    final List<UserContentMapping> likeContentData = parser.readValue(json,type);
                    // Only the count is shown here; the list itself is not kept, and the button
                    // below opens a separate screen by member ID.
                    likeContentCount.setText(""+likeContentData.size());

                    likeContentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(),ListLikeContentActivity.class);
                            // Preview mode passes the visited ID, owner mode the app member's ID.
                            intent.putExtra("member_id", visitUserId != -1 ? visitUserId : SystemInstance.getInstance().getMemberMapping(getContext()).getUserId());
                            startActivity(intent);
                        }
                    });

                    // A JSON null reads as a null String, in which case the current profile image
                    // is left as it is.
                    String imgUrl = parser.readValue(node.at("/data/user_resource_id").toString(),String.class);
                    if( imgUrl != null ){
                        Picasso.with(getContext())
                                .load(ResourceURLUtil.getResourceNoCache(getContext(),imgUrl))
                                .into(imgViewProfile);
                    }


                    // Load followe  flag check to show following button or unfollowing button
                    if( visitUserId != -1 ){


                        // follow or unfollow
                        boolean followingFlag = node.at("/data/following_flag").asBoolean();

                        if( followingFlag ){
                            followingButton.setText("UnFollowing");
                            followingButton.setTag("unfollow");
                        }else{
                            followingButton.setText("Following");
                            followingButton.setTag("following");
                        }

                        followingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is read at tap time, so after a successful toggle the
                                // next tap sends the opposite command.
                                final String apiCommand = view.getTag().toString();
                                APIClient client = new APIClient(getContext());
                                RequestParams request = RequestUtil.createAuthenRequest(getContext());
                                // Example: tag following and user 15 give the path
                                // follow/following/{companyId}/15.
                                client.post(String.format("%s/follow/%s/%s/%d","https://api.example/api",apiCommand
                                        ,SystemInstance.getInstance().getCompanyId(getContext())
                                        ,previewUser.getUserId()),request,new AsyncHttpResponseHandler(){

                                    @Override
                                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                                        // Text and tag flip only after a success response; on
                                        // failure the button keeps its state and the response body
                                        // is only logged.
                                        if( "following".equals(apiCommand)){
                                            followingButton.setText("UnFollowing");
                                            followingButton.setTag("unfollow");
                                        }
                                        else{
                                            followingButton.setText("Following");
                                            followingButton.setTag("following");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Log.i("test",bytes != null ? new String(  bytes) : "");
                                    }

                                });
                            }
                        });


                    }
                    // End load flag followe

                }catch (IOException io){
                    io.printStackTrace();
                }


                // Reached after full success and after a caught parse error alike.
                stopLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP errors only stop loading and log the body; the feed and follower
                // lists stay as cleared at the start.
                stopLoading();
                Log.i("test",bytes != null ? new String(  bytes) : "");


            }
        });
    }

    /**
     * Adds the news-feed and photo tabs; the friend spec is configured but not passed to addTab,
     * so it does not appear.
     */
    private void createTabHost( View view ) {

        TabHost tabHost = (TabHost) view.findViewById(R.id.tabHost1);
        // setup must run before addTab when the host is not inside a TabActivity.
        tabHost.setup();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("NewsFeedTab");
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(null,getResources().getDrawable(R.drawable.member_news_feed));
        tabHost.addTab(tabSpec);

        TabHost.TabSpec friendTabSpec = tabHost.newTabSpec("NewTab");
        friendTabSpec.setContent(R.id.tab2);
        friendTabSpec.setIndicator(null,getResources().getDrawable(R.drawable.member_friend));



        TabHost.TabSpec photoTabSpec = tabHost.newTabSpec("FindTab");
        photoTabSpec.setContent(R.id.tab3);
        photoTabSpec.setIndicator(null,getResources().getDrawable(R.drawable.member_photo));
        tabHost.addTab(photoTabSpec);
    }


    /**
     * Null-checked because onDetach clears the listener.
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
        mListener = null;
    }


    /**
     * Callback a host can implement to receive a URI from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
