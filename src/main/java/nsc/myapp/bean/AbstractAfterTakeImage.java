/*
 * Base for the upload steps that run after an image is taken. It holds a title and a pageForChat
 * value that subclasses may send with the upload, and shows or hides the loading_view progress bar
 * of the calling Activity around the request.
 */
package nsc.myapp.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import nsc.myapp.R;

public abstract class AbstractAfterTakeImage implements AfterTakeImageProcess {

    private String title;
    private String pageForChat;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageForChat() {
        return pageForChat;
    }

    public void setPageForChat(String pageForChat) {
        this.pageForChat = pageForChat;
    }

    /**
     * The context must be an Activity whose current layout contains R.id.loading_view, because
     * both methods cast it and look that view up.
     */
    public void startLoading(Context context){
        ProgressBarCircularIndeterminate progressbar = (ProgressBarCircularIndeterminate)((Activity)context).findViewById(R.id.loading_view);
        progressbar.setVisibility(View.VISIBLE);
    }

    public void stopLoading(Context context){
        ProgressBarCircularIndeterminate progressbar = (ProgressBarCircularIndeterminate)((Activity)context).findViewById(R.id.loading_view);
        progressbar.setVisibility(View.GONE);
    }
}
