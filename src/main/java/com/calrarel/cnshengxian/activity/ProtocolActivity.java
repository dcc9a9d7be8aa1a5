/*
 * User agreement screen. The agreement body comes entirely from the activity_protocol layout; the
 * code only sets the title and wires the back image to finish(). Like the other screens, it
 * registers with AppManager in onCreate and unregisters in onDestroy.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;

public class ProtocolActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_title.setText("用户协议");

        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image has this listener, so no other id reaches the switch.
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
