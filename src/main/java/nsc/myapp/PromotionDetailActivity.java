/*
 * Shows the promotion detail layout and nothing more: it reads no extras and loads no data.
 */
package nsc.myapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PromotionDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
    }

}
