/*
 * Shows a search screen whose single RecyclerView first lists past search terms from the local
 * database and, after a search succeeds, is switched to a list of results from a JSON POST. A term
 * can come from the edit box (Enter key or the search button), from nine preset text views, or
 * from a tapped history row, and every path goes through searchReq. A successful search replaces
 * result_list, installs the result adapter, hides the search layout, shows the cart button, and
 * stores the term in history if it is not already there. In result mode, the add button posts the
 * item to the cart endpoint. On success, order_num is incremented and written back to shared
 * preferences, where onCreate and onResume read it to seed the cart badge.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.SearchAdapter;
import com.calrarel.cnshengxian.adapter.SearchResultAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.SearchCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.Search;
import com.calrarel.cnshengxian.utils.AnimUtils;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.KeyBoardUtils;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Container passed to the add-to-cart animation together with img_order and txt_order_num.
     */
    private RelativeLayout root;
    private LinearLayout layout_search;
    private RelativeLayout layout_order;
    private ImageView img_back, img_order;
    private TextView txt_search, txt_order_num;
    private TextView txt_hot_1,txt_hot_2,txt_hot_3,txt_hot_4,
            txt_hot_5,txt_hot_6,txt_hot_7,txt_hot_8,txt_hot_9;
    private EditText edit_search;
    private RecyclerView search_recycler;
    private SearchAdapter searchAdapter;
    private SearchResultAdapter result_Adapter;
    /**
     * History rows shown in search mode; onSearchClick indexes into it, so it must stay the same
     * list the SearchAdapter was built with.
     */
    private List<String> search_list;
    /**
     * Replaced by each successful search; onItemClick reads entries by adapter position, so it
     * always matches the adapter installed last.
     */
    private List<Search.SearchItem> result_list;
    /**
     * Local copy of the cart count kept in shared preferences under SP_SHOP_CART_NUM. It is
     * reloaded in onCreate and onResume and incremented only after the server accepts an add.
     */
    private int order_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AppManager.getAppManager().addActivity(this);
        // The count is read before the views exist; the badge itself is first set in onResume,
        // which runs after onCreate.
        order_num = SPUtils.getIntPreference(this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM,0);
        initView();
        setupView();
    }

    private void initView() {
        root = (RelativeLayout) findViewById(R.id.root);
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        layout_order = (RelativeLayout) findViewById(R.id.layout_order);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_order = (ImageView) findViewById(R.id.img_order);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_order_num = (TextView) findViewById(R.id.txt_order_num);
        txt_hot_1 = (TextView) findViewById(R.id.txt_hot_1);
        txt_hot_2 = (TextView) findViewById(R.id.txt_hot_2);
        txt_hot_3 = (TextView) findViewById(R.id.txt_hot_3);
        txt_hot_4 = (TextView) findViewById(R.id.txt_hot_4);
        txt_hot_5 = (TextView) findViewById(R.id.txt_hot_5);
        txt_hot_6 = (TextView) findViewById(R.id.txt_hot_6);
        txt_hot_7 = (TextView) findViewById(R.id.txt_hot_7);
        txt_hot_8 = (TextView) findViewById(R.id.txt_hot_8);
        txt_hot_9 = (TextView) findViewById(R.id.txt_hot_9);

        edit_search = (EditText) findViewById(R.id.edit_search);
        search_recycler = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        search_recycler.setLayoutManager(linearLayoutManager);
        search_recycler.setHasFixedSize(true);

        // The history adapter is installed first, so the screen always opens in search mode.
        setSearchAdapter();
    }

    private void setupView() {
        img_back.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        txt_search.setOnClickListener(this);
        edit_search.setOnKeyListener(onKeyListener);
        txt_hot_1.setOnClickListener(this);
        txt_hot_2.setOnClickListener(this);
        txt_hot_3.setOnClickListener(this);
        txt_hot_4.setOnClickListener(this);
        txt_hot_5.setOnClickListener(this);
        txt_hot_6.setOnClickListener(this);
        txt_hot_7.setOnClickListener(this);
        txt_hot_8.setOnClickListener(this);
        txt_hot_9.setOnClickListener(this);
    }

    /**
     * Switches to search mode by showing the search layout, hiding the cart button, and loading
     * the stored history for the list.
     */
    private void setSearchAdapter() {
        layout_search.setVisibility(View.VISIBLE);
        layout_order.setVisibility(View.GONE);
        search_list = getSearchHistory();
        searchAdapter = new SearchAdapter(SearchActivity.this, search_list);
        search_recycler.setAdapter(searchAdapter);
        searchAdapter.setupAdapter(search_list);
        searchAdapter.setOnSearchItemListener(onSearchClick);
    }

    /**
     * A new adapter is built on every successful search rather than updating the previous one, so
     * the list always reflects the latest result_list.
     */
    private void setResultAdapter() {
        layout_search.setVisibility(View.GONE);
        layout_order.setVisibility(View.VISIBLE);
        result_Adapter = new SearchResultAdapter(SearchActivity.this, result_list);
        search_recycler.setAdapter(result_Adapter);
        result_Adapter.setupAdapter(result_list);
        result_Adapter.setOnItemClickListener(onItemClick);
    }

    /**
     * Enter is consumed on both key down and key up (result is true for either), so the EditText
     * never handles it itself. A search is sent only on ACTION_DOWN, so one press makes one
     * request, and blank or whitespace-only text sends nothing.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String str_edit = edit_search.getText().toString().trim();
                if (event.getAction() == KeyEvent.ACTION_DOWN && !str_edit.equals("") && str_edit.length() > 0) {
                    searchReq(str_edit);
                }
                result = true;
            }

            return result;
        }
    };

    /**
     * pos is a position in search_list, so the tapped history term is searched again as is.
     */
    SearchAdapter.OnSearchItemListener onSearchClick = new SearchAdapter.OnSearchItemListener() {
        @Override
        public void onItemListener(int pos) {
            searchReq(search_list.get(pos));
        }
    };

    /**
     * One listener serves two views of a result row, told apart by view id: the add button and the
     * whole row.
     */
    SearchResultAdapter.OnItemClickListener onItemClick = new SearchResultAdapter.OnItemClickListener() {
        @Override
        public void onItemListener(View v, int pos) {
            switch (v.getId()) {
                case R.id.img_add:
                    // The fly-to-cart animation starts before the request is sent and runs whether
                    // or not the add succeeds.
                    AnimUtils.addCart(SearchActivity.this, v, img_order, root, txt_order_num);
                    String str_phone = SPUtils.getStringPreference(SearchActivity.this,
                            Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE,"");
                    Search.SearchItem searchItem = result_list.get(pos);
                    // The line amount is getOutdoorarea parsed as a double multiplied by getRooms
                    // parsed as an int. For example, "12.5" and "2" give 25.0.
                    double amount_one = Double.valueOf(
                            searchItem.getOutdoorarea());
                    // Argument mapping: the id becomes goodsId as a string, and getRooms is sent
                    // as both ordGoodCount and goodsMinCount. The description, image, housedesc,
                    // city, address and getOutdoorarea values fill the remaining string fields in
                    // order.
                    addShoppingCart(searchItem.getId()+"",str_phone,searchItem.getRooms(),
                            searchItem.getXuequfang(),
                            amount_one * Integer.valueOf(searchItem.getRooms()),
                            searchItem.getDescription(),
                            searchItem.getImage(),
                            searchItem.getHousedesc(),
                            searchItem.getCity(),
                            searchItem.getAddress(),
                            searchItem.getOutdoorarea(),
                            searchItem.getRooms());
                    break;
                case R.id.layout_item:
                    // The detail screen receives the item id as a string extra named "id".
                    Intent intent_detail = new Intent(SearchActivity.this, DetailsActivity.class);
                    intent_detail.putExtra("id", result_list.get(pos).getId()+"");
                    startActivity(intent_detail);
                    break;
            }
        }
    };

    /**
     * Preset-term views send their displayed text trimmed, with no empty check, unlike the edit
     * box path.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_order:
                intent = new Intent(SearchActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_search:
                String str_edit = edit_search.getText().toString().trim();
                // Empty input is ignored with no message; the keyboard stays open because
                // searchReq is never reached.
                if (!str_edit.equals("") && str_edit.length() > 0) {
                    searchReq(str_edit);
                }
                break;
            case R.id.txt_hot_1:
                searchReq(txt_hot_1.getText().toString().trim());
                break;
            case R.id.txt_hot_2:
                searchReq(txt_hot_2.getText().toString().trim());
                break;
            case R.id.txt_hot_3:
                searchReq(txt_hot_3.getText().toString().trim());
                break;
            case R.id.txt_hot_4:
                searchReq(txt_hot_4.getText().toString().trim());
                break;
            case R.id.txt_hot_5:
                searchReq(txt_hot_5.getText().toString().trim());
                break;
            case R.id.txt_hot_6:
                searchReq(txt_hot_6.getText().toString().trim());
                break;
            case R.id.txt_hot_7:
                searchReq(txt_hot_7.getText().toString().trim());
                break;
            case R.id.txt_hot_8:
                searchReq(txt_hot_8.getText().toString().trim());
                break;
            case R.id.txt_hot_9:
                searchReq(txt_hot_9.getText().toString().trim());
                break;
        }
    }

    /**
     * Re-reads the cart count so changes saved while this screen was paused, such as after
     * visiting the cart screen, appear on return. INVISIBLE rather than GONE keeps the badge's
     * space in the layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        order_num = SPUtils.getIntPreference(this, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM,0);
        txt_order_num.setText(order_num+"");
        txt_order_num.setVisibility(order_num>0?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the AppManager list it joined in onCreate.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private PathMeasure mPathMeasure;
    private float[] mCurrentPosition = new float[2];


    /**
     * Closes the keyboard, then posts {"searchInfo": term} asynchronously; the callbacks run later
     * and update the UI. History is written only when resCode is "0", so failed or rejected
     * searches are never stored.
     */
    private void searchReq(final String searchInfo) {
        KeyBoardUtils.closeKeyboard(this, edit_search);
        try {
            String url = "http://www.freshmarket.example:9090/market_app/info/search_info";
            JSONObject obj = new JSONObject();
            obj.put("searchInfo", searchInfo);
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new SearchCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(SearchActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Search response, int id) {
                            if (response.getResCode().equals("0")) {
                                result_list = response.getList();
                                setResultAdapter();
                                addSearchHistory(searchInfo);
                                // setResultAdapter has just made the cart button visible, so the
                                // badge is refreshed from order_num here to match.
                                txt_order_num.setText(order_num+"");
                                txt_order_num.setVisibility(order_num>0?View.VISIBLE:View.INVISIBLE);
                            } else {
                                ToastUtils.showToast(SearchActivity.this,
                                        response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one cart line as JSON with twelve fields. ordGoodAmount goes as a number and all the
     * others as strings. The local count changes only on resCode "0"; any other code shows the
     * server message and leaves order_num untouched.
     */
    private void addShoppingCart(String goodsId,
                                 String userTel,
                                 String ordGoodCount,
                                 String ordGoodUnit,
                                 double ordGoodAmount,
                                 String goodsRemarks,
                                 String image,
                                 String goodsName,
                                 String goodsSpec,
                                 String goodsPlace,
                                 String goodsAmount,
                                 String goodsMinCount) {
        try {
            String url = "http://www.freshmarket.example:9090/market_app/order/add_shopping_cart";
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
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(SearchActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            if (!response.getResCode().equals("0")) {
                                ToastUtils.showToast(SearchActivity.this, response.getResMsg());
                                return;
                            }
                            ToastUtils.showToast(SearchActivity.this,"成功加入购物车");
                            // The incremented count is saved to preferences, so onResume on this
                            // or any other screen reading the same key sees it.
                            order_num++;
                            txt_order_num.setText(order_num + "");
                            // Shown unconditionally because a successful add has just raised the
                            // count.
                            txt_order_num.setVisibility(View.VISIBLE);
                            SPUtils.setIntPreferences(SearchActivity.this,Constants.SP_FILE_NAME,
                                    Constants.SP_SHOP_CART_NUM,order_num);
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database, scans the stored terms for an exact, case-sensitive match, and adds the
     * term only if none is found. A null or empty history always gets the term. For example, with
     * history ["apple"], searching "apple" adds nothing, while "pear" is added. The database is
     * closed on every path.
     */
    private void addSearchHistory(String str_name){
        DbOperator db = DbFactory.NewDbOperator(this);
        List<String> list = db.getSearch();
        if(list!=null&&list.size()>0){
            boolean isHas = false;
            for(String str_ : list){
                if(str_name.equals(str_)){
                    isHas = true;
                }
            }
            if(!isHas){
                Log.e("加入搜索历史","name = "+str_name);
                db.addSearch(str_name);
            }
        }else {
            Log.e("加入搜索历史","name = "+str_name);
            db.addSearch(str_name);
        }
        db.close();
    }

    /**
     * The empty ArrayList is replaced by whatever db.getSearch returns, and that value goes
     * straight to the SearchAdapter.
     */
    private List<String> getSearchHistory(){
        List<String> list = new ArrayList<>();
        DbOperator db = DbFactory.NewDbOperator(this);
        list = db.getSearch();
        db.close();
        return list;
    }

    private void deleteSearchHistory(){
        DbOperator db = DbFactory.NewDbOperator(this);
        db.deleteSearch();
        db.close();
    }
}
