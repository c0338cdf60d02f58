/*
 * Inflates the activity_user_product layout as its whole screen, with no other setup or behavior.
 */
package nsc.myapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UserProductActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_product);
    }
}
