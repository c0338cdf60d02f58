/*
 * Supplies a list with product rows built from ContentMapping items. getView inflates a new row
 * for every position and fills in the name and price. When there is a discount it shows the
 * discounted price and strikes through the original. If the item has a resource id, it swaps the
 * add-image group for a Picasso-loaded image. The edit button is shown only to admins, and only on
 * items with a plan type. Tapping the image or the row opens ProductViewActivity, and the edit
 * button opens ProductEditActivity. Every row shares the group id given to the constructor.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.R;
import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.PriceDisplayUtil;
import nsc.myapp.util.UserUtil;

public class AdminProductAdapter extends BaseAdapter {

    /**
     * context both inflates the rows and starts every activity the rows open.
     */
    private Context context;
    /**
     * The list is held by reference, so changes to it show up once the adapter is told the data
     * changed.
     */
    private List<ContentMapping> data;
    private int contentGroupId;

    public AdminProductAdapter(Context context, List<ContentMapping> data, int contentGroupId) {
        this.context = context;
        this.data = data;
        this.contentGroupId = contentGroupId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentMapping item = (ContentMapping) getItem(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored: each call inflates a new row with no parent.
        View rowView = vi.inflate(R.layout.add_product_row_layout, null);
        // The row's tag holds the product id.
        rowView.setTag(item.getProductId());

        TextView productNameView = ((TextView) rowView.findViewById(R.id.product_name));
        final TextView productPriceView = ((TextView) rowView.findViewById(R.id.price));

        // A null or empty name shows the no_name_product string.
        if (item.getProductName() == null || "".equals(item.getProductName())) {
            productNameView.setText(rowView.getResources().getString(R.string.no_name_product));
        } else {
            productNameView.setText(item.getProductName());
        }
        // A price of exactly 0 shows the no_price string instead of a formatted value.
        if (item.getPrice() == 0) {
            productPriceView.setText(rowView.getResources().getString(R.string.no_price));
        } else {
            productPriceView.setText(PriceDisplayUtil.display(item.getPrice()));
        }

        final TextView discountPriceView = ((TextView) rowView.findViewById(R.id.discount));

        // Example: price 100 with discount 80 shows 100 struck through next to 80. A discount of 0
        // or less removes the discount view from the layout.
        if (item.getDiscountPrice() > 0) {
            productPriceView.setPaintFlags(productPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountPriceView.setText(PriceDisplayUtil.display(item.getDiscountPrice()));
        } else {
            discountPriceView.setVisibility(View.GONE);
        }

        // With a resource id the add-image group is hidden and the image view is shown; without
        // one, the row keeps the layout's default visibility.
        if (item.getResourceId() != null) {
            LinearLayout uploadImageGroup = rowView.findViewById(R.id.btn_add_image_group);
            uploadImageGroup.setVisibility(View.GONE);

            ImageView uploadImage = rowView.findViewById(R.id.upload_image);
            uploadImage.setVisibility(View.VISIBLE);

            // Both branches attach a listener that opens ProductViewActivity with the product and
            // the group id.
            if (UserUtil.isAdmin(context)) {
                uploadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ProductViewActivity.class);
                        intent.putExtra("product", item);
                        intent.putExtra("group_id", contentGroupId);
                        context.startActivity(intent);
                    }
                });

            } else {
                uploadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ProductViewActivity.class);
                        intent.putExtra("product", item);
                        intent.putExtra("group_id", contentGroupId);
                        context.startActivity(intent);
                    }
                });
            }

            // The image URL combines the company id from SystemInstance with the item's resource
            // id, and the placeholder shows while Picasso loads.
            String photoURL = String.format("%s/resource/resource?company_id=%s&resource_id=%s", "https://shopapi.example/api",
                    SystemInstance.getInstance().getCompanyId(rowView.getContext()), item.getResourceId());

            Picasso.with(rowView.getContext())
                    .load(photoURL)
                    .placeholder(R.drawable.progress_animation)
                    .into(uploadImage);
        }

        ImageView editProductBtn = rowView.findViewById(R.id.edit_product_btn);

        // Editing needs both admin rights and a non-null plan type; otherwise the button is
        // removed from the layout.
        if (UserUtil.isAdmin(context) && item.getPlanTypeId() != null) {
            // The product id travels as the tag's text and is parsed back with Integer.parseInt in
            // the listener, so it must be integer text.
            editProductBtn.setTag("" + item.getProductId());
            editProductBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ProductEditActivity.class);
                    intent.putExtra("content_group_id", contentGroupId);
                    intent.putExtra("content_id", Integer.parseInt(view.getTag().toString()));
                    context.startActivity(intent);
                }
            });
        } else {
            editProductBtn.setVisibility(View.GONE);
        }

        LinearLayout productLayout = rowView.findViewById(R.id.product_row);

        // Tapping anywhere on the row layout opens the same product view as the image.
        productLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductViewActivity.class);
                intent.putExtra("product", item);
                intent.putExtra("group_id", contentGroupId);
                context.startActivity(intent);
            }
        });

        return rowView;
    }
}
