/*
 * Chooses one of two modes from the Intent's "from" extra. The value "gongyi" sets the charity
 * title and loads Constants.IMG_URL_GONGYI into img_coopetate. Any other value, including a
 * missing extra, gives the cooperation title and IMG_URL_HEZUO. ImageLoader must already be
 * initialised, as ApplicationEx.onCreate does, and the back image finishes the screen.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.utils.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CoopetateActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back, img_coopetate;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coopetate);
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_coopetate = (ImageView) findViewById(R.id.img_coopetate);
        txt_title = (TextView) findViewById(R.id.txt_title);

        // "gongyi" from the charity tile, "hezuo" from the cooperation tile
        if ("gongyi".equals(getIntent().getStringExtra("from"))) {
            txt_title.setText("公益");
            ImageLoader.getInstance().displayImage(Constants.IMG_URL_GONGYI, img_coopetate);
        } else {
            txt_title.setText("合作");
            ImageLoader.getInstance().displayImage(Constants.IMG_URL_HEZUO, img_coopetate);
        }

        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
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
