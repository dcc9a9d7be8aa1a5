/*
 * Shows the user's shopping cart, lets them tick items to order or delete, and changes item
 * quantities, sending every change to the server and reloading the cart after each one. onResume
 * fetches the cart into shop_List, ticks every item and hands the list to the adapter, and clicks
 * inside rows come back through onOrderClickListener. The isEdit flag picks one of two modes. When
 * it is true, ticks live on shop_List and drive the total price and the order button. When it is
 * false, the adapter shows fresh unticked copies, and ticks on those copies pick what to delete.
 * Quantity and delete requests go through updateShoppingCart and deleteShopingCart, whose success
 * handlers call getShoppingCart, so the screen only changes after the server answers.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.ShopingCartListAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.ShoppingCartCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.ShoppingCart;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：购物车
 */
public class ShoppingCartActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Assigned in onCreate, so it refers to the most recently created cart screen; being public
     * and static, it can be reached from any class.
     */
    public static ShoppingCartActivity instance;
    /**
     * True is the ordering mode, with price and order button shown; false is the delete mode. It
     * starts true, and every successful load forces it back to true.
     */
    private boolean isEdit = true;                      //编辑标识
    /**
     * Both totals are recomputed from shop_List by setEditState and by a successful load;
     * count_select also decides in onClick whether the order screen may open.
     */
    private double price_all = 0;                       //总金额
    private int count_select = 0;                       //选中数量
    /**
     * Working quantity shared by the plus, minus and confirm handlers of the quantity popup;
     * showEditNumDialog seeds it from the tapped item.
     */
    private int count_all = 0;

    private LinearLayout layout_back;
    private LinearLayout layout_select;
    private RelativeLayout layout_price;
    private RelativeLayout layout_bottom;
    private TextView txt_title;
    private TextView txt_tip;
    private TextView txt_edit;
    private TextView txt_clean;
    private TextView txt_delete;
    private TextView txt_price;
    private ImageView img_back;
    private ImageView img_select_all;

    /**
     * Only the quantity popup is kept here; onDestroy dismisses it if it is still set.
     */
    private PopupWindow popupWindow;

    private RecyclerView order_listview;
    private ShopingCartListAdapter orderAdapter;
    /**
     * The cart as last loaded from the server. getShoppingCart replaces this reference, so each
     * new list has to be handed to the adapter through setupList.
     */
    public static List<ShoppingCart.CartItem> shop_List;
    /**
     * Request payload that must be built just before deleteShopingCart reads it: one object
     * holding an id for each item to remove.
     */
    private JSONArray delete_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setupView and onListener, since both use the views it looks up;
        // the cart itself is only fetched later, in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        AppManager.getAppManager().addActivity(this);
        instance = this;
        initView();
        setupView();
        onListener();
    }

    private void initView(){
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_select = (LinearLayout) findViewById(R.id.layout_select);
        layout_price = (RelativeLayout) findViewById(R.id.layout_price);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        txt_edit = (TextView) findViewById(R.id.txt_right);
        txt_clean = (TextView) findViewById(R.id.txt_clean);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        txt_price = (TextView) findViewById(R.id.txt_price);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_select_all = (ImageView) findViewById(R.id.img_select_all);

        // Starts empty so the adapter has a list before the first load returns.
        shop_List = new ArrayList<>();
        order_listview = (RecyclerView) findViewById(R.id.order_listview);
        order_listview.setHasFixedSize(true);
        LinearLayoutManager mLinearManager = new LinearLayoutManager(this);
        orderAdapter = new ShopingCartListAdapter(this,shop_List);
        order_listview.setLayoutManager(mLinearManager);
        order_listview.setAdapter(orderAdapter);
    }

    private void setupView(){
        txt_title.setText("购物车");
        txt_edit.setText("编辑");
        // The empty-cart tip and the bottom bar stay hidden until getShoppingCart knows whether
        // the cart has any items.
        txt_tip.setVisibility(View.INVISIBLE);
        txt_edit.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.INVISIBLE);
        layout_bottom.setVisibility(View.INVISIBLE);
    }

    private void onListener(){
        img_back.setOnClickListener(this);
        txt_edit.setOnClickListener(this);
        txt_clean.setOnClickListener(this);
        txt_delete.setOnClickListener(this);
        layout_select.setOnClickListener(this);

        // Clicks inside rows (tick, plus, minus, quantity, details) arrive through
        // onOrderClickListener rather than through onClick.
        orderAdapter.setOnOrderClickListener(onOrderClickListener);
    }

    @Override
    public void onClick(View view) {
        // Each branch checks isEdit, because the same header and bottom-bar views act on shop_List
        // in ordering mode and on the adapter's copies in delete mode.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:    //编辑
                // Flipping to false enters delete mode. Flipping back to true restores ordering
                // mode with shop_List and its earlier ticks.
                isEdit = !isEdit;
                if(isEdit){
                    setEditState();
                    orderAdapter.setupList(shop_List);
                }else{
                    // Delete mode shows copies that carry over every field except the tick, so
                    // ticking items for deletion leaves the ordering ticks in shop_List untouched.
                    List<ShoppingCart.CartItem> list_temp = new ArrayList<>();
                    for(ShoppingCart.CartItem item : shop_List){
                        ShoppingCart.CartItem item_temp = new ShoppingCart.CartItem();
                        item_temp.setId(item.getId());
                        item_temp.setGoodsId(item.getGoodsId());
                        item_temp.setOrdGoodCount(item.getOrdGoodCount());
                        item_temp.setOrdGoodUnit(item.getOrdGoodUnit());
                        item_temp.setOrdGoodAmount(item.getOrdGoodAmount());
                        item_temp.setGoodsRemarks(item.getGoodsRemarks());
                        item_temp.setImage(item.getImage());
                        item_temp.setGoodsName(item.getGoodsName());
                        item_temp.setGoodsSpec(item.getGoodsSpec());
                        item_temp.setGoodsPlace(item.getGoodsPlace());
                        item_temp.setGoodsAmount(item.getGoodsAmount());
                        item_temp.setGoodsMinCount(item.getGoodsMinCount());
                        item_temp.setSelected(false);
                        list_temp.add(item_temp);
                    }
                    // setEditState still reads shop_List here, so the totals follow the ordering
                    // ticks while the delete labels are shown.
                    setEditState();
                    orderAdapter.setupList(list_temp);
                }
                break;
            case R.id.layout_select://全选
                if(isEdit){
                    // Counts the ticked items first. If any item is unticked, all get ticked; only
                    // when every item is ticked does the tap clear them. Example: with 3 items and
                    // 2 ticked, 2 < 3, so all 3 become ticked; tapping again gives 3 == 3 and
                    // clears all.
                    count_select = 0;
                    for(ShoppingCart.CartItem item : shop_List){
                        count_select = item.isSelected()?count_select+1:count_select;
                    }

                    if(count_select < shop_List.size()){
                        for(ShoppingCart.CartItem item : shop_List){
                            item.setSelected(true);
                        }
                    }else{
                        for(ShoppingCart.CartItem item : shop_List){
                            item.setSelected(false);
                        }
                    }
                    // Recomputes the total and the count from the new ticks before the adapter
                    // redraws.
                    setEditState();
                    orderAdapter.setupList(shop_List);
                }else{
                    int count = 0;
                    // In delete mode the same toggle rule runs on the adapter's copies, and count
                    // is set straight to the result instead of being counted again.
                    List<ShoppingCart.CartItem> list = orderAdapter.getupList();
                    for(ShoppingCart.CartItem item : list){
                        if(item.isSelected()){
                            count++;
                        }
                    }
                    if(count < list.size()){
                        count = list.size();
                        for(ShoppingCart.CartItem item : list){
                            item.setSelected(true);
                        }
                    }else{
                        count = 0;
                        for(ShoppingCart.CartItem item : list){
                            item.setSelected(false);
                        }
                    }

                    // The delete button takes the active color once anything is ticked and turns
                    // grey when nothing is. The select-all icon shows checked only when every copy
                    // is ticked, which is also true for an empty list, since 0 equals 0.
                    txt_delete.setBackgroundColor(Color.parseColor(count>0?"#F00000":"#999999"));
                    img_select_all.setImageResource(count==list.size()?R.mipmap.img_selected:R.mipmap.img_select);
                    orderAdapter.setupList(list);
                }
                break;
            case R.id.txt_clean:
                // Clearing asks for confirmation first; only the sure button acts, and other views
                // in the tip dialog do nothing here.
                PanelManager.showTipDialog(this, findViewById(R.id.view_top), new PanelManager.OnPopClickListener() {
                    @Override
                    public void onPopCliick(View v) {
                        switch (v.getId()){
                            case R.id.txt_sure:
                                try {
                                    delete_list = new JSONArray();
                                    // Every item in shop_List is sent for deletion, whatever its
                                    // tick or the current mode.
                                    for(ShoppingCart.CartItem orderItem : shop_List){
                                        JSONObject obj = new JSONObject();
                                        obj.put("id",orderItem.getId());
                                        delete_list.put(obj);
                                    }
                                    deleteShopingCart();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.txt_delete:
                if(isEdit){
                    // count_select comes from the last setEditState or load, so the order screen
                    // opens only when at least one item is ticked; no item data goes with the
                    // intent.
                    if(count_select > 0){
                        Intent intent = new Intent(this,OrderConfirmActivity.class);
                        startActivity(intent);
                    }
                }else{
                    try {
                        delete_list = new JSONArray();
                        // Only ticked copies are sent; if none is ticked, the request still goes
                        // out with an empty list.
                        for(ShoppingCart.CartItem item : orderAdapter.getupList()){
                            if(item.isSelected()){
                                JSONObject obj = new JSONObject();
                                obj.put("id",item.getId());
                                delete_list.put(obj);
                            }
                        }
                        deleteShopingCart();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads on every return to the screen, which also ticks every item again and resets
            // the mode to ordering.
            getShoppingCart();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The quantity popup is built from this activity's context, so it is dismissed before the
        // activity goes away.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        // Removes this activity from the AppManager list it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置编辑状态下参数属性
     */
    private void setEditState(){
        // Sums the order amounts and counts the items over ticked entries of shop_List only, never
        // the adapter's copies. Example: amounts 12.50 and 7.30, both ticked, give 19.80 and a
        // button label ending in (2); unticking the first gives 7.30 and (1).
        price_all = 0;
        count_select = 0;
        for(ShoppingCart.CartItem item : shop_List){
            boolean isSelected = item.isSelected();
            double price = item.getOrdGoodAmount();
            price_all = isSelected?price_all+price:price_all;
            count_select = isSelected?count_select+1:count_select;
        }
        if(isEdit){
            txt_edit.setText("编辑");
            layout_price.setVisibility(View.VISIBLE);
            txt_clean.setVisibility(View.INVISIBLE);
            txt_price.setText(String.format("%.2f",price_all));
            // This color is replaced just below by the background resource chosen from
            // count_select.
            txt_delete.setBackgroundColor(getResources().getColor(R.color.red_price));
            // For an empty cart 0 equals 0, so the select-all icon shows checked.
            img_select_all.setImageResource(count_select==shop_List.size()?R.mipmap.img_selected:R.mipmap.img_select);
            if(count_select > 0){
                txt_delete.setText("下单("+count_select+")");
                txt_delete.setBackgroundResource(R.color.red_price);
            }else{
                txt_delete.setText("下单");
                txt_delete.setBackgroundResource(R.color.gray_light);
            }
        }else{
            // Delete mode always starts with the select-all icon unchecked, to match the unticked
            // copies built in onClick.
            txt_edit.setText("完成");
            layout_price.setVisibility(View.INVISIBLE);
            txt_clean.setVisibility(View.VISIBLE);
            txt_delete.setText("删除");
            txt_delete.setBackgroundColor(getResources().getColor(R.color.gray_light));
            img_select_all.setImageResource(R.mipmap.img_select);
        }
    }

    /**
     * 显示编辑商品数量弹窗
     */
    public void showEditNumDialog(int position){
        // position indexes shop_List in the adapter's row order. The item is final so the popup
        // handlers below can use it after this method returns.
        final ShoppingCart.CartItem item = shop_List.get(position);
        final int count_min = item.getGoodsMinCount();
        count_all = item.getOrdGoodCount();
        View view_root = LayoutInflater.from(this).inflate(R.layout.pop_edit_count, null);
        // A full-screen popup anchored under the top view; a touch on its root dismisses it
        // through the touch listener set below.
        popupWindow = new PopupWindow(view_root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout) view_root.findViewById(R.id.layout_dialog);
        TextView txt_sure = (TextView) view_root.findViewById(R.id.txt_sure);
        TextView txt_cancel = (TextView) view_root.findViewById(R.id.txt_cancel);
        TextView txt_delete = (TextView) view_root.findViewById(R.id.txt_delete);
        TextView txt_add = (TextView) view_root.findViewById(R.id.txt_add);
        final EditText edit_num = (EditText) view_root.findViewById(R.id.edit_num);
        edit_num.setText(""+count_all);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty text, non-numeric text or a value beyond int range throws
                    // NumberFormatException and shows the minimum-quantity toast. A valid count
                    // below the minimum shows the same toast and leaves the popup open.
                    int count = Integer.valueOf(edit_num.getText().toString().trim());
                    if(count >= item.getGoodsMinCount()){
                        // The new amount is the unit price times the count, not the old amount
                        // adjusted. Example: unit price 5.0 and count 4 send 20.0; the list
                        // refreshes only after the server answers.
                        updateShoppingCart(item.getId(),count,item.getOrdGoodUnit(),item.getGoodsAmount()*count,item.getGoodsRemarks());
                        popupWindow.dismiss();
                    }else{
                        ToastUtils.showToast(ShoppingCartActivity.this,"起订量不低于"+item.getGoodsMinCount());
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(ShoppingCartActivity.this,"起订量不低于"+item.getGoodsMinCount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = edit_num.getText().toString().trim();
                // Text of one to nine digits always fits in an int, so this parse cannot throw;
                // any other text keeps the last count_all.
                count_all = typed.matches("\\d{1,9}") ? Integer.valueOf(typed) : count_all; //从输入的数量起算
                // Steps down only while above the minimum. At the minimum it shows the toast, and
                // a typed value below the minimum is left as it is.
                if(count_all > count_min){
                    count_all--;
                }else if(count_all == count_min){
                    ToastUtils.showToast(ShoppingCartActivity.this,"起订量不低于" + item.getGoodsMinCount());
                }
                edit_num.setText(""+count_all);
            }
        });

        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = edit_num.getText().toString().trim();
                // Same parse guard as the minus button; the count has no upper bound.
                count_all = typed.matches("\\d{1,9}") ? Integer.valueOf(typed) : count_all; //从输入的数量起算
                count_all++;
                edit_num.setText(""+count_all);
            }
        });

        view_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Nulls the field after dismissing so a later touch does not dismiss again;
                // returning false leaves the touch event unconsumed.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Focusable lets the EditText take input; a background drawable together with outside
        // touchable lets taps outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(findViewById(R.id.view_top));
    }

    /**
     * Handles clicks inside list rows, where position is the row index in the adapter.
     */
    ShopingCartListAdapter.OnOrderClickListener onOrderClickListener = new ShopingCartListAdapter.OnOrderClickListener() {

        @Override
        public void onOrderClick(View view, int position) {
            ShoppingCart.CartItem item;
            switch (view.getId()){
                case R.id.layout_item:
                    // The detail page opens only in ordering mode, with the goods id passed as a
                    // string.
                    if(isEdit){
                        Intent intent_detail = new Intent(ShoppingCartActivity.this,DetailsActivity.class);
                        intent_detail.putExtra("id",""+shop_List.get(position).getGoodsId());
                        startActivity(intent_detail);
                    }
                    break;
                case R.id.img_select:
                    if(isEdit){
                        // In ordering mode the tick is stored on shop_List, and the total and
                        // count are recomputed.
                        item = shop_List.get(position);
                        item.setSelected(!item.isSelected());
                        setEditState();
                        orderAdapter.setupList(shop_List);
                    }else{
                        // In delete mode the tick goes on the adapter's copy, and only the delete
                        // button color and the select-all icon are refreshed; price and
                        // count_select stay as they were.
                        List<ShoppingCart.CartItem> list_temp =orderAdapter.getupList();
                        item = list_temp.get(position);
                        item.setSelected(!item.isSelected());
                        int count = 0;
                        for(ShoppingCart.CartItem orderItem : list_temp){
                            if(orderItem.isSelected()){
                                count++;
                            }
                        }

                        txt_delete.setBackgroundColor(Color.parseColor(count > 0 ? "#F00000" : "#999999"));
                        img_select_all.setImageResource(count==list_temp.size()?R.mipmap.img_selected:R.mipmap.img_select);
                        orderAdapter.setupList(list_temp);
                    }
                    break;
                case R.id.img_delete:
                    try {
                        item = shop_List.get(position);
                        // Lowers the count by one only while above the minimum, taking one unit
                        // price off the amount. Example: count 3, amount 15.0, unit price 5.0 send
                        // count 2 and amount 10.0. Plus and minus act on shop_List in both modes.
                        if(item.getOrdGoodCount() > item.getGoodsMinCount()){
                            updateShoppingCart(item.getId(),item.getOrdGoodCount()-1,item.getOrdGoodUnit(),item.getOrdGoodAmount()-item.getGoodsAmount(),item.getGoodsRemarks());
                        }else{
                            ToastUtils.showToast(ShoppingCartActivity.this,"不能低于起订量");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_add:
                    try {
                        item = shop_List.get(position);
                        // Adds one unit and one unit price, with no upper limit.
                        updateShoppingCart(item.getId(),item.getOrdGoodCount()+1,item.getOrdGoodUnit(),item.getOrdGoodAmount()+item.getGoodsAmount(),item.getGoodsRemarks());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.txt_mun:
                    showEditNumDialog(position);
                    break;
                case R.id.btn_connect:
                    // Opens the chat screen only in ordering mode, passing fixed text extras
                    // rather than data from the tapped row.
                    if(isEdit){
                        Intent intent_connect = new Intent(ShoppingCartActivity.this,ConnectActivity.class);
                        intent_connect.putExtra("username", "水果采购 陈经理");
                        intent_connect.putExtra("content", "");
                        intent_connect.putExtra("chatType", "left");
                        intent_connect.putExtra("time", "");
                        intent_connect.putExtra("name", "北京朝阳进口墨西哥牛油果2.5kg");
                        intent_connect.putExtra("tips", "新疆、西藏地区不发货");
                        intent_connect.putExtra("amount", "10");
                        intent_connect.putExtra("price", 10.00);
                        startActivity(intent_connect);
                    }
                    break;
            }
        }
    };

    /**
     * 获取购物车数据
     * @throws JSONException
     */
    private void getShoppingCart() throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/order/check_shopping_cart";
        JSONObject obj = new JSONObject();
        // The request body is the login phone stored in preferences, or an empty string if none
        // was saved.
        obj.put("userTel",SPUtils.getStringPreference(this, Constants.SP_LOGIN,Constants.SP_LOGIN_PHONE,""));
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ShoppingCartCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ShoppingCartActivity.this,"网络异常");
                    }

                    @Override
                    public void onResponse(ShoppingCart response, int id) {
                        // Code 0 returns a cart and 1001 leads to the empty-cart display. Any
                        // other code only shows the server message and leaves the current list on
                        // screen.
                        if(response.getResCode().equals("0")){
                            // shop_List now points at the response list, and every item is ticked
                            // with its amount added to the total, so each load starts with the
                            // whole cart selected.
                            shop_List = response.getCartList();
                            orderAdapter.setupList(shop_List);
                            price_all = 0;
                            for(ShoppingCart.CartItem item : shop_List){
                                item.setSelected(true);
                                price_all = price_all + item.getOrdGoodAmount();
                            }
                            count_select = shop_List.size();
                            txt_price.setText(String.format("%.2f",price_all));
                            txt_tip.setVisibility(shop_List.size()>0?View.INVISIBLE:View.VISIBLE);
                            layout_bottom.setVisibility(shop_List.size()>0?View.VISIBLE:View.INVISIBLE);
                            // Stores the number of items in preferences under the cart count key.
                            SPUtils.setIntPreferences(ShoppingCartActivity.this, Constants.SP_FILE_NAME,Constants.SP_SHOP_CART_NUM,shop_List.size());

                            // This label update is done again by setEditState below, which also
                            // sets the select-all icon and the edit text.
                            if(count_select > 0){
                                txt_delete.setText("下单("+count_select+")");
                                txt_delete.setBackgroundResource(R.color.red_price);
                            }else{
                                txt_delete.setText("下单");
                                txt_delete.setBackgroundResource(R.color.gray_light);
                            }
                            isEdit = true; //重新加载后退出编辑状态
                            setEditState();
                        }else if(response.getResCode().equals("1001")){
                            // Clears the existing list in place, shows the empty tip and stores a
                            // zero count; mode and totals are left unchanged.
                            shop_List.clear();
                            orderAdapter.setupList(shop_List);
                            txt_tip.setVisibility(View.VISIBLE);
                            layout_bottom.setVisibility(View.INVISIBLE);
                            SPUtils.setIntPreferences(ShoppingCartActivity.this, Constants.SP_FILE_NAME,Constants.SP_SHOP_CART_NUM,0);
                        }else{
                            ToastUtils.showToast(ShoppingCartActivity.this,response.getResMsg());
                        }
                    }
                });
    }

    /**
     * 删除购物车里的商品
     * @throws JSONException
     */
    private void deleteShopingCart() throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/order/delete_shopping_goods";
        JSONObject obj = new JSONObject();
        // Sends the ids gathered by the caller as a cartList array.
        obj.put("cartList",delete_list);
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ShoppingCartActivity.this,"网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // On success the cart is fetched again, which also resets the mode to
                        // ordering and ticks every item again.
                        if(response.getResCode().equals("0")){
                            ToastUtils.showToast(ShoppingCartActivity.this,"删除成功");
                            try {
                                getShoppingCart();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            ToastUtils.showToast(ShoppingCartActivity.this,response.getResMsg());
                        }
                    }
                });
    }

    /**
     * 修改购物车商品
     */
    private void updateShoppingCart(String id,int ordGoodCount,String ordGoodUnit, double ordGoodAmount,String goodsRemarks) throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/order/update_shopping_cart";
        JSONObject obj = new JSONObject();
        // All five fields are sent. Callers pass the unit and the remarks unchanged and work out
        // the new count and amount themselves.
        obj.put("id",id);
        obj.put("ordGoodCount",ordGoodCount);
        obj.put("ordGoodUnit",ordGoodUnit);
        obj.put("ordGoodAmount",ordGoodAmount);
        obj.put("goodsRemarks",goodsRemarks);
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the list keeps its old quantities.
                        ToastUtils.showToast(ShoppingCartActivity.this,"网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // Nothing is changed locally, so the new quantity appears only after this
                        // reload.
                        if(response.getResCode().equals("0")){
                            ToastUtils.showToast(ShoppingCartActivity.this,"修改成功");
                            try {
                                getShoppingCart();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            ToastUtils.showToast(ShoppingCartActivity.this,response.getResMsg());
                        }
                    }
                });
    }
}
