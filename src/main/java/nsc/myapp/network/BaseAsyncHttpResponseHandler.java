/*
 * Handles responses that may flag an expired subscription by adding panels to a layout the caller
 * supplies. A response with /expire true records failure and, for admin users, adds a panel whose
 * button opens CartActivity with extend_app set to "yes". Any other parsed response records
 * success and hides the layout. A transport failure adds a network error panel instead. isSuccess
 * exposes the last outcome.
 */
package nsc.myapp.network;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import nsc.myapp.CartActivity;
import nsc.myapp.R;
import nsc.myapp.util.UserUtil;

/**
 * 
 *         base http handler for user
 */
public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Starts false and is overwritten by each callback, so it is only meaningful after the request
     * has completed.
     */
    private boolean isSuccess = false;

    private Context context;
    private LinearLayout errorLayout;
    private View networkErrorLayout;
    private View expireErrorLayout;

    public BaseAsyncHttpResponseHandler(Context context, LinearLayout errorLayout) {
        this.context = context;
        this.errorLayout = errorLayout;

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Both panels are inflated once per handler with no parent, ready to be added to
        // errorLayout on demand.
        networkErrorLayout = layoutInflater.inflate(R.layout.network_error_layout, null);
        expireErrorLayout = layoutInflater.inflate(R.layout.expire_error_layout, null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ObjectMapper objectMapper = new ObjectMapper();
        
        try {
            // An unparseable body is only printed and leaves isSuccess unchanged.
            JsonNode jsonNode = objectMapper.readTree(new String(responseBody));
            // A missing or non-boolean /expire reads as false, so the response counts as success.
            // For example, {"expire":true} takes this branch, while {} hides the layout.
            if(jsonNode.at("/expire").asBoolean()) {
                isSuccess = false;
                
                // Non-admin users see no panel; only isSuccess becomes false.
                if(UserUtil.isAdmin(context)) {
                    errorLayout.addView(expireErrorLayout);
                    Button cart = (Button) expireErrorLayout.findViewById(R.id.expire_btn);
                    
                    cart.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CartActivity.class);
                            intent.putExtra("extend_app", "yes");
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                isSuccess = true;
                
                // hide the error layout
                errorLayout.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        isSuccess = false;
        errorLayout.addView(networkErrorLayout);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
