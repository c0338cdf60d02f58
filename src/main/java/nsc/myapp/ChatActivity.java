/*
 * Hosts a ChatFragment for the signed-in member. onCreate passes the member's user id as the
 * "chat_id" argument, marks the fragment as not an admin chat and places it in the chat_fragment
 * container. Back is handed to the BaseActivity helper with null.
 */
package nsc.myapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import nsc.myapp.adapter.Chat2Adapter;
import nsc.myapp.sys.SystemInstance;

public class ChatActivity extends BaseActivity {

    private int pageCount = 0;
    private int adminAnswer;
    private SwipyRefreshLayout mSwipy;
    private ProgressBarCircularIndeterminate loadingView;
    private boolean hasLoadedMore;
    private String page = null;

    Chat2Adapter chatAdapter;

    @BindView (R.id.chat_list)
    View chatList;
    @BindView (R.id.error_layout)
    LinearLayout errorLayout;

    @Override
    public void onBackPressed() {
        backButton(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_chat);
        createHeader();

        Bundle args = new Bundle();
        // getMemberMapping is dereferenced directly, so a stored member must exist when this
        // screen opens.
        args.putInt("chat_id", SystemInstance.getInstance().getMemberMapping(this).getUserId());
        ChatFragment fragment = new ChatFragment();
        fragment.setChatAdmin(false);
        fragment.setArguments(args);
        // replace puts the fragment into the container, removing any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment, fragment).commit();
    }


}
