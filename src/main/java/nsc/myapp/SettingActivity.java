/*
 * Shows a fixed list of four settings and opens the matching screen on a tap. Each label's row
 * position is used directly as the index into SETTING_SCREENS, so both lists must stay in the same
 * order and be the same length.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import nsc.myapp.activity.setting.IconAppActivity;
import nsc.myapp.activity.setting.SettingLogoActivity;
import nsc.myapp.adapter.SettingAdapter;

/**
 * The shop settings: theme colour, app icon and logo, each on its own screen, and the platform's plans.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Indexed by row position: tapping "Plans", row 3, opens GroupListActivity.
     */
    private static final Class[] SETTING_SCREENS = {ColorSelectionActivity.class, IconAppActivity.class, SettingLogoActivity.class, GroupListActivity.class};

    @Override
    public void onBackPressed() {
        backButton(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_setting);
        createHeader();

        ListView settingList = (ListView) findViewById(R.id.setting_list);
        settingList.setAdapter(new SettingAdapter(this, new ArrayList<>(Arrays.asList("Theme colour", "App icon", "Logo", "Plans"))));
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every screen gets "buy_from_setting" set to "yes"; GroupListActivity uses it to
                // list plan groups instead of the shop's own.
                startActivity(new Intent(SettingActivity.this, SETTING_SCREENS[position]).putExtra("buy_from_setting", "yes"));
            }
        });
    }
}
