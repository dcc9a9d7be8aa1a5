/*
 * Builds an order-confirmation screen from the cart items marked selected in
 * ShoppingCartActivity's static list, showing each with its prices and a message box, and submits
 * them as one order. onCreate inflates one row per selected item and sums their totals into
 * price_all. Every onResume re-fetches the member's addresses and picks the one flagged as
 * default. The order button needs that default address; it then pairs shop_List with edit_list by
 * index into goods_array and posts them with the recipient and total. On success it opens the
 * order list and closes both this screen and the cart screen.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.UserInfoCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.ShoppingCart;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 确认订单
* */
public class OrderConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Address whose isDefault is 1 in the latest user-info reply; it stays null until such a reply
     * arrives, and ordering is refused while it is null.
     */
    private UserInfo.AddressItem default_address;
    /**
     * Full address list from the latest user-info reply, replaced on each fetch made from
     * onResume.
     */
    private List<UserInfo.AddressItem> address_list;
    /**
     * Snapshot of the selected cart items taken in setupView; its order matches the inflated rows
     * and edit_list.
     */
    private List<ShoppingCart.CartItem> shop_List;
    /**
     * Rebuilt on every order tap from shop_List and the message boxes, then read by
     * orderConfirmRqs as the goodsList field.
     */
    private JSONArray goods_array;

    private RelativeLayout layout_address, layout_addres_info;
    private LinearLayout layout_order_list;
    private TextView txt_title, txt_add_address, txt_username, txt_phone, txt_address, txt_price_total, txt_add_order;
    private ImageView img_back;

    /**
     * Holds one box per row, in the same order as shop_List, so the message for item i is
     * edit_list.get(i).
     */
    private List<EditText> edit_list;    //商品备注列表
    /**
     * Sum of getOrdGoodAmount over the selected items, added up once in setGoodsList and sent as
     * ordAmount; for example, items of 12.50 and 7.00 give 19.50.
     */
    private double price_all = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        //将当前activity添加到app管理集合
        AppManager.getAppManager().addActivity(OrderConfirmActivity.this);

        //初始化view
        initView();
        //设置view内容
        setupView();
        //设置监听器
        setListener();
    }

    private void initView() {
        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        layout_addres_info = (RelativeLayout) findViewById(R.id.layout_addres_info);
        layout_order_list = (LinearLayout) findViewById(R.id.layout_order_list);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_add_address = (TextView) findViewById(R.id.txt_add_address);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_price_total = (TextView) findViewById(R.id.txt_price_total);
        txt_add_order = (TextView) findViewById(R.id.txt_add_order);

        img_back = (ImageView) findViewById(R.id.img_back);
    }

    private void setupView() {
        txt_title.setText("确认订单");
        // Clears any existing rows before the fresh set is inflated.
        layout_order_list.removeAllViews();

        // Unselected cart items are skipped, so only the checked ones are shown, totalled and
        // ordered.
        shop_List = new ArrayList<ShoppingCart.CartItem>();
        //只取出选中的商品
        for (ShoppingCart.CartItem item : ShoppingCartActivity.shop_List) {
            if (item.isSelected()) {
                shop_List.add(item);
            }
        }
        // Must run after shop_List is filled, since it builds the rows, edit_list and price_all
        // from it.
        setGoodsList();
    }

    private void setListener() {
        img_back.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        txt_add_address.setOnClickListener(this);
        txt_add_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_add_order:
                try {
                    // An order cannot be placed until the fetch in onResume has found a default
                    // address.
                    if (default_address == null) {
                        ToastUtils.showToast(OrderConfirmActivity.this, "请填写收获地址");
                        return;
                    }
                    // Built fresh on each tap, so a retry after a failed request does not add the
                    // items twice.
                    goods_array = new JSONArray();
                    for (int i = 0; i < shop_List.size(); i++) {
                        ShoppingCart.CartItem item = shop_List.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("ordGoodsId", item.getGoodsId());
                        obj.put("sourceCartId", item.getId());          //购物车id
                        obj.put("ordGoodCount", item.getOrdGoodCount());
                        obj.put("ordGoodUnit", item.getOrdGoodUnit());
                        obj.put("ordGoodAmount", item.getOrdGoodAmount());
                        obj.put("goodsRemarks", item.getGoodsRemarks());
                        // edit_list was filled in the same loop order as shop_List, so index i
                        // picks this item's message box.
                        obj.put("sellerMessage", edit_list.get(i).getText().toString());   //给商家留言
                        obj.put("goodsAmount", item.getGoodsAmount());
                        // The name is sent as place, name and spec joined by spaces, the same text
                        // shown as the row title in setGoodsList.
                        obj.put("goodsName", item.getGoodsPlace() + " " + item.getGoodsName() + " " + item.getGoodsSpec());
                        obj.put("goodsSpec", item.getGoodsSpec());
                        obj.put("goodsPalce", item.getGoodsPlace());
                        obj.put("image", item.getImage());
                        goods_array.put(obj);
                    }
                    String str_phone = default_address.getLinkTel();
                    String str_name = default_address.getLinkName();
                    // The two address parts are joined with no separator, the same way txt_address
                    // shows them.
                    String str_address = default_address.getUserAddress() + default_address.getUserDetailAddress();
                    //下订单
                    txt_add_order.setEnabled(false);
                    orderConfirmRqs(str_phone, str_name, str_address, price_all);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_address:
                //跳转到地址列表界面
                Intent intent_order_list = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                startActivity(intent_order_list);
                break;
            case R.id.txt_add_address:
                //跳转到增加地址界面
                Intent intent_add_address = new Intent(OrderConfirmActivity.this, AddressAddActivity.class);
                startActivity(intent_add_address);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back from the address list or add-address screen
            // refreshes the shown address and default_address.
            getUserInfoReq();           //查询会员收获地址
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除当前activity
        AppManager.getAppManager().finishActivity(OrderConfirmActivity.this);
    }

    //设置商品列表
    private void setGoodsList() {
        // Reset here; rows are appended in shop_List order so that positions line up for the order
        // loop in onClick.
        edit_list = new ArrayList<EditText>();
        for (final ShoppingCart.CartItem item : shop_List) {
            // Inflated without a parent; the row is attached by addView at the end of this loop
            // pass.
            View view = LayoutInflater.from(OrderConfirmActivity.this).inflate(R.layout.item_order_confirm, null);
            RelativeLayout layout_goods = (RelativeLayout) view.findViewById(R.id.layout_goods);
            TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
            TextView txt_tip = (TextView) view.findViewById(R.id.txt_tip);
            TextView txt_price_one = (TextView) view.findViewById(R.id.txt_price_one);
            TextView txt_count = (TextView) view.findViewById(R.id.txt_count);
            TextView txt_price_all = (TextView) view.findViewById(R.id.txt_price_all);
            final EditText edit_tip = (EditText) view.findViewById(R.id.edit_tip);
            ImageView img_goods = (ImageView) view.findViewById(R.id.img_goods);
            Button btn_connect = (Button) view.findViewById(R.id.btn_connect);

            txt_name.setText(item.getGoodsPlace() + " " + item.getGoodsName() + " " + item.getGoodsSpec());
            txt_tip.setText(item.getGoodsRemarks());
            txt_price_one.setText("单价：￥" + String.format("%.2f", item.getGoodsAmount()));
            txt_price_all.setText("合计:￥" + String.format("%.2f", item.getOrdGoodAmount()));
            txt_count.setText("数量：" + item.getOrdGoodCount() + item.getOrdGoodUnit());
            // The total uses the item's own order amount, not unit price times count; for example,
            // a unit price of 6.00 and an order amount of 12.00 adds 12.00.
            price_all += item.getOrdGoodAmount();
            //编辑框
            edit_tip.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        String temp = editable.toString();
                        if (temp.length() > 0) {
                            // The limit is counted in GBK bytes, where a Chinese character takes
                            // two bytes and an ASCII character one, so about 50 Chinese or 100
                            // Latin characters fit. Deleting the last character changes the
                            // Editable, which calls this method again, so pasted overflow is
                            // trimmed one character at a time until it fits.
                            int size = temp.getBytes("GBK").length;
                            //限制editText输入的字符长度
                            if (size > 100) {
                                // 去掉当前正在输入的字符
                                editable.delete(temp.length() - 1, temp.length());
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            //显示商品图标
            if (item.getImage() != null && item.getImage().length() > 0) {
                // Relative image paths get the image server prefix; a null or empty path falls
                // back to the bundled default image.
                ImageLoader.getInstance().displayImage("http://www.shop.example:9091/padb_backprogram" + item.getImage(), img_goods);
            } else {
                img_goods.setImageResource(R.mipmap.img_default);
            }
            //链接卖家
            btn_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderConfirmActivity.this, ConnectActivity.class);
                    startActivity(intent);
                }
            });
            //跳转到商品详情
            layout_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent_detail = new Intent(OrderConfirmActivity.this, DetailsActivity.class);
                    // item is final for each loop pass, so each row opens the details for its own
                    // goods id.
                    intent_detail.putExtra("id", item.getGoodsId());
                    startActivity(intent_detail);
                }
            });

            edit_list.add(edit_tip);
            layout_order_list.addView(view);
        }
        // The total is shown once, after all rows have been summed, with two decimals.
        txt_price_total.setText("￥" + String.format("%.2f", price_all));
    }

    //获得会员收获地址
    private void getUserInfoReq() throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/user/get_user_info";
        JSONObject obj = new JSONObject();
        // The logged-in phone number from shared preferences identifies the member; it is an empty
        // string when none is stored.
        obj.put("userTel", SPUtils.getStringPreference(OrderConfirmActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new UserInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(OrderConfirmActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(UserInfo response, int id) {
                        // Result code "0" means success; any other code shows the server message.
                        if (response.getResCode().equals("0")) {
                            //查询成功！设置收获地址列表
                            address_list = response.getUserAddressList();
                            // A non-empty list shows the address block and hides the add-address
                            // link; an empty list does the reverse.
                            if (address_list.size() > 0) {
                                layout_addres_info.setVisibility(View.VISIBLE);
                                txt_add_address.setVisibility(View.GONE);
                                //设置默认地址
                                for (UserInfo.AddressItem item : address_list) {
                                    //isDefault 为1 即是当前默认地址
                                    if (item.getIsDefault() == 1) {
                                        txt_username.setText(item.getLinkName());
                                        txt_phone.setText(item.getLinkTel());
                                        txt_address.setText(item.getUserAddress() + item.getUserDetailAddress());
                                        default_address = item;
                                    }
                                }
                            } else {
                                layout_addres_info.setVisibility(View.GONE);
                                txt_add_address.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(OrderConfirmActivity.this, response.getResMsg());
                        }
                    }
                });
    }

    //下订单
    private void orderConfirmRqs(String ordLinkTel, String ordLinkName, String ordAddress, double ordAmount) {
        try {
            String url = "http://www.shop.example:9090/shop_app/order/save_order";
            JSONObject obj_order = new JSONObject();
            // The payload has two parts: an order object with the buyer phone, recipient and
            // total, and goodsList taken from goods_array as built in onClick.
            obj_order.put("userTel", SPUtils.getStringPreference(OrderConfirmActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
            obj_order.put("ordLinkTel", ordLinkTel);
            obj_order.put("ordLinkName", ordLinkName);
            obj_order.put("ordAddress", ordAddress);
            obj_order.put("ordAmount", ordAmount);
            JSONObject obj = new JSONObject();
            obj.put("order", obj_order);
            obj.put("goodsList", goods_array);

            Log.e("打印order", obj.toString());

            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Re-enabled so the user can retry after a network failure.
                            txt_add_order.setEnabled(true);
                            ToastUtils.showToast(OrderConfirmActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            if (response.getResCode().equals("0")) {
                                ToastUtils.showToast(OrderConfirmActivity.this, "下单成功");
                                //跳转到未付款列表
                                Intent intent = new Intent(OrderConfirmActivity.this, OrderAllActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);

                                //关闭购物车界面
                                if (ShoppingCartActivity.instance != null) {
                                    ShoppingCartActivity.instance.finish();
                                }
                                finish();
                            } else {
                                // A server refusal leaves this screen open and re-enables the
                                // button for another attempt.
                                txt_add_order.setEnabled(true);
                                ToastUtils.showToast(OrderConfirmActivity.this, response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
