/*
 * Lists sale records as buy history. Each row shows the sale id, the creation date, a shortened
 * buyer name, the product name and a status label from UIMessage. A tap picks the next screen.
 * Non-admins whose sale is in one of six listed statuses go to CartProductViewActivity with only
 * the sale id. Every other case goes to the class given to setForwardClass, or to CartActivity if
 * none was set, with both the sale id and the status. Both extras are sent as strings.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.CartActivity;
import nsc.myapp.CartProductViewActivity;
import nsc.myapp.R;
import nsc.myapp.ui.UIMessage;
import nsc.myapp.util.DateFormatUtil;
import nsc.myapp.util.UserUtil;

public class BuyHistoryAdapter extends ArrayAdapter<CartAdminListMapping> {

    /**
     * Target for the second branch of the tap handler; null means CartActivity. It is read at tap
     * time, so setForwardClass also affects rows already on screen.
     */
    private Class forwardClass;

    public BuyHistoryAdapter(Context context, List<CartAdminListMapping> list) {
        super(context, 0, list);
    }

    public void setForwardClass(Class forwardClass) {
        this.forwardClass = forwardClass;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CartAdminListMapping cartAdminListMapping = getItem(position);

        // A new row is inflated on each call, and the item itself is stored as the tag that the
        // click handler reads back.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.buy_history_row_layout, null);
        convertView.setTag(cartAdminListMapping);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartAdminListMapping mapping = (CartAdminListMapping) v.getTag();
                // Admins never enter this branch, whatever the status; a non-admin enters it only
                // when the status matches one of the six listed ids.
                if (!UserUtil.isAdmin(getContext())
                        && (mapping.getSellStatus() == SellStatusEnumMapping.WAITING_SELLER.getStatusId()
                        || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER.getStatusId()
                        || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT.getStatusId()
                        || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT.getStatusId()
                        || mapping.getSellStatus() == SellStatusEnumMapping.USER_CANCEL.getStatusId()
                        || mapping.getSellStatus() == SellStatusEnumMapping.SHIPMENT.getStatusId())) {
                    Intent intent = new Intent(v.getContext(), CartProductViewActivity.class);
                    intent.putExtra("sell_id", cartAdminListMapping.getSellId() + "");
                    v.getContext().startActivity(intent);
                } else {

                    // Reached by admins, and by non-admins whose sale is in any other status.
                    Class activityForward = CartActivity.class;

                    if (forwardClass != null) {
                        activityForward = forwardClass;
                    }

                    Intent intent = new Intent(v.getContext(), activityForward);
                    intent.putExtra("sell_id", cartAdminListMapping.getSellId() + "");
                    intent.putExtra("sell_status_id", cartAdminListMapping.getSellStatus() + "");
                    v.getContext().startActivity(intent);
                }
            }
        });

        ((TextView) convertView.findViewById(R.id.buy_history_id)).setText(cartAdminListMapping.getSellId() + "");
        ((TextView) convertView.findViewById(R.id.sell_date)).setText(DateFormatUtil.getDate(cartAdminListMapping.getCreateDate().getTime()));

        String name = null;

        // Names longer than 7 characters keep their first 7 and gain "...", so "ABCDEFGHIJ"
        // becomes "ABCDEFG...". A 7-character name stays whole, and a null name goes straight to
        // setText.
        if (cartAdminListMapping.getBuyerName() != null && cartAdminListMapping.getBuyerName().length() > 7) {
            name = cartAdminListMapping.getBuyerName().substring(0, 7) + "...";
        } else {
            name = cartAdminListMapping.getBuyerName();
        }

        ((TextView) convertView.findViewById(R.id.buy_history_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.buy_product_name)).setText(cartAdminListMapping.getProductName());
        ((TextView) convertView.findViewById(R.id.buy_history_status)).setText(UIMessage.getSellStatus(getContext(), cartAdminListMapping.getSellStatus()));

        return convertView;
    }
}
