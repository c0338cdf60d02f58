/*
 * Sends a tag and message to the backend runtime log endpoint by an asynchronous POST through
 * APIClient, and writes the server's reply to the Android log under the tag "test".
 */
package nsc.myapp.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import nsc.myapp.network.APIClient;

public class RunTimeLog {
    public static void log(Context context,String message) {
        return;
    }

    public static void logDb(Context context, String tag, String message) {
        APIClient client = new APIClient(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("tag", tag);
        requestParams.add("message", message);

        // The call returns at once; the handler methods run when the request completes, so logDb
        // never reports success or failure to its caller.
        client.post(String.format("%s/runtime/log", "https://backend.example/api"),
                requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        Log.i("test", new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // a failed request may come without a response body
                        Log.i("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                    }
                });
    }
}
