/*
 * Lists editable profile properties as label/value rows. Tapping a row opens one of two editing
 * activities, chosen by the property's screen type. The whole bean goes along under the "mapping"
 * extra.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import nsc.myapp.EditProfileDetailActivity;
import nsc.myapp.EditProfileDetailListActivity;
import nsc.myapp.R;
import nsc.myapp.bean.ProfilePropertyBean;

public class EditProfileAdapter extends ArrayAdapter<ProfilePropertyBean> {

    public EditProfileAdapter(Context context, List<ProfilePropertyBean> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is final so the click listener created below can capture it.
        final ProfilePropertyBean data = getItem(position);

        // Inflating with a null parent means the layout's root layout parameters are not applied
        // to the row.
        View vi = LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_row_layout,null);

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                // Only the exact screen type "text" opens EditProfileDetailActivity. Any other
                // value, including null, opens the list activity; because the constant is the
                // receiver of equals, a null screen type throws no NullPointerException.
                if("text".equals(data.getScreenType())) {
                    it = new Intent(v.getContext(), EditProfileDetailActivity.class);
                }
                else {
                    it = new Intent(v.getContext(), EditProfileDetailListActivity.class);
                }
                it.putExtra("mapping", data);
                // The activity is started from the adapter's context, not from the tapped view's
                // context used to build the intent.
                getContext().startActivity(it);
            }
        });

        TextView label = (TextView)vi.findViewById(R.id.profile_label);
        TextView value = (TextView)vi.findViewById(R.id.profile_value);

        label.setText(data.getLabel());
        value.setText(data.getValue());

        return vi;
    }
}
