/*
 * Uploads the captured image, with the inherited title if one is set, to the usercontent
 * addresource endpoint, then returns to MemberActivity. executeProcess starts from the params that
 * RequestUtil.createAuthenRequest returns, puts the image under "file" as a one-element array,
 * adds "title" when non-null, and posts asynchronously. onStart and onFinish show and hide
 * loading_view, so the context must be an Activity containing it.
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

public class MemberTakeImageAfterProcess extends AbstractAfterTakeImage {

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

        // A null title is left out of the request entirely instead of being sent as an empty
        // value.
        if(getTitle()!=null){
            params.put("title",getTitle());
        }

        APIClient apiClient = new APIClient(context);
        apiClient.post(
                String.format("%s/usercontent/addresource/%s","https://backend.example/api",SystemInstance.getInstance().getCompanyId(context)),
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
                        // The "gallery" extra is set to "yes" and passed to MemberActivity.
                        // CLEAR_TASK with NEW_TASK makes that activity the only one in a fresh
                        // task.
                        intent.putExtra("gallery", "yes");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure, only the body (or "null" when there is none) is logged, and
                        // the user stays on the current screen.
                        Log.i("test",responseBody != null ? new String(responseBody) : "null");
                    }
                });
    }
}
