/*
 * Lets the user choose one of two configuration file names, stores the choice in
 * MyApplication.Config_file, then opens DMStartActivity and closes itself.
 */
package com.fentaza.dmdemo.ui.activity;

import android.content.Intent;

import butterknife.OnClick;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;

public class DMSelectFileActivity extends DMBaseActivity {

    @Override
    public int getResourceID() {
        return R.layout.activity_select_file;
    }

    @Override
    public void initCheck() {
        // APP_STATUS is set to APP_STATUS_NORMAL here in place of the base activity's check.
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
    }

    @OnClick(R.id.btn_review_before)
    void onReviewBefore() {
        MyApplication.Config_file = "android-lifebook-default.json";
        startSplashPage();
    }

    @OnClick(R.id.btn_review_after)
    void onReviewAfter() {
        MyApplication.Config_file = "android-lifebook.json";
        startSplashPage();
    }

    private void startSplashPage() {
        Intent intent = new Intent(this, DMStartActivity.class);
        startActivity(intent);
        // Finishing here means that pressing back on the start screen does not return to this
        // chooser.
        finish();
    }
}
