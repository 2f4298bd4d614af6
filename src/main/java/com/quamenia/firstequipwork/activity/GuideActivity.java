/*
 * Shows a guide screen with the title bar hidden. Either the start button or the back key records
 * that the first launch is over, opens LoginActivity with a right-to-left slide, and closes this
 * screen.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.manager.SharedManager;

/**
 * 首次启动的引导页，离开后不再显示
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setTitleVisibilite(false);

        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginActivity();
            }
        });
    }

    private void toLoginActivity() {
        // The flag is saved before navigating, so it is already stored when the login screen
        // starts.
        SharedManager.getPreferences(this).saveIsFirstLogin(false);
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // finish() removes this screen from the back stack, so pressing back on the login screen
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it takes the same path as the start button.
        toLoginActivity();
    }
}
