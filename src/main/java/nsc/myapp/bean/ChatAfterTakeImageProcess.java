/*
 * Sends the image shown in an ImageView as a chat message, then moves the user to a chat screen.
 * executeProcess starts from the params that RequestUtil.createAuthenRequest returns and attaches
 * the image as a one-element file array. It adds the inherited title as the message and a user id,
 * then posts asynchronously. The response handler shows the loading view while the request runs.
 * On success it starts either ChatDetailActivity or ChatActivity, depending on isAdminPage.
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

import nsc.myapp.ChatActivity;
import nsc.myapp.ChatDetailActivity;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class ChatAfterTakeImageProcess extends AbstractAfterTakeImage {

    /**
     * Chooses the screen opened on success; page and chatId are forwarded only when this is true.
     */
    private boolean isAdminPage = false;

    private String page = null;
    private String chatId = null;

    public boolean isAdminPage() {
        return isAdminPage;
    }

    public void setAdminPage(boolean isAdminPage) {
        this.isAdminPage = isAdminPage;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * The context must be an Activity that contains R.id.loading_view, because onStart and
     * onFinish pass it to startLoading and stopLoading, which cast it.
     */
    public void executeProcess(final Context context, ImageView imageView) {
        RequestParams params = RequestUtil.createAuthenRequest(context);
        File[] myFiles = new File[1];
        try {
            File myFile = ImageToFileUtil.createFile(imageView,context);
            myFiles[0] = myFile;
            // The File that ImageToFileUtil.createFile makes from the ImageView goes under the
            // "file" key as an array of one element.
            params.put("file", myFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(getTitle()!=null){
            params.put("message",getTitle());
        }

        // A non-null pageForChat is sent as user_id, so the message goes to that user instead of
        // the current member.
        if(this.getPageForChat()!=null){
            params.put("user_id",this.getPageForChat());
        }else{
            // fall back to the current member's own user id
            params.put("user_id",SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping().getUserId());
        }

        APIClient apiClient = new APIClient(context);
        // The company id from SystemInstance is the last path segment. The call returns at once
        // and the handler methods below run later.
        apiClient.post(
                String.format("%s/chat2/create/%s", "https://backend.example/api",SystemInstance.getInstance().getCompanyId(context)),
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
                        if (ChatAfterTakeImageProcess.this.isAdminPage) {
                            Intent intent = new Intent(context, ChatDetailActivity.class);
                            // CLEAR_TASK together with NEW_TASK replaces the whole task, so the
                            // chat screen becomes its only activity and Back does not lead to the
                            // capture screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("page", ChatAfterTakeImageProcess.this.page);
                            intent.putExtra("chat_id", ChatAfterTakeImageProcess.this.chatId);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure, only the response body (or "null" when there is none) is
                        // logged, and the current screen stays.
                        Log.i("test", responseBody != null ? new String(responseBody) : "null");
                    }
                });
    }

}
