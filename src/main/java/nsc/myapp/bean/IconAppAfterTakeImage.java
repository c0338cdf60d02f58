/*
 * Posts the captured image to the company icon update endpoint and opens MainActivity on success.
 * executeProcess starts from the params that RequestUtil.createAuthenRequest returns and attaches
 * the File built from the ImageView as a one-element array under "file". It then posts
 * asynchronously, with the company id as the last path segment. No title or loading view is
 * involved.
 */
package nsc.myapp.bean;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import nsc.myapp.MainActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class IconAppAfterTakeImage implements AfterTakeImageProcess {

    public void executeProcess(final Context context, ImageView imageView) {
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
                String.format("%s/company/updateicon/%s","https://backend.example/api",SystemInstance.getInstance().getCompanyId(context)),
                params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Intent intent = new Intent(context,MainActivity.class);
                        // Started without flags, so MainActivity is pushed onto the existing
                        // stack; a failed request leaves the current screen as it is.
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
    }
}
