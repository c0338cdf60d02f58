/*
 * Shows the activity_cart_dummy layout, with no views bound and no data loaded.
 */
package nsc.myapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CartDummyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_dummy);
    }
}
