/*
 * Shows the goods of one top-level category in a grid or list, lets the user narrow them by
 * sub-category and sort them by price, and adds items to the shopping cart. The category comes
 * from the "type" intent extra. onCreate starts an asynchronous server query for the goods and
 * builds the sub-category choices from string resources; when the response arrives, goodsList is
 * filled and rendered through changeAdapter. The sub-category popup flips selection flags in
 * categoryList, and setTypeData turns those flags into selectList. Price sorting reorders
 * goodsList and selectList in place, and the active list is re-rendered by rebuilding the adapter
 * in the current grid or list mode, while the cart badge count is shared with other screens
 * through a shared-preferences integer.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * Handles clicks for the toolbar and filter bar itself; item clicks are handled by listeners
 * attached to each adapter it creates.
 */
public class CategoryFirstActivity extends AppCompatActivity implements View.OnClickListener{
    /*textview*/
    private TextView txt_order_num;
    private TextView txt_price;
    private TextView txt_type;

    /*imageView*/
    private ImageView img_back;
    private ImageView img_list_grid;
    private ImageView img_order;
    private ImageView img_price_up;
    private ImageView img_price_down;

    /*recyclerView*/
    private RecyclerView list_category;

    /*layout*/
    private RelativeLayout layout_search;
    private RelativeLayout layout_order;
    private RelativeLayout layout_type;
    private LinearLayout layout_price;

    /*other*/
    private RelativeLayout root;
    private PopupWindow popupWindow;
    /**
     * Goods returned by the type query; null until the first successful response, and reordered in
     * place by price sorting.
     */
    private List<Favourites.FavouritesItem> goodsList;
    /**
     * Sub-categories for the current type, with selection flags that the popup toggles and
     * setTypeData reads; the popup adapter is given this same list object.
     */
    private List<Category.StatebItem> categoryList;

    /*bool*/
    private boolean isGrid = true;

    /*string*/
    private String str_type;

