/*
 * Renders chat messages, putting a message in the owner layout when its sender id matches the
 * signed-in member's user id and in the other layout otherwise. That user id comes from the mobile
 * member mapping in SystemInstance's system config. Each getView call inflates a new row, sets the
 * name and text, and loads any attached resource through Picasso.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nsc.commonbean.myapp.ChatMapping;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ResourceURLUtil;

public class ChatAdapter extends ArrayAdapter<ChatMapping> {

    public ChatAdapter(Context context, ArrayList<ChatMapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMapping d = getItem(position);
        // Both the log line and the comparison below dereference getMobileMemberMapping directly,
        // so getView needs the system config to already hold a member mapping.
        Log.v("test", String.format("user 1 %d : user 2 %d",d.getUserChatId(), SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getUserId()));
        View rowView = null;
        if(d.getUserChatId() == SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getUserId()) {
            Log.v("test", "1...");
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.owner_chat_layout, parent, false);
            TextView txtUserId = (TextView) rowView.findViewById(R.id.txt_chat_owner_user_id);
            // Owner rows put the separator before the name, giving " : <name>", while rows from
            // others put it after, giving "<name> : ".
            txtUserId.setText(" : " + d.getUserName());
            TextView txtDetail = (TextView) rowView.findViewById(R.id.txt_owner_chat);
            txtDetail.setText(d.getMessage());
            // ResourceURLUtil turns the resource id into the URL Picasso loads; messages without a
            // resource id leave the image view as inflated.
            if(d.getResourceId() != null) {
                ImageView imageDetail = (ImageView)rowView.findViewById(R.id.img_owner_chat);
                Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), d.getResourceId())).into(imageDetail);
            }
        }
        else {
            Log.v("test", "2...");
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.other_chat_layout, parent, false);
            TextView txtUserId = (TextView) rowView.findViewById(R.id.txt_chat_other_user_id);
            txtUserId.setText(d.getUserName()+" : ");
            TextView txtDetail = (TextView) rowView.findViewById(R.id.txt_other_chat);
            txtDetail.setText(d.getMessage());
            // The other layout has its own image id, so it is looked up here rather than reusing
            // the owner branch's id.
            if(d.getResourceId() != null) {
                ImageView imageDetail = (ImageView)rowView.findViewById(R.id.image_other_chat);
                Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), d.getResourceId())).into(imageDetail);
            }
        }
        return rowView;
    }
}
