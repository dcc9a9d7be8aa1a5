/*
 * Shows one ordered item read-only. Every value arrives as an Intent extra and is stored in fields
 * in onCreate, then setupView formats them into the layout. Tapping the goods row opens
 * DetailsActivity with ordGoodsId, the contact button opens ConnectActivity, and back finishes.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
* 订单详情
* */
public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled only from Intent extras in onCreate; a string extra that was not sent stays null and
     * prints as "null" in the labels that concatenate it.
     */
    private String ordLinkTel, ordLinkName, ordAddress,ordGoodsId, ordGoodCount, ordGoodUnit, goodsRemarks, sellerMessage , goodsName, image;
    /**
     * Each amount falls back to 0 when its extra is absent.
     */
    private double ordGoodAmount, goodsAmount, goodsCarryFee;

    private RelativeLayout layout_goods;
    private ImageView img_back, img_goods;
    private TextView txt_title, txt_username, txt_phone, txt_address, txt_name, txt_tip, txt_price, txt_price_all, txt_price_one, txt_carryFee, txt_count;
    private EditText edit_tip;
    private Button btn_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        //将当前activity添加到app管理集合
        AppManager.getAppManager().addActivity(OrderDetailActivity.this);
        //接收intent
        Intent intent = getIntent();
        // The extras must be read before initView and setupView run, since setupView formats these
        // fields.
        if (intent != null) {
            //收件人电话
            ordLinkTel = intent.getStringExtra("ordLinkTel");
            //收件人姓名
            ordLinkName = intent.getStringExtra("ordLinkName");
            //收货地址
            ordAddress = intent.getStringExtra("ordAddress");
            //订单商品id
            ordGoodsId = intent.getStringExtra("ordGoodsId");
            //订单商品数量
            ordGoodCount = intent.getStringExtra("ordGoodCount");
            //订单商品单位
            ordGoodUnit = intent.getStringExtra("ordGoodUnit");
            //订单商品总价格
            ordGoodAmount = intent.getDoubleExtra("ordGoodAmount" , 0d);
            //商品备注
            goodsRemarks = intent.getStringExtra("goodsRemarks");
            //给商家留言
            sellerMessage = intent.getStringExtra("sellerMessage");
            //商品价格
            goodsAmount = intent.getDoubleExtra("goodsAmount" , 0d);
            //商品名称
            goodsName = intent.getStringExtra("goodsName");
            //运费
            goodsCarryFee = intent.getDoubleExtra("goodsCarryFee" , 0d);
            //商品图片
            image = intent.getStringExtra("image");
        }
        //初始化view
        initView();
        //设置view内容
        setupView();
        //设置监听器
        setListener();
    }

    private void initView() {
        layout_goods = (RelativeLayout) findViewById(R.id.layout_goods);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_price_all = (TextView) findViewById(R.id.txt_price_all);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        txt_price_one = (TextView) findViewById(R.id.txt_price_one);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_carryFee = (TextView) findViewById(R.id.txt_carryFee);

        edit_tip = (EditText) findViewById(R.id.edit_tip);

        img_goods = (ImageView) findViewById(R.id.img_goods);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_connect = (Button) findViewById(R.id.btn_connect);
    }

    private void setupView() {
        txt_title.setText("订单详情");

        txt_username.setText("收件人：" + ordLinkName);
        txt_phone.setText(ordLinkTel);
        txt_address.setText("收件地址：" + ordAddress);
        txt_price.setText("产品总价: ￥" + String.format("%.2f", ordGoodAmount) );
        // The grand total adds the carry fee to the goods total; for example, 12.5 and 3 give
        // "合计:￥15.50".
        txt_price_all.setText("合计:￥" + String.format("%.2f", ordGoodAmount + goodsCarryFee) );
        txt_name.setText(goodsName);
        txt_tip.setText(goodsRemarks);
        // The unit price is printed without formatting, so 12.5 shows as 12.5 rather than 12.50.
        txt_price_one.setText("单价：￥" + goodsAmount);
        txt_count.setText("数量：" + ordGoodCount + ordGoodUnit);
        // The carry-fee line is blank when the fee is 0 or less, which includes when the extra was
        // not passed.
        txt_carryFee.setText(goodsCarryFee > 0.0 ? "物流费：￥" + String.format("%.2f", goodsCarryFee): "");

        // The seller message is put in the edit box, then the hint is cleared and the box
        // disabled, so the message can only be read.
        edit_tip.setText(sellerMessage);
        edit_tip.setHint("");
        edit_tip.setEnabled(false);
        //显示商品图标
        if (image != null && image.length() > 0) {
            // Uses the same image prefix and default-image fallback as the confirmation screen
            // rows.
            ImageLoader.getInstance().displayImage("http://www.shop.example:9091/padb_backprogram" + image, img_goods);
        } else {
            img_goods.setImageResource(R.mipmap.img_default);
        }
    }

    private void setListener() {
        img_back.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
        layout_goods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_goods:
                //跳转到商品详情
                Log.e("跳转到商品详情", "id = " + ordGoodsId);
                Intent intent_detail = new Intent(OrderDetailActivity.this, DetailsActivity.class);
                // The goods id is passed under the extra key "id", the same key the confirmation
                // rows use to open DetailsActivity.
                intent_detail.putExtra("id", ordGoodsId);
                startActivity(intent_detail);
                break;
            case R.id.btn_connect:
                //跳转到卖家信息界面
                Intent intent_connect = new Intent(OrderDetailActivity.this, ConnectActivity.class);
                startActivity(intent_connect);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除当前activity
        AppManager.getAppManager().finishActivity(OrderDetailActivity.this);
    }
}
