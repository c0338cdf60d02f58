/*
 * Shows one product passed in as the "product" extra: its name, description, price, item count and
 * images. The first image loads into the layout's img_0 view; each further image gets a new
 * 200×200 ImageView appended to a container. The toolbar home button returns to MainActivity when
 * the group id is -1, and otherwise to ProductListActivity for the same group.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.util.UrlUtil;

public class ProductDetailActivity extends BaseActivity {


    @BindView(R.id.product_detail_price)
    TextView productPrice;
    @BindView(R.id.product_detail_item_count)
    TextView productItemCount;

    ContentMapping contentMapping;
    /**
     * Stays 0 when the key is missing, since Bundle.getInt returns 0 for an absent key.
     */
    int groupId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // A group id of -1 sends home to MainActivity instead of a group's product list.
                if (groupId == -1) {
                    Intent productListIntent = new Intent(getApplicationContext(), MainActivity.class);

                    startActivity(productListIntent);
                    return true;
                }
                Intent productListIntent = new Intent(getApplicationContext(), ProductListActivity.class);
                // Passing the group id back makes ProductListActivity show the same group the
                // product came from.
                productListIntent.putExtra("group_id", groupId);

                startActivity(productListIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        createHeader();
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra has to be present, because contentMapping is used without a null check
            // below.
            contentMapping = (ContentMapping) extras.get("product");
            groupId = extras.getInt("group_id");
        }

        if (contentMapping.getProductName() != null) {
            TextView nameView = (TextView) findViewById(R.id.product_name);
            nameView.setText(contentMapping.getProductName());
        }

        TextView description = findViewById(R.id.product_description);
        description.setText(contentMapping.getDetail());

        // Concatenating with an empty string turns the numeric value into text for setText.
        productPrice.setText("" + contentMapping.getPrice());
        productItemCount.setText("" + contentMapping.getNumberOfItem());


        //show picture
        if(contentMapping.getNumberOfImage() > 0) {
            // Image index 0 goes into the view already in the layout.
            ImageView iv = (ImageView) findViewById(R.id.img_0);
            Picasso.with(this)
                    .load(UrlUtil.createImageURL("product", contentMapping.getProductId(), 0, this))
                    .placeholder(R.drawable.progress_animation)
                    .into(iv);
            LinearLayout rl = (LinearLayout) findViewById(R.id.ll_detail_image);
            // Starts at 1 because index 0 is shown above; e.g. three images add two views, for
            // indexes 1 and 2.
            for (int i=1; i<contentMapping.getNumberOfImage(); i ++) {
                ImageView newImg = new ImageView(this);
                // Width and height are raw pixels, not density-independent units.
                newImg.setLayoutParams(new LinearLayout.LayoutParams(200,200));
                Picasso.with(this)
                        .load(UrlUtil.createImageURL("product", contentMapping.getProductId(), i, this))
                        .placeholder(R.drawable.progress_animation)
                        .into(newImg);
                rl.addView(newImg);
            }
        }
    }
}
