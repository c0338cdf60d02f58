/*
 * Lists purchase records, one row each, showing the sell id, buyer name, formatted creation date
 * and a text label for the sell status. A new row is inflated on every call, and every position
 * reports id 0.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.myapp.R;
import nsc.myapp.util.DateFormatUtil;

public class UserBuyListAdapter extends BaseAdapter {

    private Context context;
    private List<CartAdminListMapping> data;

    public UserBuyListAdapter(Context context, List<CartAdminListMapping> data) {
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
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        final CartAdminListMapping item = (CartAdminListMapping) getItem(i);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.buy_history_row_layout, null);

        TextView orderId = (TextView) rowView.findViewById(R.id.buy_history_id);
        // The sell id becomes text by appending an empty string, since an int passed to setText is
        // taken as a string resource id.
        orderId.setText(item.getSellId()+"");

        TextView buyer = (TextView) rowView.findViewById(R.id.buy_history_name);
        buyer.setText(item.getBuyerName());

        TextView date = (TextView) rowView.findViewById(R.id.sell_date);
        // The creation date must be non-null, and its millisecond value is passed to
        // DateFormatUtil for display.
        date.setText(DateFormatUtil.getDate(item.getCreateDate().getTime()));

        TextView status = (TextView) rowView.findViewById(R.id.buy_history_status);
        // Status codes 2 through 7 each map to a fixed label; for example, 5 gives Upload payment.
        // Any other code, such as 1, sets no text, so the status view keeps whatever the layout
        // gives it.
        if(item.getSellStatus()==2){
            status.setText("Fill user");
        }else if(item.getSellStatus()==3){
            status.setText("Waiting admin");
        }else if(item.getSellStatus()==4){
            status.setText("Fill bank address");
        }else if(item.getSellStatus()==5){
            status.setText("Upload payment");
        }else if(item.getSellStatus()==6){
            status.setText("Finish");
        }else if(item.getSellStatus()==7){
            status.setText("Deliverly");
        }

        return rowView;
    }
}
