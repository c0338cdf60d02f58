/*
 * Shows one chat thread as a list, loads its messages from the server, sends new text messages,
 * and opens a picture-taking screen. onCreateView builds an empty adapter, reads the "page" and
 * "chat_id" arguments, then calls callAPI(false) for the first load; a pull-to-refresh calls
 * callAPI(true), which appends only the messages beyond the adapter's current count. The load, the
 * send and the picture button all branch on page: "admin" uses the chat_id argument (adminAnswer)
 * as the thread's user id, while any other value uses the signed-in member's id. The view,
 * adapter, loading indicator and page state are set in onCreateView and read later by the
 * asynchronous response callbacks.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nsc.commonbean.myapp.Chat2Mapping;
import nsc.myapp.adapter.Chat2Adapter;
import nsc.myapp.bean.ChatAfterTakeImageProcess;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class ChatFragment extends Fragment {
    /**
     * Keys for the newInstance arguments; the page mode and chat id are read from different keys,
     * "page" and "chat_id", in onCreateView.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public static Bitmap mImage;

    private int pageCount = 0;

    /**
     * "admin" selects the admin view of a thread; null or any other value selects the member's own
     * thread.
     */
    private String page = null;

    /**
     * Taken from the "chat_id" int argument, which Bundle.getInt returns as 0 when the key is
     * absent; in admin mode it is sent as the thread's user id.
     */
    private int adminAnswer;

    /**
     * Recreated empty on each onCreateView; the load and send callbacks append to it.
     */
    Chat2Adapter chatAdapter;

    private ProgressBarCircularIndeterminate loadingView;

    public ChatFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of ChatFragment.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle so that onCreate can read them back under
        // the same keys.
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    private boolean hasLoadedMore;



    /**
     * Set from outside through setChatAdmin; here it is read only when building the after-picture
     * step for the picture button.
     */
    private boolean isChatAdmin;


    public boolean isChatAdmin() {
        return isChatAdmin;
    }

    public void setChatAdmin(boolean chatAdmin) {
        isChatAdmin = chatAdmin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in a field because callAPI and the failure callbacks take their Context from this
        // view.
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        ArrayList<Chat2Mapping> chatMappings = new ArrayList<>();
        chatAdapter = new Chat2Adapter(getContext(),chatMappings);
        ListView chatList = (ListView) view.findViewById(R.id.chat_list);
        chatList.setAdapter(chatAdapter);
        pageCount = 0;
        ButterKnife.bind(this,view);
        Bundle bundle = getArguments();
        // With no arguments, page stays null and adminAnswer 0, so the fragment runs in member
        // mode.
        if(bundle != null)
        {
            page = bundle.getString("page");
            adminAnswer = bundle.getInt("chat_id");
        }
        // Prepared here but shown only when the first load returns an empty list.
        ts = TutoShowcase.from(getActivity()).setContentView(R.layout.showcase_add_chat_layout);

        // Must come after view is assigned above, since callAPI reads view.getContext().
        callAPI(false);


        SwipyRefreshLayout mSwipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_chat);
        setSwipy(mSwipyRefreshLayout);

        loadingView = (ProgressBarCircularIndeterminate) view.findViewById(R.id.loading_view);
        // Hidden again by a successful parse or a failure in a response callback. A parse error
        // leaves it showing.
        loadingView.setVisibility(View.VISIBLE);

        final TextView chatMessage = (TextView) view.findViewById(R.id.chat_message);
        Button chatMessageSendButton = (Button) view.findViewById(R.id.chat_btn_send);
        chatMessageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                APIClient client = new APIClient(v.getContext());
                // Starts from the authenticated request parameters and adds the typed text as
                // "message".
                RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                params.add("message",chatMessage.getText().toString());
                // The admin page sends the thread's user id (adminAnswer) and user_admin_answer;
                // any other page sends the signed-in member's own user id.
                if(page != null && "admin".equals(page))
                {

                    params.add("user_admin_answer","" + adminAnswer);
                    params.put("user_id", adminAnswer);
                }
                else{
                    params.put("user_id", SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getUserId());
                }
                // With company id "7", this becomes BASE_API_URL + "/chat2/create/7".
                String URL =String.format("%s/chat2/create/%s",Config.BASE_API_URL, SystemInstance.getInstance().getCompanyId(getContext()));
                client.post(URL,
                        params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    // The response is expected to carry the created message as a
                                    // single object under "data".
                                    JsonNode jsonTree = mapper.readTree(new String(responseBody));
                                    JsonNode chatMessageJsonNode = jsonTree.at("/data");
                                    Chat2Mapping sentMessage  =
                                            mapper.readValue(chatMessageJsonNode.toString(),
                                                    new TypeReference<Chat2Mapping>() {

                                                    });
                                    // The sent message is appended locally instead of reloading
                                    // the list, so the adapter count grows by one and, if the
                                    // server's list includes it, the next refresh's count
                                    // difference covers only other new messages.
                                    chatAdapter.add(sentMessage);
                                    chatAdapter.notifyDataSetChanged();
                                    // The input is cleared only after a successful parse, so a
                                    // failed send keeps the typed text.
                                    chatMessage.setText(null);
                                    loadingView.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // the body is null when the request never reached the server
                                Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        Button chatMessagePictureButton = (Button) view.findViewById(R.id.chat_btn_picture);
        chatMessagePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture screen with a TakeImagePasser in the extras under
                // IMAGE_PASSER_KEY, describing how to crop, where to forward and which parameters
                // to pass on.
                Intent intent = new Intent(getContext(), TakePictureActivity.class);
                TakeImagePasser passer = new TakeImagePasser();
                passer.setFreeCropImage(true);
                passer.setForwardClass(MainActivity.class);
                passer.setInstancePage(MemberFragment.class);
                passer.setShowTitle(true);
                // Always passes main_page=ChatFragment; the second pair, admin=<adminAnswer>, is
                // added only on the admin page.
                passer.setParamName1("main_page");
                passer.setParamValue1("ChatFragment");

                if (page != null && "admin".equals(page)) {
                    passer.setParamName2("admin");
                    passer.setParamValue2(adminAnswer + "");
                }
                // The after-picture step carries the isChatAdmin flag and adminAnswer as the chat
                // id.
                ChatAfterTakeImageProcess chatAfterTakeImageProcess = new ChatAfterTakeImageProcess();
                chatAfterTakeImageProcess.setAdminPage(isChatAdmin());
                chatAfterTakeImageProcess.setPage("admin");
                chatAfterTakeImageProcess.setChatId(adminAnswer + "");
                passer.setAfterTakeImageProcess(chatAfterTakeImageProcess);
                intent.putExtra(Config.IMAGE_PASSER_KEY,passer);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Wires a pull-to-refresh to an incremental reload.
     */
    private void setSwipy(final SwipyRefreshLayout mSwipy){
        mSwipy.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.BLUE);
        mSwipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                callAPI(true);
                // The refresh indicator is stopped right after the request is started, not when
                // the response arrives.
                mSwipy.setRefreshing(false);
            }
        });
    }


    TutoShowcase ts;
    /**
     * Loads the whole thread and either fills the empty adapter (false) or appends only new
     * messages (true). The user id goes both into the params and into the URL path: on the admin
     * page with chat_id 42 and company "7", the POST goes to BASE_API_URL + "/chat2/list/7/42"
     * with page=admin and user_id=42.
     */
    private void callAPI(final boolean isUpdateData) {
        APIClient client = new APIClient(view.getContext());
        RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
        int userID = 0;
        if(page != null && "admin".equals(page)) {
            params.add("page", "admin");
            userID = adminAnswer;

        }
        else{
            params.add("page", "user");
            userID = SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getUserId();
        }
        params.put("user_id",userID);
        String URL =String.format("%s/chat2/list/%s/%d",Config.BASE_API_URL, SystemInstance.getInstance().getCompanyId(getContext()),userID);

        client.post(URL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The response can arrive after the fragment is detached, when getContext
                        // and getResources are no longer usable, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }

                        ObjectMapper mapper = new ObjectMapper();
                        Log.v("test",new String(responseBody));
                        try {
                            JsonNode jsonTree = mapper.readTree(new String(responseBody));
                            JsonNode chatMessageJsonNode = jsonTree.at("/data");
                            // The "data" array is written back to a string and then read as a
                            // typed List<Chat2Mapping>.
                            String chatMessageString = mapper.writeValueAsString(chatMessageJsonNode);

                            List<Chat2Mapping> chatMessages  =
                                    mapper.readValue(chatMessageString,
                                            new TypeReference<List<Chat2Mapping>>() {});

                            if(isUpdateData)
                            {
                                // only append the messages the adapter doesn't have yet
                                int difference = chatMessages.size() - chatAdapter.getCount();
                                // Worked example: the server returns 12 messages and the adapter
                                // holds 10, so the difference is 2 and the loop appends indexes 10
                                // and 11. A difference of 0 shows the no_message toast; a negative
                                // difference adds and removes nothing.
                                if(difference == 0)
                                {
                                    Toast.makeText(getContext(),getResources().getString(R.string.no_message),Toast.LENGTH_LONG).show();
                                }
                                else if(difference > 0)
                                {
                                    for (int i = chatAdapter.getCount(); i < chatMessages.size(); i++) {
                                        Chat2Mapping chatMessage = chatMessages.get(i);
                                        chatAdapter.add(chatMessage);
                                    }
                                }
                            }
                            else
                            {
                                // An empty first load shows the tutorial showcase over the view;
                                // addAll then adds nothing.
                                if(chatMessages != null && chatMessages.size()==0)
                                {
                                    ts.on(view).show();
                                }
                                chatAdapter.addAll(chatMessages);
                            }

                            // Runs for both the incremental and the first load, after the adapter
                            // has changed.
                            chatAdapter.notifyDataSetChanged();
                            loadingView.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // the body is null when the request never reached the server
                        Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Forwards the uri only when a listener is present.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



}
