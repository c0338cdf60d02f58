/*
 * Uploads the captured image as a dashboard slider image, then returns to MainActivity.
 * executeProcess starts the loading indicator of the calling TakePictureResultActivity, attaches
 * the image under "file" and posts asynchronously. The ImageView's tag is formatted into the path
 * before the company id, so a caller must set it; a null tag is formatted as the text "null".
 */
package nsc.myapp.bean;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureResultActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class DashboardAfterTakeImage implements AfterTakeImageProcess,Serializable {

    public void executeProcess(final Context context, ImageView imageView) {

        ((TakePictureResultActivity)context).startLoading();

        APIClient apiClient = new APIClient(context);

        RequestParams params = RequestUtil.createAuthenRequest(context);
        File[] myFiles = new File[1];
        try {
            File myFile = ImageToFileUtil.createFile(imageView,context);
            myFiles[0] = myFile;
            params.put("file", myFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }

        apiClient.post(
                String.format("%s/dashboard/slider/%s/%s","https://backend.example/api",imageView.getTag(),SystemInstance.getInstance().getCompanyId(context)),
                params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Intent intent = new Intent(context, MainActivity.class);
                        // No flags are set, so MainActivity is pushed on top of the existing back
                        // stack.
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ((TakePictureResultActivity)context).stopLoading();
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
