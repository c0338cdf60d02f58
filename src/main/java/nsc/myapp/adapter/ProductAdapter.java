/*
 * Fills a list with one row per content group, using the admin or the user row layout depending on
 * the caller's role. Each row shows the group name, or a fixed fallback text when the name is null
 * or empty, and it shows the group's image when the group has a resource id. Tapping the row or
 * its add-image area opens ProductListActivity with the group id. Admins also get an edit icon for
 * groups of type 0, which opens GroupDetailActivity with the whole item. A new row is inflated on
 * every getView call.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.myapp.GroupDetailActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.UserUtil;

public class ProductAdapter extends BaseAdapter {

    private static final int PICK_IMAGE_ID = 234;

    private Context context;
    /**
     * The list is kept by reference, and getCount and getItem read it on every call.
     */
    private List<ContentGroupMapping> data;

    public ProductAdapter(Context context, List<ContentGroupMapping> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so each row's group id is carried in the view tags set in
        // getView.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ContentGroupMapping item = (ContentGroupMapping) getItem(position);

        //inflate Xml resource with new View Object
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;

        // UserUtil.isAdmin picks the row layout here, and the same check later decides whether the
        // edit icon shows.
        if (UserUtil.isAdmin(context))
            rowView = inflater.inflate(R.layout.admin_product_row_layout, null);
        else
            rowView = inflater.inflate(R.layout.user_product_row_layout, null);

        // The literal is compared first, so a null name gives false here instead of throwing, and
        // the null check then sends it to the fallback text.
        if (!"".equals(item.getName()) && item.getName()!=null) {
            TextView mTxt = (TextView) rowView.findViewById(R.id.productName);
            mTxt.setText(item.getName());
        } else {
            TextView mTxt = (TextView) rowView.findViewById(R.id.productName);
            mTxt.setText("ไม่มีชื่อ");
        }

        if(item.getResourceId()!=null) {

            LinearLayout btnGroupAddImage = (LinearLayout) rowView.findViewById(R.id.btn_add_image_group);
            btnGroupAddImage.setVisibility(View.GONE);
            final ImageView uploadImage = (ImageView) rowView.findViewById(R.id.upload_image);
            uploadImage.setVisibility(View.VISIBLE);
            // The image URL carries the company id from SystemInstance and the item's resource id
            // as query parameters. The add-image area is hidden so that the loaded image takes its
            // place.
            String imagePath = String.format("%s/resource/resource?company_id=%s&resource_id=%s",
                    "https://service.example/api",
                    SystemInstance.getInstance().getCompanyId(rowView.getContext()),
                    item.getResourceId());

            // Picasso shows the progress animation drawable until the download finishes, then puts
            // the picture into the upload image view.
            Picasso.with(rowView.getContext()).load(imagePath)
                    .placeholder(R.drawable.progress_animation)
                    .into(uploadImage);
        }

        ImageView img = (ImageView) rowView.findViewById(R.id.edit_group_product);

        // Only admins see the edit icon, and only for groups whose content group type is 0. In
        // every other case the icon is hidden.
        if(UserUtil.isAdmin(context) && item.getContentGroupType() == 0) {
            img.setVisibility(View.VISIBLE);
            img.setTag(item.getId());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GroupDetailActivity.class);
                    intent.putExtra("product",item);
                    v.getContext().startActivity(intent);
                }
            });
        }else{
            // The null check allows for a row layout that has no edit icon view.
            if(img!=null) {
                img.setVisibility(View.GONE);
            }
        }

        // The tag stores the group id so the listener can read it back. An id of 12 is stored,
        // turned into the text 12 and parsed back to the int 12. The id's text must parse as an
        // int, or the tap throws.
        rowView.setTag(item.getId());
        //set On click
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductListActivity.class);
                intent.putExtra("group_id", Integer.parseInt(v.getTag().toString()));
                context.startActivity(intent);
            }
        });

        LinearLayout btnGroupAddImage = (LinearLayout) rowView.findViewById(R.id.btn_add_image_group);
        // This is the same view that was hidden above when the group has an image. It still gets a
        // listener that opens the same product list as a row tap.
        btnGroupAddImage.setTag(item.getId());
        btnGroupAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductListActivity.class);
                intent.putExtra("group_id", Integer.parseInt(v.getTag().toString()));
                context.startActivity(intent);
            }
        });

        return rowView;
    }

}
