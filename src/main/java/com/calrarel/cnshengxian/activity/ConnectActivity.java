/*
 * Contact-support screen: the back button closes it, and tapping the phone row opens the system
 * dialer with a fixed support number filled in.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;

public class ConnectActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title,txt_name;
    private ImageView img_head;
    private LinearLayout layout_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // Paired with finishActivity in onDestroy for the same instance.
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_head = (ImageView) findViewById(R.id.img_head);

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_title.setText("联系客服");

        img_back.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_phone:

                // ACTION_DIAL only opens the dialer with the number filled in and leaves placing
                // the call to the user, so no call permission is needed.
                Intent intent= new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                // The intent is started only when some activity can handle it, which avoids an
                // ActivityNotFoundException on devices without a dialer; otherwise the tap does
                // nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
