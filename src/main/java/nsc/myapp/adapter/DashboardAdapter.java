/*
 * Shows content items as product rows. When an item reports at least one image, the row's
 * add-image button group is swapped for an image view. That view is loaded through Picasso from a
 * URL UrlUtil builds from the "product" key, the product id and 0.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.List;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.R;
import nsc.myapp.util.UrlUtil;

public class DashboardAdapter extends ArrayAdapter<ContentMapping> {

    public DashboardAdapter(Context context, List<ContentMapping> data) {
        super(context, 0, data);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentMapping data = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_product_row_layout, parent, false);

        // With zero images the row stays as inflated, with the add-image group showing and no
        // request made.
        if(data.getNumberOfImage() > 0)
        {
            // The button group is hidden with GONE and the image view made visible, so a row shows
            // only one of the two.
            LinearLayout button = (LinearLayout) view.findViewById(R.id.btn_add_image_group);
            button.setVisibility(View.GONE);
            ImageView view1 = (ImageView)view.findViewById(R.id.upload_image);
            view1.setVisibility(View.VISIBLE);

            // The progress_animation drawable is shown in the image view until Picasso delivers
            // the image.
            Picasso.with(view.getContext()).load(UrlUtil.createImageURL("product", data.getProductId(), 0, getContext())).placeholder(R.drawable.progress_animation).into(view1);
        }

        return view;
    }
}
