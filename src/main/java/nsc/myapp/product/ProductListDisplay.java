/*
 * Parses the response's data array into ContentMapping products and builds a row per product
 * showing name, price, optional discount, currency and image. Tapping the row, or its image when
 * one exists, opens ProductViewActivity with the product and the group id given at construction.
 * Admins and super users also get an edit button on products without a plan type, which opens
 * ProductEditActivity with that group id and the product id.
 */
package nsc.myapp.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.GlideApp;
import nsc.myapp.R;
import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.PriceDisplayUtil;
import nsc.myapp.util.UserUtil;

public class ProductListDisplay extends  BaseProductDisplay{

    private Context context;
    private ObjectMapper mapper;
    private boolean isExtendApp = false;
    /**
     * Fixed at construction and sent with both the view and the edit intents.
     */
    private int contentGroupId;

    public ProductListDisplay(Context context, int contentGroupId) {
        super(context);
        this.context = context;
        mapper = new ObjectMapper();
        this.contentGroupId = contentGroupId;
    }

    @Override
    public View getView(Object obj) {

        final ContentMapping item = (ContentMapping) obj;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridViewRow = inflater.inflate(R.layout.add_product_row_layout, null);
        // Tags the row with the product id.
        gridViewRow.setTag(item.getProductId());




        TextView productTitle = (TextView) gridViewRow.findViewById(R.id.product_name);

        TextView productPrice = (TextView) gridViewRow.findViewById(R.id.price);


        // The null check runs first, so a null name never reaches equals.
        if (item.getProductName() != null && !item.getProductName().equals("")) {
            productTitle.setText(item.getProductName());
        } else {

            productTitle.setText(context.getResources().getString(R.string.no_name_product));
        }

        // Exactly 0 shows the no_price string; any other value, negative included, goes through
        // PriceDisplayUtil.
        if (item.getPrice() == 0) {
            productPrice.setText(context.getResources().getString(R.string.no_price));
        } else {
            productPrice.setText(PriceDisplayUtil.display(item.getPrice()));
        }

        TextView priceOff = (TextView) gridViewRow.findViewById(R.id.discount);


        // With price 100 and discount price 80, 100 appears struck through in red and 80 is shown
        // in the discount field; without a discount, that field is hidden. The row is freshly
        // inflated on each call, so these styles never carry over between items.
        if (item.getDiscountPrice() > 0) {

            Paint paint = new Paint();
            paint.setColor(Color.RED);
            productPrice.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(Color.RED);

            priceOff.setText(PriceDisplayUtil.display(item.getDiscountPrice()));
        } else {
            priceOff.setVisibility(View.GONE);
        }


        // When there is no resource id, the image view keeps its layout default and gets no click
        // listener.
        if (item.getResourceId() != null) {
            LinearLayout btn_add_image_product = (LinearLayout) gridViewRow.findViewById(R.id.btn_add_image_group);
            btn_add_image_product.setVisibility(View.GONE);

            ImageView productImage = (ImageView) gridViewRow.findViewById(R.id.upload_image);
            productImage.setVisibility(View.VISIBLE);

            if (UserUtil.isAdmin(context) || UserUtil.isSuperUser(context)) {
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductView(view, item);
                    }
                });
            } else {
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductView(view, item);
                    }
                });
            }

            String url = String.format("%s/resource/resource?company_id=%s&resource_id=%s", "https://shop-backend.example/api", SystemInstance.getInstance().getCompanyId(gridViewRow.getContext()), item.getResourceId());
            GlideApp.with(gridViewRow.getContext()).load(url).override(600, 400).placeholder(R.drawable.progress_animation).into(productImage);
        }


        ImageView btnEditProduct = (ImageView) gridViewRow.findViewById(R.id.edit_product_btn);

        // Edit access needs both an admin or super user role and a null plan type id; otherwise
        // the button is hidden.
        if ((UserUtil.isAdmin(context) || UserUtil.isSuperUser(context)) && item.getPlanTypeId() == null) {

            // The id is stored as a string and parsed back to an int on click.
            btnEditProduct.setTag("" + item.getProductId());
            btnEditProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent iProdEdit = new Intent(view.getContext(), ProductEditActivity.class);
                    iProdEdit.putExtra("content_group_id", contentGroupId);
                    iProdEdit.putExtra("content_id", Integer.parseInt(view.getTag().toString()));
                    context.startActivity(iProdEdit);
                }
            });

        } else {
            btnEditProduct.setVisibility(View.GONE);
        }


        // The row container opens the same view screen as the image.
        LinearLayout btnProductRow = (LinearLayout) gridViewRow.findViewById(R.id.product_row);
        btnProductRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductView(view, item);
            }
        });


        TextView productCurrency = (TextView) gridViewRow.findViewById(R.id.currency_display);
        // The currency text is shown as received, with no fallback.
        productCurrency.setText(item.getCurrency());


        return gridViewRow;
    }

    /**
     * The extend flag is sent here as key "extend_app" with the string "yes", unlike the group
     * list's boolean "extendapp".
     */
    private void goToProductView(View view, ContentMapping item) {
        Intent iProdView = new Intent(view.getContext(), ProductViewActivity.class);
        iProdView.putExtra("product", item);
        iProdView.putExtra("group_id", contentGroupId);
        if (isExtendApp)
            iProdView.putExtra("extend_app", "yes");
        context.startActivity(iProdView);
    }

    @Override
    public List getDataList(String responseBody) throws IOException {
        // Only the node at "/data" is mapped; other top-level fields are ignored.
        JsonNode root = mapper.readTree(responseBody);

        // product list data
        List resultList = mapper.readValue(root.at("/data").toString(), new TypeReference<List<ContentMapping>>(){});

        return resultList;
    }

    public boolean isExtendApp() {
        return isExtendApp;
    }

    public void setExtendApp(boolean extendApp) {
        isExtendApp = extendApp;
    }
}
