/*
 * Shows the current cart as a read-only table before purchase. onCreate binds the views and builds
 * the header, then loads the cart set from SystemInstance and hands it to tableProductRecord.
 * tableProductRecord clears the table and adds a header row, one row per cart item, an optional
 * delivery fee row and a footer row with the grand total. Passing -1 as the fee means no fee row
 * is added and the total is the item sum alone.
 */
package nsc.myapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.PriceFormatter;

public class CartBeforeBuyActivity extends BaseActivity {

    @BindView(R.id.buy_list)
    TableLayout buyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_cart_before_buy);
        // Binding must follow setContentView, because buyList is looked up in the content view
        // that call just installed.
        ButterKnife.bind(this);

        //for create header menu
        createHeader();

        final Set<CartMapping> cartProductList = SystemInstance.getInstance().getSellProcess(getApplicationContext());
        tableProductRecord(buyList,cartProductList,-1);
    }

    /**
     * Builds the table in this order: header, one row per item in the Set's iteration order, then
     * the optional fee row and the footer. The footer total is the sum of price times count over
     * all items, plus the fee when it is not -1. For example, items 100x2 and 50x1 give 250, and a
     * fee of 30 makes it 280. An empty set still yields a header and a footer showing 0.
     */
    private void tableProductRecord(TableLayout buyList, Set<CartMapping> cartProductList, int deliveryFee) {

        // Clearing first means a second call rebuilds the table instead of appending a duplicate
        // set of rows.
        buyList.removeAllViews();

        final LayoutInflater inflaterHeader = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TableRow row_header = (TableRow) inflaterHeader.inflate(R.layout.cart_header_row_layout, null);
        buyList.addView(row_header);

        int priceTotal = 0;
        for(CartMapping cartMapping:cartProductList){
            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow row = (TableRow)   inflater.inflate(R.layout.cart_row_layout, null);

            TextView product_name = (TextView) row.findViewById(R.id.product_name);
            product_name.setText(cartMapping.getProductName());

            final int  itemCount = cartMapping.getItemCount();
            final int  itemPrice = cartMapping.getPrice();

            TextView item_count_disp = (TextView) row.findViewById(R.id.item_count_disp);
            EditText item_count = (EditText) row.findViewById(R.id.item_count);

            ImageView ic_delete = (ImageView) row.findViewById(R.id.ic_delete);

            // The net effect of these four visibility calls is that the quantity shows as plain
            // text and the quantity editor stays hidden, so counts cannot be changed here.
            item_count_disp.setVisibility(View.GONE);
            item_count.setVisibility(View.GONE);

            item_count_disp.setVisibility(View.VISIBLE);
            item_count_disp.setText(itemCount+"");

            // The delete icon is hidden because this view is read-only.
            ic_delete.setVisibility(View.GONE);

            TextView item_price = (TextView) row.findViewById(R.id.item_price);
            item_price.setText(PriceFormatter.format(itemPrice));

            TextView item_total_price = (TextView) row.findViewById(R.id.item_total_price);
            int amount = itemPrice * itemCount;
            priceTotal = priceTotal + amount;
            item_total_price.setText(PriceFormatter.format(amount));

            buyList.addView(row);
        }

        // This uses the same inflater as the header; the row is only added to the table inside the
        // fee branch.
        final TableRow cart_delivery_fee_row = (TableRow) inflaterHeader.inflate(R.layout.cart_delivery_fee_row_layout, null);

        // -1 means no delivery fee row is shown
        if(deliveryFee!= -1)
        {
            priceTotal = priceTotal + deliveryFee;
            TextView cart_delivery_feed = (TextView) cart_delivery_fee_row.findViewById(R.id.cart_delivery_feed);
            cart_delivery_feed.setText(deliveryFee+"");

            buyList.addView(cart_delivery_fee_row);
        }

        final  TableRow cart_footer_row  = (TableRow) inflaterHeader.inflate(R.layout.cart_footer_row_layout, null);

        TextView cart_txt_total = (TextView) cart_footer_row.findViewById(R.id.cart_txt_total);
        cart_txt_total.setText(PriceFormatter.format(priceTotal));

        View cart_continue_btn = cart_footer_row.findViewById(R.id.cart_continue_btn);
        // The continue button in the footer row is hidden on this screen.
        cart_continue_btn.setVisibility(View.GONE);

        buyList.addView(cart_footer_row);

        final  TableRow cart_till_buy_resource_row  = (TableRow) inflaterHeader.inflate(R.layout.already_total_row_layout, null);

        LinearLayout ll_upload  = (LinearLayout) cart_till_buy_resource_row.findViewById(R.id.ll_upload);
    }
}
