package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nsc.myapp.ui.SampleSlide;

/**
 * Shown once on the first launch: the introduction slide, then back to MainActivity.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_intro);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.intro_slide, SampleSlide.newInstance(R.layout.fragment_intro_slide)).commit();

        findViewById(R.id.intro_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishIntro();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishIntro();
    }

    /**
     * MainActivity below this screen was left without a page, so it is started again in its place.
     */
    private void finishIntro() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