    /*int*/
    private int up_or_down = 0; //0:down, 1:up
    /**
     * Cart badge count; loaded from preferences in onResume, raised by one after each successful
     * add, and required to be above zero before the cart screen opens.
     */
    private int order_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        // Registered with the manager here and handed back to it in onDestroy.
        AppManager.getAppManager().addActivity(this);
        initView();
        setOnListener();
        // The type extra sets str_type, which both the server query and the sub-category list
        // read, so it is taken from the intent before either runs.
        Intent intent = getIntent();
        if(intent != null) {
            str_type = intent.getStringExtra("type");
            // Only starts an asynchronous request; the goods are rendered later in its callback,
            // so the list stays empty until it returns.
            getTypequery();
        }
        setCategoryList();
    }

    /**
     * Builds the popup's sub-category choices from the string-array resource that matches the type
     * name; blank entries are skipped, and every choice starts unselected.
     */
    private void setCategoryList() {
        categoryList = new ArrayList<>();
        String[] str_array = new String[20];
        if(str_type.equals("新鲜水果")) {
            str_array = getResources().getStringArray(R.array.fruit);
        } else if(str_type.equals("新鲜蔬菜")) {
            str_array = getResources().getStringArray(R.array.vegetables);
        } else if(str_type.equals("干货杂粮")) {
            str_array = getResources().getStringArray(R.array.grains);
        } else if(str_type.equals("冷冻肉类")) {
            str_array = getResources().getStringArray(R.array.meat);
        } else if(str_type.equals("海鲜水产")) {
            str_array = getResources().getStringArray(R.array.seafood);
        }
        for(int i=0; i < str_array.length; i++) {
            if(str_array[i].length() > 0) {
                Category.StatebItem item = new Category.StatebItem();
                item.setStateb(str_array[i]);
                item.setSelected(false);
                categoryList.add(item);
            }
        }
    }

    private void initView() {
        root = (RelativeLayout)findViewById(R.id.root);
        layout_search = (RelativeLayout)findViewById(R.id.layout_search);
        layout_order = (RelativeLayout)findViewById(R.id.layout_order);
        layout_type = (RelativeLayout)findViewById(R.id.layout_type);
        layout_price = (LinearLayout)findViewById(R.id.layout_price);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_list_grid = (ImageView)findViewById(R.id.img_list_grid);
        img_order = (ImageView)findViewById(R.id.img_order);
        img_price_up = (ImageView)findViewById(R.id.img_price_up);
        img_price_down = (ImageView)findViewById(R.id.img_price_down);
        txt_price = (TextView)findViewById(R.id.txt_price);
        txt_order_num = (TextView)findViewById(R.id.txt_order_num);
        txt_type = (TextView)findViewById(R.id.txt_type);
        list_category = (RecyclerView)findViewById(R.id.list_category);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // relaying out itself.
        list_category.setHasFixedSize(true);
    }

    /**
     * Creates a new two-column grid adapter for mList and records grid mode; it runs again on
     * every mode switch, sort or filter change instead of updating an existing adapter.
     */
    private void setGridView(final List<Favourites.FavouritesItem> mList) {
        isGrid = true;
        final HomeGridViewAdapter grid_adapter = new HomeGridViewAdapter(CategoryFirstActivity.this, mList, "category");
        GridLayoutManager mGridManager = new GridLayoutManager(CategoryFirstActivity.this,2);
        list_category.setLayoutManager(mGridManager);
        list_category.setAdapter(grid_adapter);
        grid_adapter.setupAdapter(mList);
        grid_adapter.setOnGridItemClickListener(new HomeGridViewAdapter.OnGridItemClickListener() {
            @Override
            public void onItemClicListener(View view, int position) {
                // The adapter reports which child view was tapped: the add button posts the item
                // to the cart, while the item body opens its details.
                switch (view.getId()) {
                    case R.id.img_add:
                        // The add-to-cart animation towards the cart icon plays at once, before
                        // the server has confirmed the add.
                        AnimUtils.addCart(CategoryFirstActivity.this,view,img_order,root,txt_order_num);
                        String str_phone = SPUtils.getStringPreference(CategoryFirstActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                        Favourites.FavouritesItem item = mList.get(position);
                        // The item's outdoorarea field holds the unit price and rooms holds the
                        // quantity; both are strings, so they must parse as numbers or these
                        // valueOf calls throw. For rooms "2" and a price of "3.5", the total sent
                        // is 2 × 3.5 = 7.0.
                        double amount_one = Double.valueOf(item.getOutdoorarea());
                        addShoppingCart(item.getId() + "", str_phone, item.getRooms(), item.getXuequfang(), Integer.valueOf(item.getRooms()) * amount_one, item.getDescription(),
                                item.getImage(), item.getHousedesc(), item.getCity(), item.getAddress(), item.getOutdoorarea(), item.getRooms());
                        break;
                    case R.id.layout_item:
                        toDetailActivity(mList, position);
                        break;
                }
            }
        });
    }

    /**
     * Same as setGridView but with a single-column linear layout and the list adapter; the click
     * handling is a copy of the grid's, so cart posting lives in both builders.
     */
    private void setListView(final List<Favourites.FavouritesItem> mList) {
        isGrid = false;
        final CategoryListAdapter list_adapter = new CategoryListAdapter(CategoryFirstActivity.this, mList);
        LinearLayoutManager mLinearManager = new LinearLayoutManager(CategoryFirstActivity.this);
        list_category.setLayoutManager(mLinearManager);
        list_category.setAdapter(list_adapter);
        list_adapter.setupList(mList);
        list_adapter.setOnListItemListener(new CategoryListAdapter.OnListItemListener() {
            @Override
            public void onItemListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.img_add:
                        AnimUtils.addCart(CategoryFirstActivity.this,view,img_order,root,txt_order_num);
                        String str_phone = SPUtils.getStringPreference(CategoryFirstActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                        Favourites.FavouritesItem item = mList.get(position);
                        double amount_one = Double.valueOf(item.getOutdoorarea());
                        addShoppingCart(item.getId() + "", str_phone, item.getRooms(), item.getXuequfang(), Integer.valueOf(item.getRooms()) * amount_one, item.getDescription(),
                                item.getImage(), item.getHousedesc(), item.getCity(), item.getAddress(), item.getOutdoorarea(), item.getRooms());
                        break;
                    case R.id.layout_item:
                        toDetailActivity(mList, position);
                        break;
                }
            }
        });
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_price.setOnClickListener(this);
        img_list_grid.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_list_grid:
                // The mode is flipped first because changeAdapter picks the layout from isGrid;
                // the filtered list is shown when a sub-category filter is active.
                isGrid = !isGrid;
                if(selectList != null && isSelected)
                    changeAdapter(selectList);
                else
                    changeAdapter(goodsList);
                break;
            case R.id.layout_search:
                Intent intent_search = new Intent(CategoryFirstActivity.this, SearchActivity.class);
                startActivity(intent_search);
                break;
            case R.id.layout_type:  //分类
                showCategoryDialog();
                break;
            case R.id.layout_price: //排序
                // Each tap reverses the direction: 1 sorts prices ascending and lights the up
                // arrow, 0 sorts descending and lights the down arrow. The field starts at 0, so
                // the first tap gives ascending order.
                if(up_or_down == 0) {
                    up_or_down = 1;
                    img_price_up.setImageResource(R.mipmap.img_up_red);
                    img_price_down.setImageResource(R.mipmap.img_down_gray);
                } else {
                    up_or_down = 0;
                    img_price_up.setImageResource(R.mipmap.img_up_gray);
                    img_price_down.setImageResource(R.mipmap.img_down_red);
                }
                txt_price.setTextColor(Color.parseColor("#d12a22"));
                // Both lists are sorted in place before re-rendering, so the order also holds
                // after later mode switches or filter changes.
                setPriceData();
                changeAdapter(isSelected ? selectList : goodsList);
                break;
            case R.id.layout_order: //购物车
                // The cart screen only opens when the badge count is above zero.
                if(order_num > 0) {
                    Intent intent_order = new Intent(CategoryFirstActivity.this, ShoppingCartActivity.class);
                    startActivity(intent_order);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps its window from outliving the activity.
        if(popupWindow != null)
            popupWindow.dismiss();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the badge reflects cart changes made on other screens; at 0
        // the badge is made invisible but still keeps its space.
        order_num = SPUtils.getIntPreference(this,Constants.SP_FILE_NAME,Constants.SP_SHOP_CART_NUM,0);
        txt_order_num.setText("" + order_num);
        txt_order_num.setVisibility(order_num > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void toDetailActivity(List<Favourites.FavouritesItem> mList, int position) {
        Intent intent_detail = new Intent(CategoryFirstActivity.this, DetailsActivity.class);
        // Only the id is passed, converted to a string, under the "id" extra.
        intent_detail.putExtra("id", mList.get(position).getId() + "");
        startActivity(intent_detail);
    }

    /**
     * Single entry point for rendering: the current isGrid value chooses which builder gets mList.
     */
    private void changeAdapter(List<Favourites.FavouritesItem> mList) {
        if(isGrid)
            setGridView(mList);
        else
            setListView(mList);
    }

    /*根据品种进行筛选*/
    private List<Favourites.FavouritesItem> selectList;
    /**
     * Set by setTypeData when at least one sub-category is chosen; while true, mode switches and
     * price sorting display selectList rather than goodsList.
     */
    boolean isSelected = false;
    /**
     * Rebuilds selectList from goodsList each time the popup is confirmed. Items are grouped in
     * sub-category order, each group keeping goodsList's current order, and the label joins the
     * chosen names with commas: choosing A then B gives "A,B". With nothing chosen, the label
     * returns to its default text and grey colour and the full list is shown.
     */
    private void setTypeData() {
        // Does nothing before the goods arrive; the selection flags stay set in categoryList and
        // are read again on the next confirm.
        if(goodsList == null) // 商品还没返回
            return;
        selectList = new ArrayList<>();
        isSelected = false;
        String _type = "";
        for(Category.StatebItem statebItem : categoryList) {
            if(statebItem.isSelected()) {
                isSelected = true;
                String str_type = statebItem.getStateb();
                _type += _type.equals("") ? str_type : "," + str_type;
                for(Favourites.FavouritesItem favouritesItem : goodsList) {
                    // An item matches only when its classification equals the sub-category name
                    // exactly.
                    if(favouritesItem.getClassification().equals(str_type)) {
                        selectList.add(favouritesItem);
                    }
                }
            }
        }
        if(isSelected) {
            txt_type.setText(_type);
            txt_type.setTextColor(Color.parseColor("#d12a22"));
            changeAdapter(selectList);
        } else {
            txt_type.setText("品种");
            txt_type.setTextColor(Color.parseColor("#999999"));
            changeAdapter(goodsList);
        }
    }

    /**
     * Orders goodsList, and selectList when it has items, by the unit price parsed from
     * outdoorarea, swapping elements in place. For each i from 1 it scans every j and swaps the
     * pair when it is out of order for the current direction. Tracing ascending on prices [3, 1]:
     * at i=1, j=0, 1 < 3 so they swap to [1, 3]; at j=1 the prices are equal and nothing moves.
     */
    private void setPriceData() {
        if(goodsList != null && goodsList.size() > 0) {
            for(int i=1; i<goodsList.size(); i++) {
                for(int j=0; j<goodsList.size(); j++) {
                    double price_i = Double.valueOf(goodsList.get(i).getOutdoorarea());
                    double price_j = Double.valueOf(goodsList.get(j).getOutdoorarea());
                    if(up_or_down == 1) {
                        if(price_i < price_j) {
                            Collections.swap(goodsList, i, j);
                        }
                    } else {
                        // Descending uses the opposite test, so [3, 1] stays as it is: at i=1,
                        // j=0, 1 > 3 is false.
                        if(price_i > price_j) {
                            Collections.swap(goodsList, i, j);
                        }
                    }
                }
            }
        }
        // selectList holds the same item objects in its own order, so it is reordered separately
        // from goodsList.
        if(selectList != null && selectList.size() > 0) {
            for(int i=1; i<selectList.size(); i++) {
                for(int j=0; j<selectList.size(); j++) {
                    double price_i = Double.valueOf(selectList.get(i).getOutdoorarea());
                    double price_j = Double.valueOf(selectList.get(j).getOutdoorarea());
                    if(up_or_down == 1) {
                        if(price_i < price_j) {
                            Collections.swap(selectList, i, j);
                        }
                    } else {
                        if(price_i > price_j) {
                            Collections.swap(selectList, i, j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the sub-category picker as a full-size popup below the sort bar, replacing any popup
     * already on screen.
     */
    private void showCategoryDialog() {
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_category, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView txt_reset = (TextView)view.findViewById(R.id.txt_reset);
        TextView txt_sure = (TextView)view.findViewById(R.id.txt_sure);
        RecyclerView mRecycleView =(RecyclerView)view.findViewById(R.id.list_pop);
        mRecycleView.setHasFixedSize(true);
        // The adapter is given categoryList itself, so the toggles below change the shared
        // selection state directly; the goods are filtered only when the confirm button calls
        // setTypeData.
        final PopListAdapter popListAdapter = new PopListAdapter(CategoryFirstActivity.this,categoryList);
        GridLayoutManager mGridManager  = new GridLayoutManager(CategoryFirstActivity.this,2);
        mRecycleView.setLayoutManager(mGridManager);
        mRecycleView.setAdapter(popListAdapter);
        popListAdapter.setOnItemClickListener(new PopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int Position) {
                // Tapping a choice only flips its flag; the goods list is not filtered yet.
                Category.StatebItem item = categoryList.get(Position);
                if (item.isSelected()) {
                    item.setSelected(false);
                } else
                    item.setSelected(true);
            }
        });
        txt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every flag, and the notify call redraws the choices; the goods list keeps
                // its current filter until confirm.
                for(Category.StatebItem item : categoryList)
                    item.setSelected(false);
                popListAdapter.notifyDataSetChanged();
            }
        });
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are applied before dismissing, so the new list is already in place as
                // the popup closes.
                setTypeData();
                popupWindow.dismiss();
            }
        });
        // Touches that reach the popup's own root view rather than its children close it and drop
        // the reference; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        // A background is set so that, with outside touch enabled, tapping outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());            // 设置背景
        popupWindow.setOutsideTouchable(true);                                // 设置可以触摸弹出框以外的区域
        popupWindow.showAsDropDown(findViewById(R.id.layout_sort));
    }

    /*--------------------------------------远程交互------------------------------------------*/
    private void getTypequery() {
        // Posts {"type": str_type} as a JSON body to the type query endpoint.
        try{
            JSONObject obj = new JSONObject();
            obj.put("type", str_type);
            String url = "http://api.example:9090/shop_app/info/type_query";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new CategoryCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(CategoryFirstActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(final Category response, int id) {
                            // A result code of "0" means success; any other code shows the
                            // server's message and leaves the current list as it was.
                            if (response.getResCode().equals("0")) {
                                goodsList = response.getList();
                                // Rendered in whichever grid or list mode is current when the
                                // response arrives.
                                changeAdapter(goodsList);
                            } else
                                ToastUtils.showToast(CategoryFirstActivity.this, response.getResMsg());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one cart line as a JSON object: the quantity and unit price go as the item's strings,
     * the computed total as a number. The badge count changes only after the server answers with
     * code "0".
     */
    private void addShoppingCart(final String goodsId, String userTel, final String ordGoodCount, String ordGoodUnit, final double ordGoodAmount, String goodsRemarks,
                                 String image, String goodsName, String goodsSpec, String goodsPlace, String goodsAmount, String goodsMinCount) {
        try {
            String url = "http://api.example:9090/shop_app/order/add_shopping_cart";
            JSONObject obj = new JSONObject();
            obj.put("goodsId", goodsId);
            obj.put("userTel", userTel);
            obj.put("ordGoodCount", ordGoodCount); //所需的数量
            obj.put("ordGoodUnit", ordGoodUnit);
            obj.put("ordGoodAmount", ordGoodAmount);
            obj.put("goodsRemarks", goodsRemarks);
            obj.put("image", image);
            obj.put("goodsName", goodsName);
            obj.put("goodsSpec", goodsSpec);
            obj.put("goodsPlace", goodsPlace);
            obj.put("goodsAmount", goodsAmount); //单价
            obj.put("goodsMinCount", goodsMinCount);

            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(CategoryFirstActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            if (!response.getResCode().equals("0")) {
                                ToastUtils.showToast(CategoryFirstActivity.this, response.getResMsg());
                                return;
                            }
                            ToastUtils.showToast(CategoryFirstActivity.this, "成功加入购物车");
                            // The local count goes up by one per successful add, whatever the
                            // quantity, and is saved so onResume on this and other screens reads
                            // the same value.
                            ++order_num;
                            txt_order_num.setText(order_num + "");
                            txt_order_num.setVisibility(View.VISIBLE);
                            SPUtils.setIntPreferences(CategoryFirstActivity.this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
