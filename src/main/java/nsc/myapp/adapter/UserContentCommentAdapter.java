/*
 * Shows comments on user content, one row each with the commenter's name and message. A profile
 * picture is added when the comment has a profile resource id. Picasso loads that picture from the
 * URL ResourceURLUtil builds, with no placeholder image.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.List;

import nsc.commonbean.myapp.usercontent.UserContentCommentMapping;
import nsc.myapp.R;
import nsc.myapp.util.ResourceURLUtil;

public class UserContentCommentAdapter extends ArrayAdapter<UserContentCommentMapping> {

    public UserContentCommentAdapter(Context context, List<UserContentCommentMapping> userContentCommentMappings) {
        super(context,0, userContentCommentMappings);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserContentCommentMapping userContentCommentMapping = getItem(position);
        // Inflating against the parent without attaching lets the row use the parent's layout
        // parameters. A new row is built on every call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_content_comment_row_layout,parent,false);
        TextView userName = (TextView) view.findViewById(R.id.user_comment_user_name_textview);
        userName.setText(userContentCommentMapping.getUserName());

        TextView message = (TextView) view.findViewById(R.id.user_comment_message_textview);
        message.setText(userContentCommentMapping.getMessage());

        // Without a profile resource id no load starts, and the layout's default image stays in
        // place.
        if(userContentCommentMapping.getProfileResourceId()!=null){
            ImageView profileImage = (ImageView) view.findViewById(R.id.ic_user_profile);
            Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(),userContentCommentMapping.getProfileResourceId())).into(profileImage);
        }
        return view;
    }
}
