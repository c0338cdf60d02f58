/*
 * Maps sell status codes 1 to 9 to string resource ids in a static table, then resolves them to
 * localized text; the code meanings differ from DisplaySellStatus.
 */
package nsc.myapp.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import nsc.myapp.R;

@Deprecated
public class UIMessage {

    private static Map<Integer,Integer> sellStatus = new HashMap<>();
    static {
        sellStatus.put(1,R.string.sell_status_fill_user_detail);
        sellStatus.put(2,R.string.sell_status_waiting_seller);
        sellStatus.put(3,R.string.sell_status_payment);
        sellStatus.put(4,R.string.sell_status_shipment);
        sellStatus.put(5,R.string.sell_status_finish);
        sellStatus.put(6,R.string.sell_status_user_cancel);
        sellStatus.put(7,R.string.sell_status_admin_cancel_wating_seller);
        sellStatus.put(8,R.string.sell_status_admin_cancel_payment);
        sellStatus.put(9,R.string.sell_status_admin_cancel_shipment);
    }

    public static String getSellStatus(Context context,Integer status){
        // Unboxing into int means an unmapped or null status throws NullPointerException instead
        // of returning null.
        int  id = sellStatus.get(status);
        return context.getResources().getString(id);
    }
}
