/*
 * Detail screen that shows one hard-coded article. It reads no Intent extras, so every entry point
 * shows the same name and body. The body is a single string whose numbered points are separated by
 * \n line breaks, which the TextView renders as separate lines. Back finishes the activity, and
 * AppManager tracking is added in onCreate and dropped in onDestroy.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;

public class FindDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title, txt_name, txt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_content = (TextView) findViewById(R.id.txt_content);

        txt_title.setText("详情");

        // The same fixed article that ArticleListAdapter and FindListAdapter show in every row
        txt_name.setText("木耳做成丝还能卖？超市要火了！（新品六）");
        // The points are numbered inside the text itself, so inserting one means renumbering the
        // following points by hand.
        txt_content.setText("1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                "5、现从我处订购，可享受全国最低价！好商品，集采送到家！");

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
