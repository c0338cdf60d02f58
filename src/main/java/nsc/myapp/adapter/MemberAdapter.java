/*
 * Renders user content posts as feed rows, and for members whose role equals
 * Config.ADMIN_USER_ROLE it adds a delete control. Each row keeps its post in the view tag, which
 * a tap uses to open UserContentDetailActivity. A row shows either an image with a caption or
 * plain message text, plus the author's profile image. The like, comment and share views are
 * handed to MetaPostAction. Deleting goes through a confirmation dialog and then an authenticated
 * POST via APIClient, and on success MemberActivity is started.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;

import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.Config;
import nsc.myapp.MemberActivity;
import nsc.myapp.R;
import nsc.myapp.UserContentDetailActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MetaPostAction;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

public class MemberAdapter extends ArrayAdapter<UserContentMapping>{

    public MemberAdapter(Context context, List<UserContentMapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserContentMapping data = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.member_row_layout, parent, false);
        // The click handler reads the post from the view's tag rather than from the captured
        // variable.
        view.setTag(data);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext(), UserContentDetailActivity.class);
                // The cast selects the Serializable overload of putExtra; it throws
                // ClassCastException at run time unless UserContentMapping implements
                // Serializable.
                it.putExtra("user_content_mapping", (Serializable) v.getTag());
                getContext().startActivity(it);
            }
        });

        TextView username = (TextView)view.findViewById(R.id.member_row_username);
        username.setText(data.getFullUserName());
        TextView messageView = (TextView)view.findViewById(R.id.member_row_message);
        View resourceImage = view.findViewById(R.id.member_image_content);

        // Both views are hidden first and exactly one is then shown. A post with a content
        // resource id shows the image block with the message as its caption; otherwise only the
        // message text is shown.
        messageView.setVisibility(View.GONE);
        resourceImage.setVisibility(View.GONE);

        // The image and caption views are looked up inside the resource block, not the whole row.
        if(data.getContentResourceId() != null)
        {
            resourceImage.setVisibility(View.VISIBLE);
            ImageView imageDetail = (ImageView)resourceImage.findViewById(R.id.image_view_resource);
            TextView textDetail = (TextView)resourceImage.findViewById(R.id.image_view_resource_textview);

            Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), data.getContentResourceId())).into(imageDetail);
            textDetail.setText(data.getMessage());
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(data.getMessage());
        }

        // The author's profile picture uses getResourceId and its own image view, separate from
        // the post's content image above.
        if(data.getResourceId() != null) {
            ImageView imageView = (ImageView)view.findViewById(R.id.user_profile_member_newfeed);
            Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), data.getResourceId())).into(imageView);
        }

        // MetaPostAction receives the post and six views in a fixed order: the like, comment and
        // share text views, then the matching image views. postActivity is called on it right away
        // with the adapter's context.
        MetaPostAction metaPostAction = new MetaPostAction(
                data,
                (TextView)view.findViewById(R.id.user_content_detail_likes_textview),
                (TextView)view.findViewById(R.id.user_content_detail_comment_textview),
                (TextView)view.findViewById(R.id.user_content_detail_share_textview),
                (ImageView)view.findViewById(R.id.img_likes),
                (ImageView)view.findViewById(R.id.img_comments),
                (ImageView)view.findViewById(R.id.img_shares));

        metaPostAction.postActivity(getContext());

        // check role for show delete button..!!
        if(Config.ADMIN_USER_ROLE == SystemInstance.getInstance().getMemberMapping(getContext()).getRole()) {
            View buttonDel = view.findViewById(R.id.img_del_post);
            buttonDel.setVisibility(View.VISIBLE);
            buttonDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("test", "dddd...");
                    APIClient client = new APIClient(v.getContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(R.string.caution);
                    builder.setMessage(R.string.product_group_caution_message);
                    // Nothing is sent until the positive button is pressed, so dismissing or
                    // cancelling the dialog leaves the post in place.
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            APIClient delClient = new APIClient(getContext());
                            // The request carries the parameters that
                            // RequestUtil.createAuthenRequest builds from the context.
                            RequestParams params = RequestUtil.createAuthenRequest(getContext());
                            // The path is the base URL, then uc/delusercon, then the company id
                            // and the post id, so post 42 ends in /42. The %d specifier needs
                            // getId to return an integral type, otherwise String.format throws
                            // IllegalFormatConversionException.
                            delClient.post(String.format("%s/uc/delusercon/%s/%d"
                                    , "https://app.example/api"
                                    , SystemInstance.getInstance().getCompanyId(getContext())
                                    , data.getId())
                                , params
                                , new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    // On success MemberActivity is started from the adapter's
                                    // context; the adapter's own list is not changed here.
                                    Intent it = new Intent(getContext(), MemberActivity.class);
                                    getContext().startActivity(it);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });
                        }
                    });

                    // Cancel adds nothing beyond the dismissal the dialog performs itself.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    // The dialog is built anew on each tap, so every delete press asks for
                    // confirmation again.
                    builder.show();
                }
            });
        }

        return view;
    }
}
