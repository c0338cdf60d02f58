/*
 * Hosts the main screen: a toolbar titled with the company name, a navigation drawer whose items
 * come from program entries, and a fragment area that incoming intents and drawer clicks fill. On
 * the first launch, when no first_time.obj can be read, it writes that marker and opens
 * IntroActivity instead of choosing a fragment. Otherwise it shows NewDashBoardFragment, or the
 * fragment class named by the main_page extra. The drawer is built from SystemInstance's cached
 * programs or from an API reply, and selecting an item looks its program up by id to start an
 * activity or swap in a fragment, sending the user to login first where required.
 */
package nsc.myapp;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.setup.ProgramTypeMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.helper.ThemeHelper;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MenuUtil;
import nsc.myapp.util.FileUtil;
import nsc.myapp.util.MyContextWrapper;
import nsc.myapp.util.PermissionUtil;
import nsc.myapp.util.RequestUtil;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds "main_page", the extra key that onCreate reads to pick a fragment; onCreate uses the
     * literal rather than this field, so the two must stay equal.
     */
    public static String forwardToFragmentKey = "main_page";
    /**
     * Request code passed along with the permission request in setUp.
     */
    private int REQUEST_PERMISSION_CODE = 123;
    private FloatingActionButton fab;
    private PromotionFragment promotionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the views inflated
        // next pick it up.
        setTheme(ThemeHelper.getTheme(this));
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        TextView header = (TextView) findViewById(R.id.header_text);
        header.setText(SystemInstance.getInstance().getCompanyName(this));
        header.setTextColor(Color.WHITE);

        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        this.fab.hide();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; syncState makes the icon match
        // whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The menu is built before the first-launch check, so the drawer is filled even when the
        // intro is about to open.
        this.createMenuProgram(navigationView);

        boolean firstTime = this.isFirstTime();

        if (firstTime) {
            this.createIntroPage();
            // On first launch the method stops here, so nothing is placed in main_fragment.
            return;
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null || extras.getString("main_page") == null) {
                setFragment(new NewDashBoardFragment());
                this.fab.hide();
            } else {
                String page = extras.getString("main_page");
                // The extra names a class in package nsc.myapp; for example "MemberFragment"
                // becomes nsc.myapp.MemberFragment, created through its public no-argument
                // constructor.
                String fragmentName = String.format("nsc.myapp.%s", page);
                try {
                    Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();

                    // Only MemberFragment gets the update flag, and only a true value is copied,
                    // so false or absent leaves it an empty Bundle.
                    if (fragment instanceof MemberFragment && extras != null) {
                        Bundle bundle = new Bundle();
                        boolean isUpdate = extras.getBoolean(TakePictureResultActivity.update_image_key);
                        if (isUpdate) {
                            bundle.putBoolean(TakePictureResultActivity.update_image_key, true);
                        }
                        fragment.setArguments(bundle);
                    }

                    if (extras != null) {
                        // The preview is offered to every fragment type and copied only when
                        // present; the cast requires the extra to be a UserContentMapping.
                        UserContentMapping preview = (UserContentMapping) extras.getSerializable(MemberFragment.memberPreviewKey);
                        // keep arguments already set above
                        Bundle bundle = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
                        if (preview != null) {
                            bundle.putSerializable(MemberFragment.memberPreviewKey, preview);
                        }
                        fragment.setArguments(bundle);
                    }

                    this.setFragment(fragment);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }

        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent.getActivity(
                this,
                0,
                resultIntent,
                0
        );
    }

    private void createIntroPage() {
        try {
            // The marker is written before IntroActivity starts; its content does not matter, only
            // that isFirstTime can read an object back later.
            FileUtil.writeObject(MainActivity.this, Config.FIRST_TIME_INTRO, "firsttime");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    private boolean isFirstTime() {
        Object object = null;
        try {
            object = FileUtil.readObject(MainActivity.this, Config.FIRST_TIME_INTRO);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // A null result and a failed read both leave object null, so a missing marker and an
        // unreadable one both count as a first launch.
        return object == null;
    }

    private boolean hasCartAdmin(List<ProgramTypeMapping> programTypeMappings) {
        for (ProgramTypeMapping item : programTypeMappings) {
            if ("CartAdminActivity".equals(item.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three cases. Cached programs are drawn directly. With no cache but a stored system config,
     * the authenticated program endpoint is called. With neither, the other program endpoint is
     * called without parameters.
     */
    private void createMenuProgram(NavigationView navigationView) {
        // Clearing first stops items from an earlier build from staying in the drawer.
        navigationView.getMenu().clear();

        List<ProgramTypeMapping> programTypeMappings = SystemInstance.getInstance().getMenuPrograms(this);
        if (programTypeMappings == null && SystemInstance.getInstance().getSystemConfig(this) != null) {
            RequestParams params = RequestUtil.createAuthenRequest(this);
            String url = String.format("%s/setup/authprogram/%s",
                    "https://app-backend.example/api",
                    SystemInstance.getInstance().getCompanyId(this)
            );
            createMenu(navigationView, url, params);
        } else if (programTypeMappings == null) {
            String url = String.format("%s/setup/program/%s",
                    "https://app-backend.example/api",
                    SystemInstance.getInstance().getCompanyId(this)
            );
            createMenu(navigationView, url);
        } else {
            for (ProgramTypeMapping item : programTypeMappings) {
                // getMenu gives the title at index 0 and an icon resource id as text at index 1,
                // which is parsed to an int; each item's id is the program id that
                // onNavigationItemSelected later matches.
                Object[] info = MenuUtil.getMenu(this, item.getId());
                navigationView.getMenu().add(0, item.getId(),
                        0, info[0].toString()).setIcon(Integer.parseInt(info[1].toString()));
            }
        }
    }

    /**
     * The two overloads differ only in whether parameters are sent; null means a post with no
     * parameters.
     */
    private void createMenu(NavigationView navigationView, String url) {
        templateCreateMenu(navigationView, url, null);
    }

    private void createMenu(NavigationView navigationView, String url, RequestParams params) {
        templateCreateMenu(navigationView, url, params);
    }

    private void templateCreateMenu(final NavigationView navigationView, String url, RequestParams params) {
        APIClient client = new APIClient(this);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // readData takes the $.data path of the reply and maps it to a list of
                    // ProgramTypeMapping.
                    List<ProgramTypeMapping> programTypeMappings = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<ProgramTypeMapping>>() {
                    });
                    // The list is saved before the items are added, and both share one try block,
                    // so a failed write also skips adding the drawer items.
                    FileUtil.writeObject(getApplicationContext(), Config.MENU_PROGRAM, programTypeMappings);

                    for (ProgramTypeMapping item : programTypeMappings) {
                        Object[] info = MenuUtil.getMenu(MainActivity.this, item.getId());
                        // Items get the same title and icon as in the cached branch of
                        // createMenuProgram.
                        navigationView.getMenu().add(0, item.getId(),
                                0, info[0].toString()).setIcon(Integer.parseInt(info[1].toString()));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * The login screen clears the cached programs when it opens, so coming back from it reloads
     * the drawer, which the item clicks are matched against.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        this.createMenuProgram((NavigationView) findViewById(R.id.nav_view));
    }

    @Override
    public void setUp() {
        PermissionUtil permissionUtil = new PermissionUtil();
        // Asks for storage and network permissions in one request, tagged with
        // REQUEST_PERMISSION_CODE.
        permissionUtil.requestPermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE
                }
                , REQUEST_PERMISSION_CODE);

    }

    private void setUpUI() {
        promotionFragment = new PromotionFragment();
        String action = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action_id");
        }
        if (action == null) {
            this.setFragment(new ProductFragment());
        } else {
            if ("promotion".equals(action)) {
                this.setFragment(promotionFragment);
            }
        }
    }

    private void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops whatever fragment main_fragment holds; commit is scheduled, so the new
        // fragment is attached after this call returns.
        fragmentManager.beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Log.i("test", "click back..");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // An open drawer is closed, and that is all; otherwise the default back handling runs.
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            super.onBackPressed();
        }

        // After the default back handling the task's activities are finished: JELLY_BEAN and later
        // call finishAffinity directly, and older versions go through ActivityCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        ProgramTypeMapping selectedProgram = null;
        // The clicked item id is matched against the cached program list, whose ids are the same
        // ones used when the drawer items were built.
        for (ProgramTypeMapping program : SystemInstance.getInstance().getMenuPrograms(this)) {
            if (program.getId() == id) {
                selectedProgram = program;
                break;
            }
        }

        // For the program with id 8, the code logs out of Facebook, posts this device's Firebase
        // token to the notification endpoint with the authenticated request when one can be built, and
        // resets the stored system config before the program itself is opened.
        if (selectedProgram.getId() == 8) {
            LoginManager.getInstance().logOut();
            APIClient client = new APIClient(this);
            RequestParams loginParams = RequestUtil.createAuthenRequest(this);
            if (loginParams != null) {
                client.post(String.format("%s/notification/r/%s",
                        "https://app-backend.example/api",
                        FirebaseInstanceId.getInstance().getToken()
                ), loginParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
            SystemInstance.getInstance().resetSystemConfig(this);
        }

        // getName gives a simple class name in nsc.myapp; for example "CartAdminActivity" becomes
        // nsc.myapp.CartAdminActivity.
        String activityName = String.format("nsc.myapp.%s", selectedProgram.getName());
        try {
            Class<?> activityClass = Class.forName(activityName);
            // A program whose getRequireLogin is 1 opens LoginActivity while no system config is
            // stored. Otherwise activity type 2 is started as an Activity, and any other type is
            // created as a Fragment for main_fragment.
            if (selectedProgram.getRequireLogin() == 1 && SystemInstance.getInstance().getSystemConfig(this) == null) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                if (selectedProgram.getActivityType() == 2) {
                    Intent programIntent = new Intent(this, activityClass);
                    startActivity(programIntent);
                } else {
                    setFragment((Fragment) activityClass.newInstance());
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        // The drawer is closed and true returned for every item, even when the class lookup
        // failed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When the stored config carries a member language, the base context is wrapped with it
        // before any view loads, so resources resolve in that language. A missing config, member
        // mapping or language falls back to the plain context.
        if (SystemInstance.getInstance().getSystemConfig(newBase) != null &&
                SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping() != null &&
                SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping().getLang() != null)
            super.attachBaseContext(MyContextWrapper.wrap(newBase, SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping().getLang()));
        else
            super.attachBaseContext(newBase);
    }
}
