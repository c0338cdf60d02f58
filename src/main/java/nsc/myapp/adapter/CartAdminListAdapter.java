/*
 * Lists carts for an admin, showing only the buyer name on each row. Tapping a row opens
 * CartFillBankActivity with the sale id and the sale status.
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

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.myapp.CartFillBankActivity;
import nsc.myapp.R;

public class CartAdminListAdapter extends ArrayAdapter<CartAdminListMapping> {

    public CartAdminListAdapter(Context context, List<CartAdminListMapping> list) {
        super(context, 0, list);
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {

        final CartAdminListMapping cartAdminListMapping = getItem(position);
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_admin_list_row_layout, parent, false);
        // The sale id is stored as the row tag and read back in the click handler, where toString
        // turns it into the String extra.
        convertView.setTag(cartAdminListMapping.getSellId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CartFillBankActivity.class);
                intent.putExtra("sell_id", v.getTag().toString());
                // The status goes in as whatever type getSellStatus returns, unlike the sale id,
                // so the receiving screen must read it with the matching getter.
                intent.putExtra("sell_status", cartAdminListMapping.getSellStatus());
                v.getContext().startActivity(intent);
            }
        });
        TextView buyerName = (TextView) convertView.findViewById(R.id.cart_list_buyer);
        buyerName.setText(cartAdminListMapping.getBuyerName());

        return convertView;
    }
}
