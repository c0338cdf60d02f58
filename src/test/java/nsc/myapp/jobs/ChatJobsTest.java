/*
 * Robolectric tests that drive the chat screens end to end: the member's ChatActivity, the
 * drawer's chat page inside MainActivity, and the admin's ChatDetailActivity. Helpers put messages
 * straight into the Store table, wait until the chat list's adapter reaches a row count, and read
 * each row's side from which text view its layout holds. Tests then type and send, or fire the
 * pull-to-refresh listener, and check both the rendered rows and the messages kept in Store. In
 * these tests chat type 3 is a message from the member and type 2 is one from the shop.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static nsc.myapp.AppTestSupport.login;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.save;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ContactChatApi;
import backend.Store;
import nsc.myapp.AppTestSupport;
import nsc.myapp.ChatActivity;
import nsc.myapp.ChatDetailActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.TakePictureResultActivity;

/** J-65 to J-67: a member chats with the shop, sends a picture, and the shop's admin answers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the tests index kept() from 0 and look up the admin as account
        // 2, so they count on starting from the state reset() sets up.
        AppTestSupport.reset();
    }

    /**
     * Adds account "ann" to shop 1 with role 3 and logs it in on the device; returns the account,
     * whose id keys its conversation.
     */
    private Store.Account member() throws Exception {
        return login(Store.addAccount(1, 3, "ann", "ann"));
    }

    /**
     * Stores a message as if it had already been sent: the member id picks the conversation, and
     * the type picks the side. It is keyed by a fresh Store id, so later messages sort after it.
     */
    private static ContactChatApi.Message say(Store.Account member, int type, String text) {
        ContactChatApi.Message m = new ContactChatApi.Message();
        m.companyId = 1;
        m.member = member.id;
        m.bean.setChatType(type);
        m.bean.setCompanyName("My Shop");
        m.bean.setUserName(member.userName);
        m.bean.setMessage(text);
        Store.table(ContactChatApi.Message.class).put(Store.nextId(), m);
        return m;
    }

    /**
     * Copies the stored messages into a list. Tests read index n as the n-th message stored, e.g.
     * get(3) is the one sent after three say() calls.
     */
    private static List<ContactChatApi.Message> kept() {
        return new ArrayList<>(Store.table(ContactChatApi.Message.class).values());
    }

    /**
     * Blocks until the adapter holds exactly `rows` rows. Tests call it again after a send or
     * refresh to wait for the list to grow.
     */
    private static ListView list(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.chat_list);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The message of a row and the side it is on ("right" for the viewer's own side). */
    private static String row(ListView list, int position) {
        // Inflates a fresh view for the position, with no recycled view, so it reflects the
        // adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        TextView mine = row.findViewById(R.id.txt_owner_chat);
        // The own-side layout has txt_owner_chat; when it is absent, the row is from the other
        // side. The space after the side keeps an empty message readable as "right ".
        return mine != null ? "right " + mine.getText() : "left " + ((TextView) row.findViewById(R.id.txt_other_chat)).getText();
    }

    /**
     * Types into the message box and clicks send, as the user would.
     */
    private static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.chat_message)).setText(text);
        screen.findViewById(R.id.chat_btn_send).performClick();
    }

    /** The user pulls the conversation to load new messages. */
    private static void refresh(Activity screen) throws Exception {
        // The refresh listener is held in a private field. Reading it by reflection and calling
        // onRefresh with BOTTOM runs the same path as a pull from the bottom, without faking touch
        // gestures.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipy_chat))).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
    }

    /** Takes a picture on the camera screen `from` opened and sends it with the title; returns the screen it leads to. */
    private Intent shoot(Activity from, String title, Class<?> after) {
        // Opens the camera screen that `from` started and takes a 90 x 60 picture, which leads to
        // the result screen where the title is typed.
        TakePictureResultActivity result = AppTestSupport.shoot(next(from, TakePictureActivity.class), 90, 60);
        ((EditText) result.findViewById(R.id.take_picture_title_image)).setText(title);
        // Saves the picture and returns the intent that `after` is started with, so the caller can
        // open it.
        return save(result, after);
    }

    @Test
    public void aMemberChatsWithTheShopAndPullsNewMessages() throws Exception {
        // The member's own message (type 3) shows on the right and the shop's (type 2) on the
        // left. Another member's message is left out, so the list has two rows, not three.
        Store.Account member = member();
        say(member, 3, "hi");
        say(member, 2, "hello");
        say(Store.addAccount(1, 3, "other", "other"), 3, "not yours");
        ChatActivity chat = open(ChatActivity.class, new Intent());
        ListView list = list(chat, 2);
        assertEquals("right hi", row(list, 0));
        assertEquals("left hello", row(list, 1));
        // A shop row labels its sender as " : " followed by the company name set in say().
        assertEquals(" : My Shop", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_chat_other_user_id)).getText());

        send(chat, "where are you?");
        list(chat, 3);
        assertEquals("right where are you?", row(list, 2));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_message)).getText().toString());
        // Three messages were stored before this one, so the sent message is at index 3, and it
        // carries the logged-in member's id.
        assertEquals(member.id, kept().get(3).member);

        say(member, 2, "in town");
        // A message stored after the screen loaded shows up only after a refresh, which takes the
        // list from 3 rows to 4.
        refresh(chat);
        list(chat, 4);
        assertEquals("left in town", row(list, 3));
    }

    @Test
    public void anEmptyMessageIsSentLikeAnyOtherByTheMemberAndTheAdmin() throws Exception {
        Store.Account member = member();
        ChatActivity chat = open(ChatActivity.class, new Intent());
        list(chat, 0);
        // An empty text is not refused; it becomes a row with nothing after the side.
        send(chat, "");
        assertEquals("right ", row(list(chat, 1), 0));
        // Account 2 is the shop's admin. It opens that member's thread by passing the member id as
        // a string extra, with page "admin".
        login(Store.table(Store.Account.class).get(2));
        ChatDetailActivity thread = open(ChatDetailActivity.class, new Intent().putExtra("page", "admin").putExtra("chat_id", member.id + ""));
        list(thread, 1);
        send(thread, "");
        assertEquals("right ", row(list(thread, 2), 1));
    }

    @Test
    public void aChatWithNoNetworkStopsLoadingAndSaysSo() throws Exception {
        member();
        AppTestSupport.offline(true);
        ChatActivity chat = open(ChatActivity.class, new Intent());
        View loading = chat.getSupportFragmentManager().findFragmentById(R.id.chat_fragment).getView().findViewById(R.id.loading_view);
        AppTestSupport.failed(loading, 1);
        send(chat, "hi");
        AppTestSupport.failed(loading, 2);
        assertEquals("hi", ((EditText) chat.findViewById(R.id.chat_message)).getText().toString());
    }

    @Test
    public void leavingTheChatBeforeARefreshsReplyIsSafe() throws Exception {
        say(member(), 3, "hi");
        // The chat page inside MainActivity. leave() removes it while the refresh request is still
        // in flight; the test passes if the late reply causes no error.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "ChatFragment"));
        list(main, 1);
        refresh(main);
        CommunityJobsTest.leave(main);
    }

    @Test
    public void aMemberSendsAPictureThatShowsInTheConversation() throws Exception {
        Store.Account member = member();
        ChatActivity chat = open(ChatActivity.class, new Intent());
        list(chat, 0);
        chat.findViewById(R.id.chat_btn_picture).performClick();
        // The picture button leads to the camera. Saving with a title returns to a new
        // ChatActivity, which is opened here with the saved intent.
        ChatActivity back = open(ChatActivity.class, shoot(chat, "my order", ChatActivity.class));

        ContactChatApi.Message sent = kept().get(0);
        assertEquals(member.id, sent.member);
        assertEquals(3, sent.bean.getChatType());
        // The message's resource id is the Store key of the uploaded bytes; 0xFF 0xD8 is the JPEG
        // start-of-image marker, so the picture was sent as a JPEG.
        byte[] jpeg = Store.table(Store.Upload.class).get(Integer.parseInt(sent.bean.getResourceId())).bytes;
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        ListView list = list(back, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("my order", ((TextView) row.findViewById(R.id.txt_owner_chat)).getText());
        ImageView picture = row.findViewById(R.id.img_owner_chat);
        // Waits until Picasso has replaced whatever the row showed with the downloaded picture.
        AppTestSupport.waitUntil(() -> picture.getDrawable() != null && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void theAdminPicksAMemberFromTheDrawerAndAnswers() throws Exception {
        Store.Account member = member();
        say(member, 3, "hi");
        say(member, 3, "anyone?");
        login(Store.table(Store.Account.class).get(2));
        MainActivity main = open(MainActivity.class, new Intent());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The drawer item with id 12 appears only after the admin's menu has loaded, so the test
        // waits for it before invoking it.
        AppTestSupport.waitUntil(() -> menu.findItem(12) != null);
        menu.performIdentifierAction(12, 0);
        ChatDetailActivity members = open(ChatDetailActivity.class, next(main, ChatDetailActivity.class));
        ListView users = (ListView) ((ViewGroup) members.findViewById(R.id.chat_fragment)).getChildAt(0);
        AppTestSupport.waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        View user = users.getAdapter().getView(0, null, users);
        assertEquals(member.userName, ((TextView) user.findViewById(R.id.chat_user_name)).getText());
        // The member has two messages of type 3 stored, so the unread count reads "2".
        assertEquals("2", ((TextView) user.findViewById(R.id.chat_count_unread)).getText());
        users.performItemClick(user, 0, 0);

        ChatDetailActivity thread = open(ChatDetailActivity.class, next(members, ChatDetailActivity.class));
        ListView list = list(thread, 2);
        assertEquals("left hi", row(list, 0));
        send(thread, "we are open");
        list(thread, 3);
        assertEquals("right we are open", row(list, 2));
        ContactChatApi.Message answer = kept().get(2);
        assertEquals(member.id, answer.member);
        // The admin's answer is stored in the member's conversation as type 2, so the member sees
        // it on the left, as checked below.
        assertEquals(2, answer.bean.getChatType());

        login(member);
        ListView seen = list(open(ChatActivity.class, new Intent()), 3);
        assertEquals("left we are open", row(seen, 2));
    }

    @Test
    public void theDrawersChatSendsTheMembersOwnIdAndTheAdminsPictureGoesToTheMember() throws Exception {
        Store.Account member = member();
        // Opens MainActivity on its chat page; messages sent there must carry the logged-in
        // member's own id, as the member screen's do.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "ChatFragment"));
        list(main, 0);
        send(main, "from the drawer");
        ListView mine = list(main, 1);
        assertEquals("right from the drawer", row(mine, 0));
        assertEquals(member.id, kept().get(0).member);

        login(Store.table(Store.Account.class).get(2));
        ChatDetailActivity thread = open(ChatDetailActivity.class, new Intent().putExtra("page", "admin").putExtra("chat_id", member.id + ""));
        assertEquals("left from the drawer", row(list(thread, 1), 0));
        thread.findViewById(R.id.chat_btn_picture).performClick();
        Intent back = shoot(thread, "our menu", ChatDetailActivity.class);
        // After the admin sends a picture, the returned intent keeps the chat_id of the
        // conversation it came from.
        assertEquals(member.id + "", back.getStringExtra("chat_id"));
        ContactChatApi.Message picture = kept().get(1);
        assertEquals(member.id, picture.member);
        // A picture from the admin is stored as type 2 in the member's conversation, with the
        // typed title as its message.
        assertEquals(2, picture.bean.getChatType());
        assertEquals("our menu", picture.bean.getMessage());
    }
}
