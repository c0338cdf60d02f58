/*
 * Shows a buy list that mixes separator rows and product rows, choosing the layout for each item
 * by getBuyListType.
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

import nsc.commonbean.myapp.BuyListMapping;
import nsc.myapp.R;

public class BuyListAdapter extends ArrayAdapter<BuyListMapping> {

    public BuyListAdapter(Context context, List<BuyListMapping> items) {
        super(context, 0, items);
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyListMapping buyListMapping = getItem(position);

        // Type 1 is a header whose title is the fixed label followed by id plus one, so id 0 shows
        // 1. Any other type shows the product name and its item count.
        if (buyListMapping.getBuyListType() == 1) {
            // convertView is always replaced, so a recycled row of the other kind is never reused
            // with the wrong layout.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.buylist_seperate_row_layout, parent, false);
            TextView label = (TextView) convertView.findViewById(R.id.buylist_title);
            label.setText("รายการที่ " + (buyListMapping.getId() + 1));
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.buylist_row_layout, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.product_name);
            name.setText(buyListMapping.getName());

            TextView itemCount = (TextView) convertView.findViewById(R.id.item_count);
            itemCount.setText(buyListMapping.getItemCount() + "");
        }

        return convertView;
    }
}
