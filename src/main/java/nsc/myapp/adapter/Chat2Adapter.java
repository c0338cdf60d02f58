/*
 * Renders each chat message as a row, choosing between two bubble layouts from the signed-in
 * member's role and the message's chat type. On every call getView reads the role through
 * SystemInstance and inflates a new row, ignoring convertView. It then fills the sender label and
 * message text. An attached resource id is turned into a URL by ResourceURLUtil, and Picasso loads
 * that URL into the row's image view asynchronously.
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
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nsc.commonbean.myapp.Chat2Mapping;
import nsc.myapp.Config;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ResourceURLUtil;

public class Chat2Adapter extends ArrayAdapter<Chat2Mapping> {

    public Chat2Adapter(Context context, ArrayList<Chat2Mapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The item comes from the list handed to the constructor, which ArrayAdapter keeps as its
        // backing store.
        Chat2Mapping d = getItem(position);
        View rowView = null;
        Log.i("test", d.toString());
        // check role of user...!!
        if((SystemInstance.getInstance().getMemberMapping(getContext()).getRole() <= Config.ADMIN_USER_ROLE && d.getChatType() == 2)
            || (SystemInstance.getInstance().getMemberMapping(getContext()).getRole() == 3 && d.getChatType() == 3))
        {
            // The owner layout is chosen when the role is at most Config.ADMIN_USER_ROLE with chat
            // type 2, or when the role is exactly 3 with chat type 3. Every other pair falls to
            // the other layout, including role 3 with type 2. The two layouts use different view
            // ids, so each branch looks up its own.
            Log.v("test", "rigth");
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.owner_chat_layout, parent, false);
            TextView txtUser = (TextView) rowView.findViewById(R.id.txt_chat_owner_user_id);
            // Type 2 messages are labelled with the company name and all other types with the user
            // name, each prefixed with " : ".
            if(d.getChatType() == 2) {
                txtUser.setText(" : " + d.getCompanyName());
            }
            else {
                txtUser.setText(" : " + d.getUserName());
            }

            TextView txtDetail = (TextView) rowView.findViewById(R.id.txt_owner_chat);
            txtDetail.setText(d.getMessage());
            // An image is requested only when a resource id is present; without one the image view
            // keeps what the layout gives it.
            if(d.getResourceId() != null) {
                ImageView imageDetail = (ImageView)rowView.findViewById(R.id.img_owner_chat);
                Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), d.getResourceId())).into(imageDetail);

            }
        }
        else {
            Log.v("test", "left");
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.other_chat_layout, parent, false);
            TextView txtUser = (TextView) rowView.findViewById(R.id.txt_chat_other_user_id);
            // This is the same label rule as the owner branch, so the layout choice and the label
            // source are decided independently.
            if(d.getChatType() == 2) {
                txtUser.setText(" : " + d.getCompanyName());
            }
            else {
                txtUser.setText(" : " + d.getUserName());
            }
            TextView txtDetail = (TextView) rowView.findViewById(R.id.txt_other_chat);
            txtDetail.setText(d.getMessage());
            if(d.getResourceId() != null) {
                ImageView imageDetail = (ImageView)rowView.findViewById(R.id.image_other_chat);
                Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), d.getResourceId())).into(imageDetail);
            }
        }
        return rowView;
    }
}
