package nsc.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.login.LoginSystem;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;

/** The app's own client logs in at the backend stand-in, reached by its real host name over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    private byte[] login(String password) {
        RequestParams params = new RequestParams();
        params.add("select_company", "no");
        params.add("user_name", "admin");
        params.add("pass_word", password);
        byte[][] reply = new byte[1][];
        new APIClient(context).post("https://backend.example/api/member/login/1", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                reply[0] = responseBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                throw new AssertionError("request failed: " + statusCode, error);
            }
        });
        AppTestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void goodPasswordLogsInAsTheShopAdmin() {
        byte[] reply = login("admin");
        assertNull(new LoginFragment().checkLogin(reply));

        new LoginSystem(context).loginProcess(reply, "admin", "admin", null, 1, null);
        MobileMemberMapping member = SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping();
        assertEquals(2, member.getRole());
        assertEquals("1", SystemInstance.getInstance().getCompanyId(context));
    }

    @Test
    public void badPasswordGivesTheServersMessage() {
        assertEquals("Wrong user name or password", new LoginFragment().checkLogin(login("wrong")));
    }
}
