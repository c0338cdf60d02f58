/*
 * Fetches a list from a server endpoint and lays it out as one view per item, either stacked in
 * one column or alternated between a left and a right column depending on screen width. Subclasses
 * supply the two varying steps: getDataList parses the response text and getView builds a row for
 * one element. display() posts the request, shows or hides the error and content layouts, may show
 * a tutorial overlay on the add button for admins and super users when the list is empty or nearly
 * so, and then appends the rows. The constructor looks up every view in the activity, so the
 * activity's layout must already be set, and pageName must be set before display() for the
 * tutorial checks to apply.
 */
package nsc.myapp.product;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

import nsc.myapp.BaseActivity;
import nsc.myapp.Config;
import nsc.myapp.R;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.util.UserUtil;

public abstract class BaseProductDisplay extends BaseActivity {

    private Context context;
    private ProgressBarCircularIndeterminate loadingView;
    private LinearLayout oneColumn;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    private FloatingActionButton fab;
    private int screenWidth;
    private String pageName;
    private View groupProductLayout;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; each findViewById
     * yields null if the id is not in the current layout.
     */
    public BaseProductDisplay(Context context) {
        this.context = context;

        Activity activity = (Activity)context;
        loadingView = (ProgressBarCircularIndeterminate) activity.findViewById(R.id.loading_view);
        // The spinner stays hidden until the request's onStart shows it.
        this.loadingView.setVisibility(View.GONE);
        oneColumn = (LinearLayout) activity.findViewById(R.id.one_column_content);
        leftColumn = (LinearLayout) activity.findViewById(R.id.two_column_left);
        rightColumn = (LinearLayout) activity.findViewById(R.id.two_column_rigth);
        fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        groupProductLayout = activity.findViewById(R.id.group_product_layout);
    }


    /**
     * The returned elements are passed one by one to getView; a null return is treated as "no
     * rows" and is not an error.
     */
    public abstract List getDataList(String responseBody) throws  IOException;
    public abstract View getView(Object obj);

    @Override
    public void startLoading(){
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading(){
        loadingView.setVisibility(View.GONE);
    }

    /**
     * errorLayout is handed to the response handler and is also shown here when the server reports
     * failure.
     */
    public void display(String urlPath, LinearLayout errorLayout){

        // System display metrics give the full device width in pixels, not the activity window;
        // for example, a width of 1080 at or above the threshold gives each column 540 pixels.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if(screenWidth >= Config.SCREEN_ONE_COLUMN) {
            leftColumn.getLayoutParams().width = screenWidth / 2;
            rightColumn.getLayoutParams().width = screenWidth / 2;
        }
        new APIClient(context).post(urlPath, null, new BaseAsyncHttpResponseHandler(context, errorLayout) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    // Checked after super.onSuccess so that the base handler has processed the
                    // response before its outcome is read.
                    if (!isSuccess()) {
                        errorLayout.setVisibility(View.VISIBLE);
                        groupProductLayout.setVisibility(View.GONE);
                        return;
                    }

                    try {
                        List list = getDataList(new String(responseBody));
                        // A null or unrecognised pageName matches neither branch, so no tutorial
                        // is shown.
                        if("group".equals(pageName)){
                            if ((UserUtil.isSuperUser(context) || UserUtil.isAdmin(context))) {
                                // Groups trigger the tutorial at zero or one entries, while
                                // products (below) trigger it only at zero.
                                if (list == null || (list != null && list.size() <= 1)) {
                                    TutoShowcase.from((Activity) context).setContentView(R.layout.showcase_addgroup_layout)
                                            .on(fab)
                                            .addCircle()
                                            .show();

                                }
                            }
                        } else if("product".equals(pageName)) {
                            if ((UserUtil.isSuperUser(context) || UserUtil.isAdmin(context))) {
                                if (list == null || (list != null && list.size() == 0)) {
                                    TutoShowcase.from((Activity) context).setContentView(R.layout.showcase_add_product_layout)
                                            .on(fab)
                                            .addCircle()
                                            .show();

                                }
                            }
                        }

                        if(list == null) return;

                        // Rows are appended to whatever the columns already hold; nothing is
                        // cleared first.
                        for(int i = 0; i < list.size(); i++){
                            final Object item = list.get(i);
                            View row  = getView(item);
                            if(screenWidth < Config.SCREEN_ONE_COLUMN){
                                oneColumn.addView(row);
                            } else{
                                // Even indices go left and odd indices go right, so items 0, 2, 4
                                // land left and 1, 3 land right.
                                if(i % 2 == 0)
                                    leftColumn.addView(row);
                                else
                                    rightColumn.addView(row);
                            }
                        }


                    } catch (IOException e) {
                        // A parse failure stops before any row is added; onFinish still hides the
                        // spinner.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The content layout is hidden before the base handler performs its own
                    // failure handling.
                    groupProductLayout.setVisibility(View.GONE);
                    super.onFailure(statusCode, headers, responseBody, error);
                }

                @Override
                public void onStart() {
                    // onStart and onFinish bracket the request, so the spinner is visible for
                    // exactly the request's lifetime.
                    startLoading();
                }
                @Override
                public void onFinish() {
                    stopLoading();
                }
            });

    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Compared against "group" and "product" when a response arrives, not when this is set.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


}
