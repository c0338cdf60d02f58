/*
 * Renders each CartMapping as a row with the product name and the price, inflating a new row on
 * every call.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import nsc.commonbean.myapp.CartMapping;
import nsc.myapp.R;

public class CartAdapter extends ArrayAdapter<CartMapping> {

    public CartAdapter(Context context, List<CartMapping> items) {
        super(context, 0, items);
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        CartMapping cartMapping = getItem(position);
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_row_layout, parent, false);
        TextView name = (TextView) convertView.findViewById(R.id.product_name);
        name.setText(cartMapping.getProductName());

        TextView price = (TextView) convertView.findViewById(R.id.price);
        // The price becomes text by string concatenation, with no currency or decimal formatting.
        price.setText(cartMapping.getPrice() + "");

        return convertView;
    }
}
