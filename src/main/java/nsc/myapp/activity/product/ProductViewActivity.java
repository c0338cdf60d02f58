/*
 * Shows one product passed in the starting intent: its images in a slider, name, description,
 * unit, price, stock count and currency, with a struck-through price and a discount line when a
 * discount is set. onCreate reads the extras once into fields, fills the views, and chooses
 * between an out-of-stock panel and an add-to-cart button. The button adds a one-item cart entry
 * to the stored cart set, then opens the cart when logged in or the login screen otherwise. Back,
 * and any options-menu item, go through backTemplate, which uses groupId and formPage from the
 * extras to pick the next screen.
 */
package nsc.myapp.activity.product;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;

import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.BaseActivity;
import nsc.myapp.CartActivity;
import nsc.myapp.LoginActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.PriceDisplayUtil;

public class ProductViewActivity extends BaseActivity {

    @BindView(R.id.product_detail_price)
    TextView productPrice;

    @BindView(R.id.product_detail_item_count)
    TextView productItemCount;

    @BindView(R.id.my_nsc_header_app)
    SliderLayout sliderLayout;

    @BindView(R.id.view_product_unit)
    TextView productUnit;

    @BindView(R.id.product_detail_discount)
    TextView discountPrice;

    @BindView(R.id.empty_product_layout)
    LinearLayout emptyProductLayout;

    @BindView(R.id.product_item_remainder)
    LinearLayout productItemRemainder;

    @BindView(R.id.btn_add_cart)
    RelativeLayout addCartBtn;

    @BindView(R.id.currency_display)
    TextView currencyDisplay;

    /**
     * Set only from the "product" extra; onCreate dereferences it right away, so the screen must
     * be started with that extra.
     */
    ContentMapping contentMapping;
    int   groupId;

    private  String formPage = null;
    /**
     * True only when the "extend_app" extra is exactly "yes"; it is passed on to the cart screen
     * as the same extra.
     */
    private boolean isExtendApp = false;

    /**
     * Every menu item, not just home, is treated as back and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        backTemplate();
        return true;
    }

    @Override
    public void onBackPressed() {
        backTemplate();
    }

    private void backTemplate(){
        // A group id of -1, or arriving from the dashboard, returns to MainActivity. Otherwise the
        // product list for the same group is opened again. If there were no extras, groupId stays
        // 0 and the list branch is taken. Either way this screen closes.
        if(groupId == -1 || "dashboard".equals(formPage)){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
            intent.putExtra("group_id", groupId);
            startActivity(intent);
        }
        // finish closes this screen after starting the next one, so it does not stay beneath it on
        // the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUp();
        setContentView(R.layout.activity_product_view);
        this.createHeader();
        // Binding has to follow setContentView, since the bound views are looked up in the content
        // just set.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();

        if(extras != null){
            contentMapping = (ContentMapping)extras.get("product");
            groupId = extras.getInt("group_id");
            formPage = extras.getString("form_page");
            String tmpIsExtend = extras.getString("extend_app");
            if("yes".equals(tmpIsExtend)){
                isExtendApp = true;
            }
        }

        if(contentMapping.getResourceIdSet() != null){
            // One slide per resource id; each image URL carries the company id from SystemInstance
            // and the resource id as query parameters.
            for(String resourceId : contentMapping.getResourceIdSet()){
                String imageUrl = String.format("%s/resource/resource?company_id=%s&resource_id=%s"
                        , "https://shop.example/api"
                        , SystemInstance.getInstance().getCompanyId(this)
                        , resourceId);
                // No click: the banner's (GlideViewSliderClick) would replace a dashboard banner.
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(imageUrl);
                sliderLayout.addSlider(textSliderView);
            }

        }

        if(contentMapping.getProductName() != null){
            TextView productName = findViewById(R.id.product_name);
            productName.setText(contentMapping.getProductName());
        }

        TextView productDetail = findViewById(R.id.product_description);
        productDetail.setText(contentMapping.getDetail());

        if(contentMapping.getProductUnit() != null){
            productUnit.setText(contentMapping.getProductUnit());
        }

        // Both stock panels are hidden first so that exactly one of them is shown below.
        this.emptyProductLayout.setVisibility(View.GONE);
        this.productItemRemainder.setVisibility(View.GONE);
        if(contentMapping.getNumberOfItem() <= 0){
            this.emptyProductLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.addCartBtn.setVisibility(View.INVISIBLE);
        }else{
            this.productItemRemainder.setVisibility(View.VISIBLE);
            this.addCartBtn.setVisibility(View.VISIBLE);
            this.addCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartMapping cart = new CartMapping();
                    cart.setProductId(ProductViewActivity.this.contentMapping.getProductId());
                    cart.setProductName(ProductViewActivity.this.contentMapping.getProductName());
                    // The cart takes the discounted price when one is set: price 100 with discount
                    // 80 stores 80, while a discount of 0 stores 100.
                    if(ProductViewActivity.this.contentMapping.getDiscountPrice() > 0){
                        cart.setPrice(ProductViewActivity.this.contentMapping.getDiscountPrice());
                    }else{
                        cart.setPrice(ProductViewActivity.this.contentMapping.getPrice());
                    }
                    cart.setPlanTypeId(ProductViewActivity.this.contentMapping.getPlanTypeId());
                    cart.setItemCount(1);

                    Set<CartMapping> cartList = SystemInstance.getInstance().getSellProcess(getApplicationContext());
                    // The set is written back only when it lacks the entry, so an entry that
                    // CartMapping already counts as equal leaves the stored cart and its item
                    // count unchanged.
                    if(!cartList.contains(cart)){
                        cartList.add(cart);
                        SystemInstance.getInstance().writeSellProcess(getApplicationContext(), cartList);
                    }
                    // The cart is saved before the login check, so the entry stays stored even
                    // when the user is sent to log in first.
                    if(SystemInstance.getInstance().isLogin(view.getContext())){
                        Intent intent = new Intent(view.getContext(), CartActivity.class);
                        intent.putExtra("product", ProductViewActivity.this.contentMapping);

                        if(ProductViewActivity.this.isExtendApp){
                            intent.putExtra("extend_app", "yes");
                        }
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(view.getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }

        this.productPrice.setText(PriceDisplayUtil.display(contentMapping.getPrice()));

        // The stock count is formatted with the same helper as prices.
        this.productItemCount.setText(PriceDisplayUtil.display(contentMapping.getNumberOfItem()));
        this.currencyDisplay.setText(contentMapping.getCurrency());

        int dPrice = contentMapping.getDiscountPrice();
        if(dPrice > 0){
            this.discountPrice.setVisibility(View.VISIBLE);
            this.discountPrice.setText(PriceDisplayUtil.display(dPrice));

            // OR-ing the flag adds strike-through while keeping the view's other paint flags.
            this.productPrice.setPaintFlags(this.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            this.discountPrice.setVisibility(View.GONE);
        }

        LinearLayout parentLayoutSlider = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParamSlider = (LinearLayout.LayoutParams) this.sliderLayout.getLayoutParams();
        Resources resources = this.getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Slider height is two thirds of the full display width, multiplied before dividing to
        // keep integer precision: 1080 px wide gives 720 px.
        layoutParamSlider.height = width*4/6;

    }

}
