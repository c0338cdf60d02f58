/*
 * Shows the locally stored sell-process cart entries in a list and lets the user submit them.
 * onCreate fills a CartAdapter from storage and builds two dialogs: a confirmation with cancel and
 * OK buttons, and a short finished message. The process button opens the confirmation; OK posts
 * every stored product id for the current company, and on success clears both storage and the list
 * and then shows the finished message for about one second. The inflated confirmation view is
 * shared by the click handlers and the network callbacks, which all reach the spinner through it.
 */
package nsc.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import nsc.commonbean.myapp.CartMapping;
import nsc.myapp.adapter.CartAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class CartListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_cart_list);
        createHeader();


        // The list comes from local storage rather than a request, so the loading indicator is
        // hidden straight away.
        stopLoading();

        Set<CartMapping> sellProcess = SystemInstance.getInstance().getSellProcess(this);
        List<CartMapping> cartLists = new ArrayList<CartMapping>();
        // The adapter takes a List, so the stored set is copied; row order follows the set's
        // iteration order.
        cartLists.addAll(sellProcess);


        ListView listView = findViewById(R.id.cartViews);

        final LayoutInflater inflater = getLayoutInflater();

        final CartAdapter adapter = new CartAdapter(this, cartLists);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Writes the set just read back to storage unchanged.
        SystemInstance.getInstance().writeSellProcess(this, sellProcess);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Inflated once and reused: the buttons and the spinner inside it are looked up again on
        // each click and in each callback.
        final View dialogView = inflater.inflate(R.layout.sell_confirm_alert_layout, null);
        dialogBuilder.setTitle(getResources().getString(R.string.sell_confirm));
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView confirmMessage = new TextView(this);
        confirmMessage.setText(getResources().getString(R.string.sell_finish));
        alertDialogBuilder.setView(confirmMessage);
        // Holds a plain TextView with the finished message, shown only after a successful post.
        final AlertDialog confirmDialog = alertDialogBuilder.create();

        Button cancelBtn = dialogView.findViewById(R.id.btn_sell_alert_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog here sends nothing and leaves the stored carts as they are.
                alertDialog.cancel();
            }
        });

        Button okBtn = dialogView.findViewById(R.id.btn_sell_alert_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The spinner stays visible while the request is in flight and is hidden by
                // whichever callback runs.
                ProgressBarCircularIndeterminate progressView = dialogView.findViewById(R.id.loading_view_alert);
                progressView.setVisibility(View.VISIBLE);

                APIClient indexApi = new APIClient(view.getContext());
                // Params start as the authenticated request; each stored cart then adds one more
                // value under the same content_id key, so three carts send three content_id
                // entries.
                RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
                String companyId = SystemInstance.getInstance().getCompanyId(view.getContext());
                // Carts are read again from storage at click time rather than taken from the list
                // built in onCreate.
                Set<CartMapping> carts = SystemInstance.getInstance().getSellProcess(view.getContext());
                for (CartMapping cart : carts) {
                    params.add("content_id", "" + cart.getProductId());
                }
                // The path is the base API address followed by sell/process/ and the company id.
                indexApi.post(String.format("%s/sell/process/%s", "https://shop.example/api", companyId), params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        alertDialog.dismiss();
                        // Storage and the adapter are both cleared, so the screen and the saved
                        // process agree on an empty cart.
                        SystemInstance.getInstance().clearSellProcess(getApplicationContext());
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        ProgressBarCircularIndeterminate progressView = dialogView.findViewById(R.id.loading_view_alert);
                        progressView.setVisibility(View.GONE);

                        confirmDialog.show();

                        // The timer dismisses the finished message 1000 ms after it appears and
                        // then cancels itself so its thread ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                confirmDialog.dismiss();
                                timer.cancel();
                            }
                        }, 1000);
                    }

                    // A failed post leaves the dialog open, hides its spinner, says so and keeps
                    // the stored carts.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        Button processBtn = findViewById(R.id.btn_cart_process);
        processBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressBarCircularIndeterminate progressView = dialogView.findViewById(R.id.loading_view_alert);
                // The spinner is reset to hidden each time the dialog opens, so a state left from
                // an earlier attempt does not carry over.
                progressView.setVisibility(View.GONE);
                alertDialog.show();
            }
        });
    }

}
