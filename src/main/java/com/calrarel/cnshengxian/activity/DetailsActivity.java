/*
 * Shows one product's detail screen. onCreate asks the server for the item named by the "id"
 * extra. When the reply passes its result check, the stored item and image list feed setupView,
 * which builds the two-page pager, fills the parameter labels and loads the WebView. Every click
 * goes through one onClick switch: navigation, a local favourite toggle, sharing, the tab strip
 * and adding to the cart. The cart badge count lives in shared preferences: onResume reads it, and
 * each successful add increments it and writes it back.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.SlideFragmentPagerAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.DetailCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.fragment.DetailsFragment;
import com.calrarel.cnshengxian.fragment.EvaluateFragment;
import com.calrarel.cnshengxian.fragment.GoodsFragment;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.Detail;
import com.calrarel.cnshengxian.utils.AnimUtils;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.CheckResultCode;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.calrarel.cnshengxian.view.DragScrollDetailsLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商品详情页
 */
public class DetailsActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout layout_back, layout_menu, layout_tab, layout_share, layout_collect;
    private WebView webview;
    private RelativeLayout layout_order;
    private TextView txt_collect, txt_connect, txt_add_order, txt_goods, txt_details, txt_detail_tip;
    /**
     * Public and static, so it is not tied to this instance; onPageSelected sets it true only when
     * page 0 is selected and false for any other page.
     */
    public static boolean isFrist = true;
    private ImageView img_collect, img_tips, img_line_1, img_line_2;
    private boolean isCollect = false; // 初始规则是未收藏
    private TextView txt_pinzhong, txt_id, txt_baozhuang, txt_chandi, txt_danzhong;
    private TextView txt_cunchu, txt_guige, txt_tip;
    private DragScrollDetailsLayout mDragScrollDetailsLayout;// 上拉拖拽控件
    private ViewPager viewPager_details;
    private RelativeLayout root;
    private List<Fragment> mFragmentList;
    private GoodsFragment goodsFragment; // 商品信息
    private DetailsFragment detailsFragment;
    private EvaluateFragment evaluateFragment;
    /**
     * Null until the detail request succeeds; setupView, the add-to-cart branch and showShare all
     * read it.
     */
    private Detail.DetailItem detailItem;
    /**
     * Image records from the same response: the first one becomes the cart thumbnail, and the last
     * one is loaded into the WebView when there are at least two.
     */
    private List<Detail.IMGItem> img_list;
    private ImageView img_order;
    private TextView txt_order_num;
    /**
     * Badge count, reloaded from preferences in onResume and raised by one after each successful
     * cart add.
     */
    private int order_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        AppManager.getAppManager().addActivity(this);
        // 获取传值id
        Intent intent = getIntent();
        // Without an intent no request is sent, so setupView never runs and goodsFragment stays
        // null.
        if (intent != null) {
            // The request starts before initView, but its callback calls setupView, which uses the
            // views initView finds; this order depends on the reply being handled after onCreate
            // has finished.
            Log.e("打印", "id = " + intent.getStringExtra("id"));
            // 请求数据
            requestData(intent.getStringExtra("id"));
        }
        ShareSDK.initSDK(this);
        initView();
        setOnListener();
    }


    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
        layout_order = (RelativeLayout) findViewById(R.id.layout_order);
        txt_collect = (TextView) findViewById(R.id.txt_collect);
        txt_connect = (TextView) findViewById(R.id.txt_connect);
        txt_add_order = (TextView) findViewById(R.id.txt_add_order);
        txt_goods = (TextView) findViewById(R.id.txt_goods);
        txt_details = (TextView) findViewById(R.id.txt_details);
        txt_detail_tip = (TextView) findViewById(R.id.txt_detail_tip);
        txt_tip = (TextView) findViewById(R.id.txt_tips);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_tips = (ImageView) findViewById(R.id.img_tips);
        img_line_1 = (ImageView) findViewById(R.id.img_line_1);
        img_line_2 = (ImageView) findViewById(R.id.img_line_2);
        webview = (WebView) findViewById(R.id.webview);
        // The argument is a percentage; together with the wide viewport and overview mode set
        // below, the page is then fitted to the screen width.
        webview.setInitialScale(5);
        // 详情
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  // 单列布局
        webSettings.setAppCacheEnabled(true);      // 开启缓存
        webSettings.setUseWideViewPort(true);      //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放

        // 参数
        txt_pinzhong = (TextView) findViewById(R.id.txt_pinzhong);
        txt_id = (TextView) findViewById(R.id.txt_id);
        txt_baozhuang = (TextView) findViewById(R.id.txt_baozhuang);
        txt_chandi = (TextView) findViewById(R.id.txt_chandi);
        txt_danzhong = (TextView) findViewById(R.id.txt_danzhong);
        txt_cunchu = (TextView) findViewById(R.id.txt_cunchu);
        txt_guige = (TextView) findViewById(R.id.txt_guige);

        root = (RelativeLayout) findViewById(R.id.root);
        img_order = (ImageView) findViewById(R.id.img_order);
        txt_order_num = (TextView) findViewById(R.id.txt_order_num);

        mDragScrollDetailsLayout = (DragScrollDetailsLayout) findViewById(R.id.drag_content);
        viewPager_details = (ViewPager) findViewById(R.id.viewPager_details);
    }

    /**
     * 设置ViewPage数据
     */
    private void setupView() {
        Log.e("打印长度", "img_list = "+new Gson().toJson(img_list));
        // Both fragments are built from the same item and image list, so they show the data of one
        // reply.
        goodsFragment = GoodsFragment.newInstance(detailItem,img_list); // 商品信息
        detailsFragment = DetailsFragment.newInstance(detailItem, img_list);
        evaluateFragment = new EvaluateFragment();

        // 关联
        mFragmentList = new ArrayList<>();
        // Page order matters: index 0 is goods and index 1 is details, and the tab clicks and
        // onPageSelected rely on these indices.
        mFragmentList.add(goodsFragment);
        mFragmentList.add(detailsFragment);
        // 添加适配器
        viewPager_details.setAdapter(new SlideFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Starts on goods; the page listener added next only reacts to later page changes.
        viewPager_details.setCurrentItem(0);
        // 设置监听
        viewPager_details.addOnPageChangeListener(this);

        mDragScrollDetailsLayout.setOnSlideDetailsListener(new DragScrollDetailsLayout.OnSlideFinishListener() {
            @Override
            public void onStatueChanged(DragScrollDetailsLayout.CurrentTargetIndex status) {
                // UPSTAIRS shows the tab strip and a pull-up hint; any other state hides the tabs
                // and shows the details tip with a pull-down-to-return hint.
                if (status == DragScrollDetailsLayout.CurrentTargetIndex.UPSTAIRS) {// 上拉
                    layout_tab.setVisibility(View.VISIBLE);
                    txt_detail_tip.setVisibility(View.INVISIBLE);
                    txt_tip.setText("上拉查看商品详情");
                    img_tips.setImageResource(R.mipmap.img_up);
                } else {
                    layout_tab.setVisibility(View.INVISIBLE);
                    txt_detail_tip.setVisibility(View.VISIBLE);
                    txt_tip.setText("下拉回到商品信息");
                    img_tips.setImageResource(R.mipmap.img_down_back);
                }
            }
        });

        // 商品参数
        txt_pinzhong.setText(detailItem.getStateb());
        // Concatenating with an empty string passes the id to setText as text, whatever its type.
        txt_id.setText(detailItem.getId() + "");
        txt_baozhuang.setText(detailItem.getBathroom());
        txt_chandi.setText(detailItem.getAddress());
        txt_danzhong.setText(detailItem.getXiaoschool());
        txt_cunchu.setText(detailItem.getChuschool());
        txt_guige.setText(detailItem.getCity());
        // webview
        if (img_list != null && img_list.size() > 1) {
            // With three images, for example, index 2 is used: its image path is appended to the
            // server base. With zero or one image the WebView stays empty.
            webview.loadUrl("http://www.fresh-server.example:9091/padb_backprogram"+img_list.get(img_list.size()-1).getImage());
        }
    }


    private void setOnListener() {

        // Every clickable view shares this activity as its listener, so onClick tells them apart
        // by view id.
        layout_order.setOnClickListener(this);
        txt_connect.setOnClickListener(this);
        txt_add_order.setOnClickListener(this);
        txt_goods.setOnClickListener(this);
        txt_details.setOnClickListener(this);

        layout_back.setOnClickListener(this);
        layout_menu.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_share.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back: // 返回按钮
                finish(); // 返回
                break;
            case R.id.layout_order: // 购物车
                Intent intent_order = new Intent(DetailsActivity.this, ShoppingCartActivity.class);
                startActivity(intent_order);

                break;

            case R.id.txt_connect: // 联系商家
                // The extras are fixed values and do not come from the loaded item.
                Intent intent_connect = new Intent(this, ConnectActivity.class);
                intent_connect.putExtra("username", "水果采购 张经理");
                intent_connect.putExtra("content", "");
                intent_connect.putExtra("chatType", "left");
                intent_connect.putExtra("time", "");
                intent_connect.putExtra("name", "北京朝阳进口墨西哥牛油果2.5kg");
                intent_connect.putExtra("tips", "新疆、西藏地区不发货");
                intent_connect.putExtra("amount", "10");
                intent_connect.putExtra("price", 10.0);
                startActivity(intent_connect);
                break;

            case R.id.txt_add_order: // 加入购物车
                // goodsFragment is only set by setupView, so a tap before the detail reply arrives
                // does nothing.
                if (goodsFragment == null) { // 商品还没加载
                    break;
                }
                // 验证起订量是否达标
                if (goodsFragment.count_all < Integer.valueOf(detailItem.getRooms())) {
                    // The minimum quantity is getRooms parsed as an integer. With "5", a count_all
                    // of 3 shows this toast and a count_all of 6 goes on to the request.
                    ToastUtils.showToast(this, "起订量不低于" + detailItem.getRooms());
                } else {
                    // The badge animation plays right away, before the server has answered.
                    AnimUtils.showScaleAnim(txt_order_num); // 动画
                    // A missing login phone is sent as an empty string.
                    String str_phone = SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                    // The unit price is parsed from getOutdoorarea. For example, 6 items at 2.5
                    // give an ordGoodAmount of 15.0.
                    double amount_one = Double.valueOf(detailItem.getOutdoorarea());
                    // The thumbnail is the first image path, or an empty string when the list is
                    // null or empty.
                    addShoppingCart(detailItem.getId() + "", str_phone, goodsFragment.count_all, detailItem.getXuequfang(), goodsFragment.count_all * amount_one,
                            detailItem.getRemark(), img_list != null && img_list.size() > 0 ? img_list.get(0).getImage() : "", detailItem.getHousedesc(), detailItem.getCity(),
                            detailItem.getAddress(), detailItem.getOutdoorarea(), detailItem.getRooms());
                }

                break;

            case R.id.layout_collect: // 收藏按钮
                // The favourite state is only toggled on screen; no request is sent, and it starts
                // uncollected whenever the activity is created.
                if (isCollect) { // 收藏了，取消收藏
                    txt_collect.setText("收藏");
                    img_collect.setImageResource(R.mipmap.img_collect);
                } else { // 未收藏，点击收藏
                    txt_collect.setText("已收藏");
                    img_collect.setImageResource(R.mipmap.img_collected);
                }
                isCollect = !isCollect;
                break;
            case R.id.layout_share: // 分享按钮
                showShare();// 分享
                break;

            case R.id.layout_menu: // 菜单栏
                // The menu popup is anchored to the view_top view, and its item clicks arrive in
                // the callback below.
                PanelManager.showMenuDialog(DetailsActivity.this, findViewById(R.id.view_top), new PanelManager.OnPopClickListener() {
                    @Override
                    public void onPopCliick(View v) {
                        switch (v.getId()) {
                            case R.id.layout_search: // 搜索
                                Intent intent_search = new Intent(DetailsActivity.this, SearchActivity.class);
                                startActivity(intent_search);
                                break;
                            case R.id.layout_home: // 首页
                                Intent intent_home = new Intent(DetailsActivity.this, MainActivity.class);
                                startActivity(intent_home);
                                // Starts the home screen and then finishes every activity tracked
                                // by AppManager, which includes this one because onCreate
                                // registered it.
                                AppManager.getAppManager().finishAllActivity();
                                break;
                            case R.id.layout_classify: // 分类
                                Intent intent_classfiy = new Intent(DetailsActivity.this, MainActivity.class);
                                // Same target as home, but with the chioceItem extra set to 1.
                                intent_classfiy.putExtra("chioceItem", 1);
                                startActivity(intent_classfiy);
                                AppManager.getAppManager().finishAllActivity();
                                break;
                            case R.id.layout_service: // 客服
                                // Unlike txt_connect, this opens the contact screen without any
                                // extras.
                                Intent intent_connect = new Intent(DetailsActivity.this, ConnectActivity.class);
                                startActivity(intent_connect);
                                break;
                        }

                    }
                });
                break;
            case R.id.txt_goods: // 商品
                // The tab click also sets the underlines itself; when the page actually changes,
                // onPageSelected sets them again to the same state.
                if (viewPager_details.getCurrentItem() != 0) {
                    viewPager_details.setCurrentItem(0);
                    img_line_1.setVisibility(View.VISIBLE);
                    img_line_2.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.txt_details: // 详情
                if (viewPager_details.getCurrentItem() != 1) {
                    viewPager_details.setCurrentItem(1);
                    img_line_1.setVisibility(View.INVISIBLE);
                    img_line_2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the count here means that cart changes made in other screens show up when the
        // user comes back; the badge is hidden at zero.
        order_num = SPUtils.getIntPreference(this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, 0);
        txt_order_num.setText(order_num+"");
        txt_order_num.setVisibility(order_num>0?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any panel PanelManager still shows and drops this activity from AppManager's
        // tracking.
        PanelManager.hidChoiceBox();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both underlines are cleared first and then only the one for the selected page is shown;
        // isFrist ends up true only for position 0.
        isFrist = false;
        img_line_1.setVisibility(View.INVISIBLE);
        img_line_2.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0: // 商品
                isFrist = true;
                img_line_1.setVisibility(View.VISIBLE);
                break;

            case 1: // 详情
                img_line_2.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*Sharesdk*/
    private void showShare() {
        // The title is built from three detailItem fields, so sharing needs the detail reply to
        // have arrived.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(detailItem.getAddress() + " " + detailItem.getHousedesc() + " " + detailItem.getCity());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.fresh-site.example");
        // text是分享文本
        oks.setText("我是分享文本");
        // url链接
        oks.setUrl("http://www.fresh-site.example");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.fresh-site.example");
        // 启动分享GUI
        oks.show(this);
    }


    private void requestData(String id) {
        // A form POST with the product id; the reply is turned into a Detail by DetailCallback.
        OkHttpUtils
                .post()
                .url("http://www.fresh-server.example:9090/fresh_app/info/detail")
                .addParams("id", id)
                .build()
                .execute(new DetailCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(DetailsActivity.this, "网络异常");

                    }

                    @Override
                    public void onResponse(Detail response, int id) {
                        // The parsed reply is serialized back to JSON so that CheckResultCode can
                        // inspect its result field.
                        if (CheckResultCode.checkJson(DetailsActivity.this, new Gson().toJson(response))) {
                            detailItem = response.getDetail();
                            img_list = response.getData();
                            // Each successful reply calls setupView, which builds a new adapter
                            // and fragments.
                            setupView();
                            Log.e("打印结果", "result = "+new Gson().toJson(response));
                        } else {
                            // On a failed check only the result code is shown, and the screen
                            // keeps its current content.
                            ToastUtils.showToast(DetailsActivity.this, "错误码: " + response.getResult());
                        }
                    }
                });
    }

    /**加入购物车*/
    private void addShoppingCart(String goodsId, String userTel, int ordGoodCount, String ordGoodUnit, double ordGoodAmount,
                                 String goodsRemarks, String image, String goodsName, String goodsSpec,
                                 String goodsPlace, String goodsAmount, String goodsMinCount) {

        try {
            String url = "http://www.fresh-server.example:9090/fresh_app/order/add_shopping_cart";
            // The keys below form the JSON body of the cart request; the count and the total
            // amount are numbers, and the other fields are strings.
            JSONObject obj = new JSONObject();
            obj.put("goodsId", goodsId);
            obj.put("userTel", userTel);
            obj.put("ordGoodCount", ordGoodCount);
            obj.put("ordGoodUnit", ordGoodUnit);
            obj.put("ordGoodAmount", ordGoodAmount);
            obj.put("goodsRemarks", goodsRemarks);
            obj.put("image", image);
            obj.put("goodsName", goodsName);
            obj.put("goodsSpec", goodsSpec);
            obj.put("goodsPlace", goodsPlace);
            obj.put("goodsAmount", goodsAmount);
            obj.put("goodsMinCount", goodsMinCount);

            // Sent as a raw JSON string with a UTF-8 JSON media type rather than as form
            // parameters.
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(DetailsActivity.this,"网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            // A resCode of "0" counts as success; any other code shows the
                            // server's message and leaves the badge unchanged.
                            if (response.getResCode().equals("0")) {
                                ToastUtils.showToast(DetailsActivity.this,"成功加入购物车");
                                // The badge counts successful adds, not item quantities: adding 6
                                // units raises it by 1.
                                order_num++;
                                txt_order_num.setText(order_num+"");
                                txt_order_num.setVisibility(View.VISIBLE);
                                // Storing the count lets onResume on this or other screens show
                                // the same number.
                                SPUtils.setIntPreferences(DetailsActivity.this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);
                            } else {
                                ToastUtils.showToast(DetailsActivity.this,response.getResMsg());
                            }
                        }
                    });
        }catch (JSONException e) {
            // If the JSON body cannot be built, no request is sent and the user gets no message.
            e.printStackTrace();
        }
    }
}
