/*
 * Renders followers as rows showing the full name and, when a resource id is set, a profile image
 * loaded by Picasso. Each call inflates a new row.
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

import nsc.commonbean.myapp.FollowerUserMapping;
import nsc.myapp.R;
import nsc.myapp.util.ResourceURLUtil;

public class FollowerAdapter extends ArrayAdapter<FollowerUserMapping> {

    public FollowerAdapter(Context context, List<FollowerUserMapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowerUserMapping data = getItem(position);

        // The row is inflated against the parent without attaching, so the layout's root
        // parameters apply while the ListView adds the row itself.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.follower_row_layout, parent, false);

        TextView nameView = (TextView)rowView.findViewById(R.id.following_user_name_textview);
        nameView.setText(data.getFullName());

        // Without a resource id no request is made, and the image view keeps what the layout
        // defines.
        if (data.getResourceId() != null) {
            ImageView imageProfile = (ImageView)rowView.findViewById(R.id.follower_image_profile);
            Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), data.getResourceId())).into(imageProfile);
        }

        return rowView;
    }
}
