/*
 * Uploads the captured image to the usercontent contentresource endpoint, then opens
 * MemberActivity. executeProcess starts from the params that RequestUtil.createAuthenRequest
 * returns, puts the image under "file", adds the inherited title when non-null, and posts
 * asynchronously. The handler shows loading_view in onStart and hides it in onFinish, which runs
 * after success and after failure.
 */
package nsc.myapp.bean;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import nsc.myapp.MemberActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class UserContentResourceAfterTakeImge extends AbstractAfterTakeImage {

    /**
     * The context must be an Activity whose layout has R.id.loading_view, because startLoading and
     * stopLoading cast it and look the view up.
     */
    public void executeProcess(final Context context, ImageView imageView) {
        RequestParams params = RequestUtil.createAuthenRequest(context);
        File[] myFiles = new File[1];
        try {
            File myFile = ImageToFileUtil.createFile(imageView,context);
            myFiles[0] = myFile;
            params.put("file", myFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sent under "title" here, while the chat upload sends the same inherited value under
        // "message".
        if(getTitle()!=null){
            params.put("title",getTitle());
        }

        APIClient apiClient = new APIClient(context);
        apiClient.post(
                String.format("%s/usercontent/contentresource/%s","https://backend.example/api",SystemInstance.getInstance().getCompanyId(context)),
                params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        startLoading(context);
                    }

                    @Override
                    public void onFinish() {
                        stopLoading(context);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Intent intent = new Intent(context, MemberActivity.class);
                        // Unlike MemberTakeImageAfterProcess, no gallery extra or task flags are
                        // set, so MemberActivity is pushed onto the existing stack.
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure, only the body text (or "null" when it is absent) is logged,
                        // and the user stays on the current screen.
                        Log.i("test",responseBody != null ? new String(responseBody) : "null");
                    }
                });
    }
}
