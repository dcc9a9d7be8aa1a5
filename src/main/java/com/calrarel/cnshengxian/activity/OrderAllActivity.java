/*
 * Shows the signed-in user's orders as one row per goods item, under five tabs that filter by
 * order status. When the list refreshes, getOrderAll posts the phone number saved in preferences
 * and stores the returned orders in orderList. setOrderData then splits the goods into the five
 * lists and hands the list for the selected tab to the adapter. The field index links tab
 * selection to data loading: setTable writes it, and setOrderData reads it when a response
 * arrives. Tapping a row opens a detail page filled from the tapped goods item and its parent
 * order.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.OrderAllListAdapter;
import com.calrarel.cnshengxian.callback.OrderCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Order;
import com.calrarel.cnshengxian.model.Order.GoodsItem;
import com.calrarel.cnshengxian.model.Order.OrderItem;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * —— 全部订单 ——
 */

public class OrderAllActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title;
    private RelativeLayout tab_1, tab_2, tab_3, tab_4, tab_5;
    private TextView txt_1, txt_2, txt_3, txt_4, txt_5;
    private ImageView img_line_1, img_line_2, img_line_3, img_line_4, img_line_5;
    private LRecyclerView order_all_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private OrderAllListAdapter orderAllListAdapter;
    /**
     * Selected tab position, 0 to 4, where 0 is the unfiltered tab; setOrderData uses it to choose
     * which list to show after each reload.
     */
    private int index = 0;

    /**
     * order_list holds every goods item; order_list1 to order_list4 hold items whose order status
     * is "0", "2", "3" and "5". All five stay null until the first successful response.
     */
    private List<GoodsItem> order_list, order_list1, order_list2, order_list3, order_list4;
    /**
     * Raw orders from the last successful response; the row click handler searches it for the
     * parent order of a goods item.
     */
    private List<OrderItem> orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        AppManager.getAppManager().addActivity(this);
        initView();
        setupView();
        setOnListener();
        // The caller can open a given tab through the int extra "index"; when it is absent the
        // first tab is used. Because loading is asynchronous, index is set here before any
        // response reaches setOrderData.
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            setTable(index);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
        tab_4 = (RelativeLayout) findViewById(R.id.tab_4);
        tab_5 = (RelativeLayout) findViewById(R.id.tab_5);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_3 = (TextView) findViewById(R.id.txt_3);
        txt_4 = (TextView) findViewById(R.id.txt_4);
        txt_5 = (TextView) findViewById(R.id.txt_5);
        img_line_1 = (ImageView) findViewById(R.id.img_line_1);
        img_line_2 = (ImageView) findViewById(R.id.img_line_2);
        img_line_3 = (ImageView) findViewById(R.id.img_line_3);
        img_line_4 = (ImageView) findViewById(R.id.img_line_4);
        img_line_5 = (ImageView) findViewById(R.id.img_line_5);
        order_all_list = (LRecyclerView) findViewById(R.id.order_listview);
        order_all_list.setHasFixedSize(true);
        // order_list has not been assigned at this point; setOrderData gives the adapter its real
        // list later through setupList.
        orderAllListAdapter = new OrderAllListAdapter(this, order_list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderAllListAdapter);
        order_all_list.setLayoutManager(new LinearLayoutManager(this));
        order_all_list.setAdapter(mLRecyclerViewAdapter);
        order_all_list.setRefreshProgressStyle(22);
        order_all_list.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        orderAllListAdapter.setOnOrderClickListener(onOrderClickListener);
        // Each pull-down reload fetches the order data again, which rebuilds all five lists.
        order_all_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderAll();
            }
        });
        // Puts the list in its refreshing state on entry; every response path in getOrderAll calls
        // refreshComplete to end it.
        order_all_list.setRefreshing(true);
    }

    /**
     * Handles both the contact button and the row body that the adapter reports; position indexes
     * whichever list the adapter currently shows.
     */
    OrderAllListAdapter.OnOrderClickListener onOrderClickListener = new OrderAllListAdapter.OnOrderClickListener() {
        @Override
        public void onOrderClick(View view, int position) {
            switch (view.getId()) {
                case R.id.btn_connect: // 跳转到联系页面
                    Intent intent_connect = new Intent(OrderAllActivity.this, ConnectActivity.class);
                    startActivity(intent_connect);
                    break;
                case R.id.layout_item: // 跳转到"订单详情"
                    Intent intent_detail = new Intent(OrderAllActivity.this, OrderDetailActivity.class);
                    List<GoodsItem> mList = orderAllListAdapter.getList();
                    GoodsItem goodsItem = mList.get(position);
                    // Finds the parent order by comparing its order number with the goods item's
                    // source number and copies its contact name, phone and address. If several
                    // orders match, the last one wins; if none match, these extras are left out.
                    for (OrderItem orderItem : orderList) {
                        if (orderItem.getOrdNumber().equals(goodsItem.getOrdSourceNum())) {
                            intent_detail.putExtra("ordLinkTel", orderItem.getOrdLinkTel());
                            intent_detail.putExtra("ordLinkName", orderItem.getOrdLinkName());
                            intent_detail.putExtra("ordAddress", orderItem.getOrdAddress());
                        }
                    }
                    intent_detail.putExtra("ordGoodsId", goodsItem.getOrdGoodsId());
                    // Concatenating with an empty string sends the count as a String extra, not a
                    // number.
                    intent_detail.putExtra("ordGoodCount", goodsItem.getOrdGoodCount() + "");
                    intent_detail.putExtra("ordGoodUnit", goodsItem.getOrdGoodUnit());
                    intent_detail.putExtra("ordGoodAmount", goodsItem.getOrdGoodAmount());
                    intent_detail.putExtra("goodsRemarks", goodsItem.getGoodsRemarks());
                    intent_detail.putExtra("sellerMessage", goodsItem.getSellerMessage());
                    intent_detail.putExtra("goodsAmount", goodsItem.getGoodsAmount());
                    intent_detail.putExtra("goodsName", goodsItem.getGoodsName());
                    intent_detail.putExtra("goodsCarryFee", goodsItem.getGoodsCarryFee());
                    intent_detail.putExtra("image", goodsItem.getImage());
                    startActivity(intent_detail);
                    break;
            }
        }
    };

    /**
     * 设置区域widget值
     */
    private void setupView() {
        txt_title.setText("全部订单");
    }

    /**
     * 监听事件
     */
    private void setOnListener() {
        img_back.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow only finishes this screen.
            case R.id.img_back:
                finish();
                break;
            // Each tab highlights its position and shows the matching list. Before the first
            // successful load these lists are still null.
            case R.id.tab_1: // 全部
                setTable(0);
                orderAllListAdapter.setupList(order_list, 0);
                break;
            case R.id.tab_2: // 状态 "0"
                setTable(1);
                orderAllListAdapter.setupList(order_list1, 1);
                break;
            case R.id.tab_3: // 状态 "2"
                setTable(2);
                orderAllListAdapter.setupList(order_list2, 2);
                break;
            case R.id.tab_4: // 状态 "3"
                setTable(3);
                orderAllListAdapter.setupList(order_list3, 3);
                break;
            case R.id.tab_5: // 状态 "5"
                setTable(4);
                orderAllListAdapter.setupList(order_list4, 4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置tab, 根据位置设置选中效果
     */
    private void setTable(int position) {
        txt_1.setTextColor(Color.parseColor("#333333"));
        txt_2.setTextColor(Color.parseColor("#333333"));
        txt_3.setTextColor(Color.parseColor("#333333"));
        txt_4.setTextColor(Color.parseColor("#333333"));
        txt_5.setTextColor(Color.parseColor("#333333"));
        img_line_1.setVisibility(View.INVISIBLE);
        img_line_2.setVisibility(View.INVISIBLE);
        img_line_3.setVisibility(View.INVISIBLE);
        img_line_4.setVisibility(View.INVISIBLE);
        img_line_5.setVisibility(View.INVISIBLE);
        // Remembering the position lets a later reload keep showing the list of the tab the user
        // picked.
        index = position;
        switch (position) {
            case 0:
                txt_1.setTextColor(Color.parseColor("#d12a22"));
                img_line_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                txt_2.setTextColor(Color.parseColor("#d12a22"));
                img_line_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                txt_3.setTextColor(Color.parseColor("#d12a22"));
                img_line_3.setVisibility(View.VISIBLE);
                break;
            case 3:
                txt_4.setTextColor(Color.parseColor("#d12a22"));
                img_line_4.setVisibility(View.VISIBLE);
                break;
            case 4:
                txt_5.setTextColor(Color.parseColor("#d12a22"));
                img_line_5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 按订单状态分组设置列表
     */
    private void setOrderData() {
        // New lists are created on every reload, so goods from an earlier response never carry
        // over into the new data.
        order_list = new ArrayList<>();
        order_list1 = new ArrayList<>();
        order_list2 = new ArrayList<>();
        order_list3 = new ArrayList<>();
        order_list4 = new ArrayList<>();
        for (OrderItem orderItem : orderList) {
            String ordStatus = orderItem.getOrdStatus();
            List<GoodsItem> goodsList = orderItem.getGoods();
            for (GoodsItem goodsItem : goodsList) {
                // Copies the order's creation time and status onto each goods item, because the
                // adapter receives goods items and not orders.
                goodsItem.setCreateTime(orderItem.getCreateTime());
                goodsItem.setOrdStatus(orderItem.getOrdStatus());
                // Each goods item lands in at most one status list. Statuses other than "0", "2",
                // "3" and "5" appear only in the unfiltered list. For example, an order with
                // status "2" and three goods adds three items to order_list2 and the same three to
                // order_list.
                if (ordStatus.equals("0")) {
                    order_list1.add(goodsItem);
                } else if (ordStatus.equals("2")) {
                    order_list2.add(goodsItem);
                } else if (ordStatus.equals("3")) {
                    order_list3.add(goodsItem);
                } else if (ordStatus.equals("5")) {
                    order_list4.add(goodsItem);
                }
                order_list.add(goodsItem);
            }
        }
        // Shows the freshly built list for the currently selected tab. Any other index value
        // leaves the adapter unchanged.
        switch (index) {
            case 0:
                orderAllListAdapter.setupList(order_list, 0);
                break;
            case 1:
                orderAllListAdapter.setupList(order_list1, 1);
                break;
            case 2:
                orderAllListAdapter.setupList(order_list2, 2);
                break;
            case 3:
                orderAllListAdapter.setupList(order_list3, 3);
                break;
            case 4:
                orderAllListAdapter.setupList(order_list4, 4);
                break;
        }
    }

    /**
     * 获取订单信息
     */
    private void getOrderAll() {
        try {
            JSONObject obj = new JSONObject();
            // The request body is {"userTel": phone}. The phone comes from the login preferences
            // and is an empty string if none is saved.
            obj.put("userTel", SPUtils.getStringPreference(OrderAllActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
            String url = "http://www.freshshop.example:9090/shop_app/order/order_detail";
            // Sends the body as a JSON POST; OrderCallback turns the reply into an Order before
            // onResponse runs.
            OkHttpUtils.postString().url(url).content(obj.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                    .execute(new OrderCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or parse failure: ends the refresh indicator and shows a
                            // generic network error; the existing lists are left as they were.
                            order_all_list.refreshComplete();
                            ToastUtils.showToast(OrderAllActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Order response, int id) {
                            // A result code of "0" means success. Any other code shows the
                            // server's message and keeps the previous data.
                            if (response.getResCode().equals("0")) {
                                orderList = response.getOrder();
                                // refreshComplete is called on every path so the pull-to-refresh
                                // indicator never stays spinning.
                                order_all_list.refreshComplete();
                                setOrderData();
                            } else {
                                order_all_list.refreshComplete();
                                ToastUtils.showToast(OrderAllActivity.this, response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only JSONObject.put can throw here, so no request is sent in that case.
            e.printStackTrace();
        }
    }
}
