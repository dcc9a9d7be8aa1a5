/*
 * About screen: onCreate inflates the layout, registers the activity with AppManager and fills the
 * views, and onDestroy removes it again, so AppManager lists only live screens. The title and
 * version label are set in code, and the back image just finishes the activity.
 */
package com.calrarel.cnshengxian.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title, txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_version = (TextView) findViewById(R.id.txt_version);

        txt_title.setText("关于我们");

        String version = "";
        try {
            // The version name is read from the installed package; if the lookup throws, version
            // stays empty and the label shows only its prefix.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txt_version.setText("版本号：" + version);

        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image gets this listener, so no other id reaches the switch.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
