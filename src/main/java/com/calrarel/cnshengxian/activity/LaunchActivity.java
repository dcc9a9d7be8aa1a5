/*
 * Has no layout. It reads a stored boolean through SPUtils with a default of true, starts
 * GuideActivity when it is true and MainActivity otherwise, and then finishes so Back cannot
 * return here.
 */
package com.calrarel.cnshengxian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.utils.SPUtils;

/**
 * 启动页：第一次进入显示引导页，以后直接进入主页
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean guideFlag = SPUtils.getBooleanPreference(this,
                Constants.SP_FILE_NAME, Constants.SP_GUIDE_NAME, true);
        startActivity(new Intent(this, guideFlag ? GuideActivity.class : MainActivity.class));
        finish();
    }
}
