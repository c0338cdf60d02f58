/*
 * Posts the captured image to the company contact-image update endpoint, then opens
 * ContactActivity. executeProcess starts from the params that RequestUtil.createAuthenRequest
 * returns, attaches the image as a one-element array under "file" and posts asynchronously, with
 * the company id as the last path segment. It extends AbstractAfterTakeImage but sends neither
 * title nor pageForChat and never shows the loading view.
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

import nsc.myapp.ContactActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class UploadCompanyImageProcess extends AbstractAfterTakeImage {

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

        APIClient apiClient = new APIClient(context);
        apiClient.post(
                String.format("%s/company/updatecontactimage/%s","https://backend.example/api",SystemInstance.getInstance().getCompanyId(context)),
                params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Intent intent = new Intent(context, ContactActivity.class);
                        // Started without flags, so ContactActivity is pushed on the current
                        // stack; a failed request leaves the current screen as it is.
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
    }
}
