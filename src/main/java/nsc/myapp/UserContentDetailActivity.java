/*
 * Shows one user-content post with its author, text or image, comments and like, comment and share
 * counters, and lets the user add a comment. onCreate needs a system config, or it opens the login
 * screen. It then reads the post mapping from the extras, fills the header and body, loads the
 * comments into a list adapter and hands the counters to MetaPostAction. New comments are posted
 * and inserted into the same data list the adapter shows. Tapping the name, avatar or header opens
 * the author's profile.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nsc.commonbean.myapp.usercontent.UserContentCommentMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.adapter.UserContentCommentAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MetaPostAction;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

public class UserContentDetailActivity extends BaseActivity {

    private UserContentMapping mapping;

    /**
     * Set to true when a visit_user_id extra differs from the post's id.
     */
    private boolean isVisitUser = false;
    /**
     * The page that opened this screen; only "dashboard" changes where back leads.
     */
    private String formPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_user_content_detail);
        ButterKnife.bind(this);
        createHeader();
        startLoading();

        // Without a config, login opens and onCreate returns early, so this activity stays open
        // behind it with loading started.
        if (SystemInstance.getInstance().getSystemConfig(this) == null){
            Intent page = new Intent(this, LoginActivity.class);
            startActivity(page);
            return;
        }

        Bundle b = getIntent().getExtras();

        Object userId = null;

        if(b != null) {
            // The mapping is required: it is dereferenced below without a null check.
            mapping = (UserContentMapping) b.get("user_content_mapping");
            userId = b.get("visit_user_id");
            formPage = b.getString("form_page");
            if (userId!=null) {
                // visit_user_id must be an Integer, or the cast throws.
                if (((Integer)userId).intValue() != mapping.getId()) {
                    isVisitUser = true;
                } else {
                    isVisitUser = false;
                }
            }
        }

        TextView title = (TextView) findViewById(R.id.user_detail_textview);
        title.setText(mapping.getFullUserName());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gotoProfile();
            }
        });

        // The avatar view doubles as a link to the profile.
        ImageView imageView = findViewById(R.id.ic_member_profile);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile();
            }
        });

        // The avatar is loaded only when the author has a resource id; otherwise the layout's
        // default image stays.
        if (mapping.getResourceId() != null) {
            Picasso.with(this).load(ResourceURLUtil.getResource(this, mapping.getResourceId())).into(imageView);
        }

        final TextView txt = (TextView) findViewById(R.id.user_content_text);
        TextView imageText = (TextView) findViewById(R.id.content_image_text);

        // For an image post the message becomes the caption under the image; for a text post it
        // fills the main text view. The other view is left empty in each case.
        if (mapping.getContentResourceId() != null){
            ImageView imageResourceId = (ImageView) findViewById(R.id.content_resource_id);
            imageText.setText(mapping.getMessage());
            Picasso.with(this).load(ResourceURLUtil.getResource(this, mapping.getContentResourceId())).into(imageResourceId);
        }else{
            txt.setText(mapping.getMessage());
        }

        LinearLayout headerInfo = (LinearLayout) findViewById(R.id.ll_user_header);
        headerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile();
            }
        });

        // Final so both network callbacks can change the list the adapter shows; each change is
        // followed by notifyDataSetChanged.
        final List<UserContentCommentMapping> data = new ArrayList<UserContentCommentMapping>();
        final UserContentCommentAdapter adapter = new UserContentCommentAdapter(this, data);

        ListView list = (ListView) findViewById(R.id.user_content_comment_list);
        list.setAdapter(adapter);

        RequestParams params = RequestUtil.createAuthenRequest(this);

        APIClient client = new APIClient(this);

        // Loads the comments. stopLoading runs on a successful parse or a failure; a parse error
        // leaves the loading view showing.
        client.post(String.format("%s/usercontent/detail/%d", "https://app-backend.example/api", mapping.getId()), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode root = mapper.readTree(new String(response));

                    // The node at JSON Pointer /data is turned back into a string and deserialized
                    // as the comment list.
                    List<UserContentCommentMapping> comments = mapper.readValue(root.at("/data").toString(), new TypeReference<List<UserContentCommentMapping>>() {
                    });

                    data.addAll(comments);
                    adapter.notifyDataSetChanged();

                    stopLoading();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if (errorResponse != null) {
                    // The error body is logged under tag "test" only when the server sent one.
                    Log.i("test", new String(errorResponse));
                }
                stopLoading();
                Toast.makeText(UserContentDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });

        final TextView commentTxt  = (TextView) findViewById(R.id.comment_textview);
        // The post and the three counter texts and icons are handed to MetaPostAction, which is
        // bound to this activity through postActivity.
        new MetaPostAction(mapping, (TextView) findViewById(R.id.user_content_detail_likes_textview),
                (TextView) findViewById(R.id.user_content_detail_comment_textview),
                (TextView) findViewById(R.id.user_content_detail_share_textview),
                (ImageView) findViewById(R.id.img_likes), (ImageView) findViewById(R.id.img_comments), (ImageView) findViewById(R.id.img_shares)).postActivity(this);


        final Button commentBtn = (Button) findViewById(R.id.user_content_comment_btn_send);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoading();
                APIClient client = new APIClient(view.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
                // The comment text is sent as "message" along with the authentication parameters.
                params.add("message", commentTxt.getText().toString());
                // The path carries both the company id and the post id.
                client.post(String.format("%s/usercontent/addcomment/%s/%d", "https://app-backend.example/api",
                        SystemInstance.getInstance().getCompanyId(view.getContext()), mapping.getId()), params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            JsonNode root = mapper.readTree(new String(response));

                            UserContentCommentMapping newComment = mapper.readValue(root.at("/data").toString(), new TypeReference<UserContentCommentMapping>() {
                            });

                            // Inserted at index 0 so the newest comment shows first. The input
                            // field is cleared only when the parse succeeds.
                            data.add(0, newComment);
                            adapter.notifyDataSetChanged();
                            commentTxt.setText(null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Runs even when the parse fails.
                        stopLoading();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                        stopLoading();
                        Toast.makeText(UserContentDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        backTemplate();
        return true;
    }

    @Override
    public void onBackPressed() {
        backTemplate();
    }

    /**
     * Goes to the dashboard when opened from it, otherwise to the member screen, and finishes this
     * activity.
     */
    private void backTemplate(){
        if ("dashboard".equals(formPage)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            // CLEAR_TOP removes any activities above an existing MemberActivity in the stack.
            startActivity(new Intent(getApplicationContext(), MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    private void gotoProfile(){
        Intent intent = new Intent(UserContentDetailActivity.this, MemberActivity.class);
        // The profile is chosen by the post author's user id, passed under
        // MemberActivity.memberPreviewKey.
        intent.putExtra(MemberActivity.memberPreviewKey, mapping.getUserId());
        startActivity(intent);
    }
}
