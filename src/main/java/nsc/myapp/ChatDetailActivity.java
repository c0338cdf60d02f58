package nsc.myapp;

import android.os.Bundle;

/**
 * The admin's view of one member's conversation: a ChatFragment on the admin side for the
 * "chat_id" (a user id as text) and "page" extras.
 */
public class ChatDetailActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        backButton(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_chat_detail);
        createHeader();

        Bundle args = new Bundle();
        args.putString("page", getIntent().getStringExtra("page"));
        args.putInt("chat_id", Integer.parseInt(getIntent().getStringExtra("chat_id")));
        ChatFragment fragment = new ChatFragment();
        fragment.setChatAdmin(true);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment, fragment).commit();
    }
}
