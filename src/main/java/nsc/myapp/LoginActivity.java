/*
 * Opens the login screen from a reset state. It initialises the Facebook SDK, logs out any
 * Facebook session, and clears the menu programs and sell process that SystemInstance holds. It
 * then titles the toolbar with the company name and places a LoginFragment in frame_login_layout,
 * passing "MainActivity" as the forward_page argument.
 */
package nsc.myapp;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import nsc.myapp.sys.SystemInstance;
import nsc.myapp.sys.SystemStatic;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUp();
        setContentView(R.layout.activity_login);
        // The SDK is initialised before the LoginManager call on the next line uses it.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        LoginManager.getInstance().logOut();
        SystemInstance.getInstance().cleanMenuProgram(this.getApplicationContext());
        SystemInstance.getInstance().clearSellProcess(this.getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(SystemStatic.getCompanyName());
        setSupportActionBar(toolbar);

        Bundle args = new Bundle();
        args.putString("forward_page","MainActivity");
        Fragment fragment = new LoginFragment();
        fragment.setArguments(args);

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes any fragment already in the frame, so a recreated activity does not end
        // up with two login fragments.
        fragmentManager.beginTransaction().replace(R.id.frame_login_layout, fragment).commit();

    }


}
