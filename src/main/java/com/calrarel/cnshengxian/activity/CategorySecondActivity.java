/*
 * Shows the products of one second-level category, fetched by a JSON POST that sends the
 * "classification" string from the launching Intent. The reply fills goodsList (products) and
 * categoryList (sub-types for the filter popup), and changeAdapter draws whichever list is current
 * as a two-column grid or a linear list, depending on isGrid. Ticking sub-types in the popup and
 * confirming builds selectList through setTypeData, and the price toggle sorts goodsList and
 * selectList in place before redrawing. Tapping an item's add icon posts it to the cart service;
 * on success the badge count goes up and is saved to SharedPreferences, and onResume reads it
 * back.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.CategoryListAdapter;
import com.calrarel.cnshengxian.adapter.HomeGridViewAdapter;
import com.calrarel.cnshengxian.adapter.PopListAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.CategoryCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.Category;
import com.calrarel.cnshengxian.model.Favourites;
import com.calrarel.cnshengxian.utils.AnimUtils;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类列表
 */

public class CategorySecondActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout root,layout_search,layout_type,layout_order;
    private LinearLayout layout_price;
    private ImageView img_back,img_list_grid,img_order,img_price_up,img_price_down;
    private TextView txt_type,txt_price,txt_order_num;
    private RecyclerView list_category;

    /**
     * Rebuilt each time the type filter is opened; kept here so it can be dismissed on a reopen, a
     * background touch or onDestroy.
     */
    private PopupWindow popupWindow;
    private String classification;
    /**
     * goodsList is the server's full product list and selectList its subset matching the ticked
     * sub-types; selectList stays null until setTypeData runs with both lists loaded.
     */
    private List<Favourites.FavouritesItem> goodsList,selectList;
    private List<Category.StatebItem> categoryList;
    /**
     * Starts true, so the first draw after the server reply is the two-column grid.
     */
    private boolean isGrid = true;
    private int up_or_down = 0; // 价格排序方向：1为向上，0为向下
    /**
     * Mirrors the cart count stored under SP_SHOP_CART_NUM; the cart screen opens only when it is
     * above zero.
     */
    private int order_num = 0;

    /**
     * True only when the last setTypeData run found at least one ticked sub-type; it decides
     * whether selectList or goodsList is redrawn.
     */
    boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        AppManager.getAppManager().addActivity(this);
        // Views are bound before listeners are attached, because setOnListener dereferences the
        // view fields.
        initView();
        setOnListener();
        Intent intent = getIntent();
        // The request is sent only when the activity was started with an Intent; until its reply
        // arrives both lists are null.
        if(intent!=null){
            classification = intent.getStringExtra("classification");
            getSecondTyleReq();
        }
    }

    private void initView(){
        root = (RelativeLayout)findViewById(R.id.root);
        layout_search = (RelativeLayout)findViewById(R.id.layout_search);
        layout_order = (RelativeLayout)findViewById(R.id.layout_order);
        layout_type = (RelativeLayout)findViewById(R.id.layout_type);
        layout_price = (LinearLayout) findViewById(R.id.layout_price);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_list_grid = (ImageView)findViewById(R.id.img_list_grid);
        img_order = (ImageView)findViewById(R.id.img_order);
        img_price_up = (ImageView)findViewById(R.id.img_price_up);
        img_price_down = (ImageView)findViewById(R.id.img_price_down);
        txt_price = (TextView)findViewById(R.id.txt_price);
        txt_order_num = (TextView) findViewById(R.id.txt_order_num);
        txt_type = (TextView)findViewById(R.id.txt_type);
        list_category = (RecyclerView)findViewById(R.id.list_category);
        list_category.setHasFixedSize(true);

    }

    /**
     * Replaces the adapter and layout manager on every call, so each switch or filter builds a
     * fresh HomeGridViewAdapter over mList. The click listener captures mList, so positions index
     * the list that was shown.
     */
    private void setGridView(final List<Favourites.FavouritesItem> mList) {
        isGrid = true;
        HomeGridViewAdapter grid_adapter = new HomeGridViewAdapter(CategorySecondActivity.this, mList,"category");
        GridLayoutManager mGridManager = new GridLayoutManager(CategorySecondActivity.this, 2);
        list_category.setLayoutManager(mGridManager);
        list_category.setAdapter(grid_adapter);
        grid_adapter.setupAdapter(mList);
        grid_adapter.setOnGridItemClickListener(new HomeGridViewAdapter.OnGridItemClickListener() {
            @Override
            public void onItemClicListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.img_add:
                        AnimUtils.addCart(CategorySecondActivity.this,v,img_order,root,txt_order_num);
                        // The user's phone comes from the login preferences, with an empty string
                        // as the default when none is stored.
                        String str_phone = SPUtils.getStringPreference(CategorySecondActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                        Favourites.FavouritesItem item = mList.get(position);
                        // The unit value from getOutdoorarea times the integer from getRooms gives
                        // ordGoodAmount; for example "12.5" and "2" send 25.0. A non-numeric value
                        // makes Double.valueOf or Integer.valueOf throw NumberFormatException.
                        double amount_one = Double.valueOf(item.getOutdoorarea());
                        addShoppingCart(item.getId() + "", str_phone, item.getRooms(), item.getXuequfang(), amount_one * Integer.valueOf(item.getRooms()),
                                item.getDescription(), item.getImage(), item.getHousedesc(), item.getCity(), item.getAddress(), item.getOutdoorarea(),
                                item.getRooms());
                        break;
                    case R.id.layout_item:
                        toDetailActivity(mList, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Linear counterpart of setGridView; it sets the same cart and detail actions through
     * CategoryListAdapter's listener.
     */
    private void setListView(final List<Favourites.FavouritesItem> mList) {
        isGrid = false;
        CategoryListAdapter list_adapter = new CategoryListAdapter(CategorySecondActivity.this, mList);
        LinearLayoutManager mLinearManager = new LinearLayoutManager(CategorySecondActivity.this);
        list_category.setLayoutManager(mLinearManager);
        list_category.setAdapter(list_adapter);
        list_adapter.setupList(mList);
        list_adapter.setOnListItemListener(new CategoryListAdapter.OnListItemListener() {
            @Override
            public void onItemListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.img_add:
                        AnimUtils.addCart(CategorySecondActivity.this,view,img_order,root,txt_order_num);
                        String str_phone = SPUtils.getStringPreference(CategorySecondActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                        Favourites.FavouritesItem item = mList.get(position);
                        double amount_one = Double.valueOf(item.getOutdoorarea());
                        addShoppingCart(item.getId() + "", str_phone, item.getRooms(), item.getXuequfang(), amount_one * Integer.valueOf(item.getRooms()),
                                item.getDescription(), item.getImage(), item.getHousedesc(), item.getCity(), item.getAddress(), item.getOutdoorarea(),
                                item.getRooms());
                        break;
                    case R.id.layout_item:
                        toDetailActivity(mList, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setOnListener(){
        img_back.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_price.setOnClickListener(this);
        img_list_grid.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_list_grid: // 首先判断isGrid的状态，再判断选中的数据集
                // Flips the layout flag first, because changeAdapter reads isGrid to pick the
                // layout.
                isGrid = isGrid ? false : true;
                // 是否有选中的
                if(selectList!=null&&isSelected){
                    changeAdapter(selectList);
                }else{
                    changeAdapter(goodsList);
                }
                break;
            case R.id.layout_search:
                Intent intent_search = new Intent(this,SearchActivity.class);
                startActivity(intent_search);
                break;
            case R.id.layout_type:
                showCategoryDialog();
                break;
            case R.id.layout_price:
                // The first tap moves from the initial 0 to 1, so it sorts ascending; each later
                // tap alternates direction and swaps the red and gray arrow icons.
                if (up_or_down == 0) {
                    up_or_down = 1;
                    img_price_up.setImageResource(R.mipmap.img_up_red);
                    img_price_down.setImageResource(R.mipmap.img_down_gray);
                } else {
                    up_or_down = 0;
                    img_price_up.setImageResource(R.mipmap.img_up_gray);
                    img_price_down.setImageResource(R.mipmap.img_down_red);
                }
                // 字体变成红色
                txt_price.setTextColor(Color.parseColor("#d12a22"));
                // 价格排序
                setPriceData();
                // 刷新
                changeAdapter(isSelected ? selectList : goodsList);
                break;
            case R.id.layout_order:
                // A badge count of zero leaves this tap without effect.
                if(order_num>0){
                    Intent intent_order = new Intent(this,ShoppingCartActivity.class);
                    startActivity(intent_order);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open filter popup so its window does not outlive the activity.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart count on every return to this screen, so the badge matches the
        // value saved by addShoppingCart.
        order_num = SPUtils.getIntPreference(this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, 0);
        txt_order_num.setText(order_num+"");
        txt_order_num.setVisibility(order_num>0? View.VISIBLE : View.INVISIBLE);
    }

    // 跳转到详情页
    private void toDetailActivity(List<Favourites.FavouritesItem> mList, int position){
        Intent intent_detail = new Intent(CategorySecondActivity.this,DetailsActivity.class);
        intent_detail.putExtra("id",mList.get(position).getId()+"");
        startActivity(intent_detail);
    }

    // 刷新适配器，根据isGrid确定集合和切换
    private void changeAdapter(List<Favourites.FavouritesItem> mList){
        // The icon set here shows the current mode, and both branches also reset isGrid through
        // setGridView or setListView.
        if(isGrid){
            setGridView(mList);
            img_list_grid.setImageResource(R.mipmap.img_list_grid);
        }else{
            setListView(mList);
            img_list_grid.setImageResource(R.mipmap.img_list);
        }
    }

    // 集合过滤
    private void setTypeData(){
        // The popup can be confirmed before the server reply arrives; returning early leaves the
        // current list and label unchanged.
        if(categoryList == null || goodsList == null){ // 分类和商品还没返回
            return;
        }
        // Rebuilt from scratch on every confirm, so unticked sub-types drop out of the filter.
        selectList = new ArrayList<>();
        // 判断有无选中
        isSelected = false;
        String _type = "";
        for(Category.StatebItem statebItem : categoryList){
            if(statebItem.isSelected()){
                isSelected = true;
                String str_type = statebItem.getStateb();
                // Joins ticked sub-type names with commas for the label; ticking "A" then "B"
                // gives "A,B".
                _type += (_type.equals("")?str_type:","+str_type);
                Log.e("打印品种","str_type = "+str_type);
                // Matching products are appended one sub-type at a time, in goodsList order within
                // each, so selectList is grouped by the order of categoryList rather than by
                // price.
                for(Favourites.FavouritesItem favouritesItem : goodsList){
                    if(favouritesItem.getStateb().equals(str_type)){
                        selectList.add(favouritesItem);
                    }
                }
            }
        }

        // The label turns red with the joined names when a filter is active and returns to gray
        // "品种" when none is.
        if(isSelected){
            txt_type.setText(_type);
            txt_type.setTextColor(Color.parseColor("#d12a22"));
            changeAdapter(selectList);
        }else{
            txt_type.setText("品种");
            txt_type.setTextColor(Color.parseColor("#999999"));
            changeAdapter(goodsList);
        }
    }

    // 根据默认和降升序处理商品集合
    private void setPriceData(){
        // 处理原list
        if(goodsList!=null&&goodsList.size()>0){
            // Swaps positions i and j whenever they compare out of order for the current
            // direction, for every j in the list. Ascending on prices [3,1,2]: i=1,j=0 swaps to
            // [1,3,2], then i=2,j=1 swaps to [1,2,3].
            for(int i=1;i<goodsList.size();i++) {
                for(int j=0;j<goodsList.size();j++){
                    double price_i = Double.valueOf(goodsList.get(i).getOutdoorarea());
                    double price_j = Double.valueOf(goodsList.get(j).getOutdoorarea());
                    // With up_or_down 1 a smaller value at i swaps toward the front (ascending);
                    // with 0 a larger value does (descending).
                    if(up_or_down==1){
                        if(price_i<price_j){
                            // 互换索引
                            Collections.swap(goodsList, i, j);
                        }
                    }else{
                        if(price_i>price_j) {
                            Collections.swap(goodsList, i, j);
                        }
                    }
                }
            }
        }

        // 处理选中后的list
        if(selectList!=null&&selectList.size()>0){
            // Same in-place sort as for goodsList, applied to the filtered subset so the redrawn
            // list follows the chosen direction.
            for(int i=1;i<selectList.size();i++) {
                for(int j=0;j<selectList.size();j++){
                    double price_i = Double.valueOf(selectList.get(i).getOutdoorarea());
                    double price_j = Double.valueOf(selectList.get(j).getOutdoorarea());
                    if(up_or_down==1){
                        if(price_i<price_j){
                            // 互换索引
                            Collections.swap(selectList, i, j);
                        }
                    }else{
                        if(price_i>price_j) {
                            Collections.swap(selectList, i, j);
                        }
                    }
                }
            }
        }
    }

    //显示popuwindow
    private void showCategoryDialog() {
        // A popup still showing is closed before a new one is built, so only one is visible at a
        // time.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_category, null);
        // Match-parent size makes the popup's root cover the area below the anchor, and touching
        // that root dismisses it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView txt_reset = (TextView) view.findViewById(R.id.txt_reset);
        TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        RecyclerView mRecycleView = (RecyclerView) view.findViewById(R.id.list_pop);
        mRecycleView.setHasFixedSize(true);
        final PopListAdapter popListAdapter = new PopListAdapter(this, categoryList);
        GridLayoutManager mGridManager = new GridLayoutManager(this, 2);
        mRecycleView.setLayoutManager(mGridManager);
        mRecycleView.setAdapter(popListAdapter);
        popListAdapter.setOnItemClickListener(new PopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int Position) {
                // Selection state lives on the StatebItem objects in categoryList, so ticks
                // persist between popup openings until reset or toggled again.
                Category.StatebItem item = categoryList.get(Position);
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
            }
        });
        txt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every tick and refreshes the popup grid, but the product list only
                // changes once the confirm button runs setTypeData.
                for(Category.StatebItem statebItem : categoryList){
                    statebItem.setSelected(false);
                }
                popListAdapter.notifyDataSetChanged();
            }
        });
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the ticked sub-types to the product list before closing the popup.
                setTypeData();
                popupWindow.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the field after dismissing so the next showCategoryDialog builds a new
                // popup.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the touch unconsumed, so the event still reaches the
                // popup's child views.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//该属性设置PopupWindow之外的地方是否可点击
        // Anchored below the layout_sort view, which must exist in activity_category_list.
        popupWindow.showAsDropDown(findViewById(R.id.layout_sort));
    }

    // 二级分类（POST）
    private void getSecondTyleReq(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("classification",classification);
            String url = "http://api.example:9090/shop_app/info/second_type_query";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new CategoryCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(CategorySecondActivity.this,"网络异常");
                        }

                        @Override
                        public void onResponse(Category response, int id) {
                            // A result code of "0" means success; any other code shows the
                            // server's message and leaves both lists unchanged.
                            if(response.getResCode().equals("0")){
                                // Both lists are replaced by the reply, and the full list is drawn
                                // in the current layout mode.
                                goodsList = response.getList();
                                categoryList = response.getStatebList();
                                changeAdapter(goodsList);
                            }else{
                                ToastUtils.showToast(CategorySecondActivity.this,response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 添加购物车
    private void addShoppingCart(String goodsId, String userTel,
                                 String ordGoodCount, String ordGoodUnit,
                                 double ordGoodAmount, String goodsRemarks, String image,
                                 String goodsName, String goodsSpec, String goodsPlace,
                                 String goodsAmount, String goodsMinCount) {
        try {
            String url = "http://api.example:9090/shop_app/order/add_shopping_cart";
            JSONObject obj = new JSONObject();
            obj.put("goodsId",goodsId);
            obj.put("userTel",userTel);
            obj.put("ordGoodCount",ordGoodCount);
            obj.put("ordGoodUnit",ordGoodUnit);
            // The computed total is sent as a number, while count, unit price and minimum count
            // are sent as the item's strings.
            obj.put("ordGoodAmount",ordGoodAmount);
            obj.put("goodsRemarks",goodsRemarks);
            obj.put("image",image);
            obj.put("goodsName",goodsName);
            obj.put("goodsSpec",goodsSpec);
            obj.put("goodsPlace",goodsPlace);
            obj.put("goodsAmount",goodsAmount);
            obj.put("goodsMinCount",goodsMinCount);
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(CategorySecondActivity.this,"网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            // A non-"0" code shows the server message and returns before the badge
                            // or the stored count changes.
                            if (!response.getResCode().equals("0")) {
                                ToastUtils.showToast(CategorySecondActivity.this, response.getResMsg());
                                return;
                            }
                            ToastUtils.showToast(CategorySecondActivity.this,"成功加入购物车");
                            // The add-to-cart animation has already run on tap; only a successful
                            // reply raises the count.
                            order_num++;
                            txt_order_num.setText(""+order_num);
                            txt_order_num.setVisibility(View.VISIBLE);
                            // The incremented count is stored so onResume and later screens read
                            // the same badge value.
                            SPUtils.setIntPreferences(CategorySecondActivity.this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
