/*
 * Renders one row per chat user, with the name, a profile image when a resource id is set, and an
 * unread-count badge. Each getView call inflates a new row.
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
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nsc.commonbean.myapp.ChatUserListMapping;
import nsc.myapp.R;
import nsc.myapp.util.ResourceURLUtil;

public class ChatAdminAdapter extends ArrayAdapter<ChatUserListMapping> {

    public ChatAdminAdapter(Context context, ArrayList<ChatUserListMapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ChatUserListMapping d = getItem(position);
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.chat_admin_list_user_layout, parent, false);

        TextView txtName = (TextView)rowView.findViewById(R.id.chat_user_name);
        txtName.setText(d.getUserName());

        ImageView profileImage = (ImageView)rowView.findViewById(R.id.chat_image_profile);
        // Without a resource id no request is made, and the image view shows whatever the layout
        // defines.
        if(d.getResourceId() != null) {
            Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), d.getResourceId())).into(profileImage);
        }

        TextView txtCountUnRead = (TextView)rowView.findViewById(R.id.chat_count_unread);
        // A positive count is shown as text, so 4 becomes "4" through string concatenation. A
        // count of zero or less hides the badge with GONE, so it takes no space in the row.
        if(d.getCountUnRead() > 0) {
            txtCountUnRead.setText("" + d.getCountUnRead());
        }
        else {
            txtCountUnRead.setVisibility(View.GONE);
        }

        return rowView;
    }
}
