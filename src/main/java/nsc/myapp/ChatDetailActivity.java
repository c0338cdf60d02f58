/*
 * onCreate picks one of two modes from the "chat_id" extra. With the extra, a ChatFragment is put
 * into the R.id.chat_fragment container. Without it, listMembers puts a ListView into that same
 * container and fills it from a POST to chat2/userlist for the current company. A tap on a member
 * starts a fresh instance of this activity with page "admin" and that member's id, so the new
 * instance takes the fragment path.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.ChatUserListMapping;
import nsc.myapp.adapter.ChatAdminAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

/**
 * The admin's view of one member's conversation: a ChatFragment on the admin side for the
 * "chat_id" (a user id as text) and "page" extras. Without them (from the drawer) it lists the
 * members who chatted with the shop; a tap opens that member's conversation.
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

        // Without the extra this instance only lists members; the return keeps the fragment code
        // below from parsing a null id.
        if (getIntent().getStringExtra("chat_id") == null) {
            listMembers();
            return;
        }
        Bundle args = new Bundle();
        args.putString("page", getIntent().getStringExtra("page"));
        // parseInt throws NumberFormatException if "chat_id" is not a decimal integer. listMembers
        // writes it as text from an int, so a value such as "42" parses back to 42.
        args.putInt("chat_id", Integer.parseInt(getIntent().getStringExtra("chat_id")));
        ChatFragment fragment = new ChatFragment();
        // Admin mode and the arguments are set before the commit, so the fragment has both when it
        // is created.
        fragment.setChatAdmin(true);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment, fragment).commit();
    }

    private void listMembers() {
        final ListView list = new ListView(this);
        ((ViewGroup) findViewById(R.id.chat_fragment)).addView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on ChatAdminAdapter returning ChatUserListMapping items.
                ChatUserListMapping member = (ChatUserListMapping) parent.getItemAtPosition(position);
                startActivity(new Intent(ChatDetailActivity.this, ChatDetailActivity.class)
                        .putExtra("page", "admin").putExtra("chat_id", member.getUserId() + ""));
            }
        });
        // Each callback below ends the loading indicator, success or failure.
        startLoading();
        new APIClient(this).post(String.format("%s/chat2/userlist/%s", Config.BASE_API_URL, SystemInstance.getInstance().getCompanyId(this)),
                RequestUtil.createAuthenRequest(this), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Reads the array under "data". If parsing throws, only the stack
                            // trace is printed and the list stays without an adapter; stopLoading
                            // still runs because it comes after the catch.
                            ArrayList<ChatUserListMapping> members = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<ArrayList<ChatUserListMapping>>() {});
                            // A null result leaves the list empty rather than setting an adapter
                            // over null.
                            if (members != null) {
                                list.setAdapter(new ChatAdminAdapter(ChatDetailActivity.this, members));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        stopLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        stopLoading();
                    }
                });
    }
}
