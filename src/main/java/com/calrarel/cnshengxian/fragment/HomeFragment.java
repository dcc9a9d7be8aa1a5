/*
 * Builds the shop's home screen as a pull-to-refresh list with four fixed rows: an image carousel,
 * a type row, a hot-items list and a new-items grid. A pull-to-refresh fires two GET requests in
 * parallel; each fills one data list and rebinds the adapter, and the spinner stops only once both
 * have answered. The cart badge count is kept in a field and in shared preferences. On resume it
 * is replaced by the server's cart size, and each successful add-to-cart from the grid raises it
 * by one.
 */
package com.calrarel.cnshengxian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.CategoryFirstActivity;
import com.calrarel.cnshengxian.activity.CityPickerActivity;
import com.calrarel.cnshengxian.activity.DetailsActivity;
import com.calrarel.cnshengxian.activity.SearchActivity;
import com.calrarel.cnshengxian.activity.ShoppingCartActivity;
import com.calrarel.cnshengxian.adapter.HomeGridViewAdapter;
import com.calrarel.cnshengxian.adapter.HomeListViewAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.FavouritesCallback;
import com.calrarel.cnshengxian.callback.ShoppingCartCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.Favourites;
import com.calrarel.cnshengxian.model.ShoppingCart;
import com.calrarel.cnshengxian.utils.AnimUtils;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.calrarel.cnshengxian.view.AutoViewPager;
import com.calrarel.cnshengxian.view.HomeGridView;
import com.calrarel.cnshengxian.view.HomeListView;
import com.calrarel.cnshengxian.view.HomeTypeView;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the search bar, the cart icon and the city label, each opening its own
 * activity.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout layout_search;
    private TextView txt_city, txt_order_num;
    private ImageView img_order;

    private LRecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    //item view  item type
    private final int RV_ITEM_CYCLE = 0;
    /**
     * Row positions double as view types: getItemViewType returns the position and getItemCount
     * returns 4, so each of the four rows appears exactly once in this order.
     */
    private final int RV_ITEM_TYPE = 1;
    private final int RV_ITEM_LINE = 2;
    private final int RV_ITEM_GRID = 3;
    private final int RV_ITEM_TYPES_COUNT = 4;

    /**
     * Carousel views, built once in initCycleViewPager and handed to the carousel row on every
     * bind together with imgItem.
     */
    private ImageView[] mViewList;
    private List<String> imgItem;

    /**
     * new_list is filled by requestData1 and shown in the grid row; hot_list is filled by
     * requestData2 and shown in the list row. Both stay null until their request succeeds.
     */
    private List<Favourites.FavouritesItem> new_list, hot_list;
    private List<String> mDatas;
    private List<Integer> item_type_list;

    /**
     * Cart badge count, seeded from preferences in onResume and overwritten by the server count or
     * by successful adds.
     */
    private int order_num = 0;

    /**
     * Completion flags for the two home-page requests. They start true so no refresh is pending,
     * are both cleared when a refresh begins, and each is set again by its own request's callback.
     */
    private boolean isRefresh1 = true, isRefresh2 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_home, container, false);

        // Views must be found before setOnListener attaches click handlers to them.
        initView(view);
        setOnListener();

        initCycleViewPager();
        return view;
    }

    private void initView(View view) {
        layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
        txt_city = (TextView) view.findViewById(R.id.txt_city);
        txt_order_num = (TextView) view.findViewById(R.id.txt_order_num);
        img_order = (ImageView) view.findViewById(R.id.img_order);

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.id_recyclerview);
        // The plain adapter is wrapped in the library adapter, and the wrapper is what the
        // LRecyclerView receives.
        mAdapter = new HomeAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setRefreshProgressStyle(22); //设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);  //设置下拉刷新箭头

        // The two data requests are issued only from here, so the home rows receive data only
        // through a refresh.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //网络请求 加载首页数据
                isRefresh1 = false;
                isRefresh2 = false;
                requestData1();
                requestData2();
            }
        });

        // Puts the list into its refreshing state as soon as the fragment's view is built.
        mRecyclerView.setRefreshing(true);
    }

    private void setOnListener() {
        img_order.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        txt_city.setOnClickListener(this);
    }

    public void initCycleViewPager() {
        imgItem = new ArrayList<>();
        imgItem.add("http://www.shop.example/banner/banner1.png");
        imgItem.add("http://www.shop.example/banner/banner2.png");
        imgItem.add("http://www.shop.example/banner/banner3.png");

        // Allocates two more views than there are banner URLs; with three URLs this gives five
        // views, indexes 0 to 4.
        mViewList = new ImageView[imgItem.size() + 2];

        for (int i = 0; i < mViewList.length; i++) {
            setImageView(i);
        }

    }

    /**
     * Creates the carousel view for index i and stores it in mViewList. Its click handler picks
     * the category to open from the view's ID.
     */
    private void setImageView(int i) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The ID is a fixed base plus the index, so indexes 0 to 4 produce exactly the five IDs
        // the switch below tests. Adding banners past five would give IDs with no case, and those
        // clicks would start the activity without a "type" extra.
        imageView.setId(20161216 + i);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mViewList[i] = imageView;

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategoryFirstActivity.class);

                switch (view.getId()) {
                    case 20161216:
                        intent.putExtra("type", "新鲜水果");
                        break;
                    case 20161217:
                        intent.putExtra("type", "海鲜水产");
                        break;
                    case 20161218:
                        intent.putExtra("type", "新鲜蔬菜");
                        break;
                    case 20161219:
                        intent.putExtra("type", "新鲜水果");
                        break;
                    case 20161220:
                        intent.putExtra("type", "海鲜水产");
                        break;
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                Intent intent_search = new Intent(context, SearchActivity.class);
                startActivity(intent_search);
                break;
            case R.id.img_order:
                Intent intent_order = new Intent(context, ShoppingCartActivity.class);
                startActivity(intent_order);
                break;
            case R.id.txt_city:
                Intent intent_city = new Intent(context, CityPickerActivity.class);
                startActivity(intent_city);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("HomeFragment onResume()", ">>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Shows the cached count first; getShoppingCart then asynchronously replaces it with the
        // server's value.
        order_num = SPUtils.getIntPreference(context, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, 0);

        try {
            // Only the JSON building inside getShoppingCart can throw JSONException here. Network
            // errors arrive later through its callback.
            getShoppingCart();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the four fixed home rows. It builds a holder per view type and binds each row
     * from the fragment's fields, so notifyDataSetChanged from either request rebinds every row.
     */
    class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater mInflater;
        private Context mContext;

        public HomeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 0 to 3 are ever requested, because the type equals the position and the
            // count is 4, so the final null branch is not reached.
            return viewType == RV_ITEM_CYCLE ? new MainCycleViewHolder(mInflater.inflate(R.layout.home_cycleview, parent, false)) :
                    viewType == RV_ITEM_TYPE ? new TypeViewHolder(mInflater.inflate(R.layout.home_type_view, parent, false)) :
                            viewType == RV_ITEM_LINE ? new ListViewHolder(mInflater.inflate(R.layout.home_listview, parent, false)) :
                                    viewType == RV_ITEM_GRID ? new GridViewHolder(mInflater.inflate(R.layout.home_gridview, parent, false)) :
                                            null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Branches on position, which equals the view type, so each cast matches the holder
            // created in onCreateViewHolder.
            if (position == RV_ITEM_CYCLE) {
                ((MainCycleViewHolder) holder).cycleView.setViewList(mViewList, imgItem);
                ((MainCycleViewHolder) holder).cycleView.startCycle();
            } else if (position == RV_ITEM_TYPE) {

            } else if (position == RV_ITEM_LINE) {
                // A new list adapter is built on every bind, so a rebind after requestData2 picks
                // up the newest hot_list reference.
                final HomeListViewAdapter homeListViewAdapter = new HomeListViewAdapter(hot_list, context);
                ((ListViewHolder) holder).homeListView.setAdapter(homeListViewAdapter);
                homeListViewAdapter.setOnListItemClickListener(new HomeListViewAdapter.onListItemClickListener() {
                    @Override
                    public void onItemClicListener(View v, int position) {
                        Intent intent_view = new Intent(context, DetailsActivity.class);
                        // The item is looked up in hot_list at click time by its position, and its
                        // ID is passed as a string extra.
                        intent_view.putExtra("id", hot_list.get(position).getId() + "");
                        startActivity(intent_view);
                    }
                });
            } else if (position == RV_ITEM_GRID) {
                // As with the list row, the grid adapter is recreated per bind from the current
                // new_list.
                final HomeGridViewAdapter homeGridViewAdapter = new HomeGridViewAdapter(context, new_list, "new");
                ((GridViewHolder) holder).homeGridView.setAdapter(homeGridViewAdapter);
                homeGridViewAdapter.setOnGridItemClickListener(new HomeGridViewAdapter.OnGridItemClickListener() {
                    @Override
                    public void onItemClicListener(View v, int position) {
                        // One listener serves the whole grid item. The clicked view's ID decides
                        // between adding the item to the cart and opening its details.
                        switch (v.getId()) {
                            case R.id.img_add:   //加入购物车
                                // The logged-in phone number is read from preferences with an
                                // empty-string default and is sent as the cart owner.
                                String str_phone = SPUtils.getStringPreference(context, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
                                Favourites.FavouritesItem item = new_list.get(position);
                                try {
                                    // Item getters are passed positionally into the cart fields.
                                    // The amount is the numeric value of getOutdoorarea times the
                                    // integer value of getRooms; for example "12.5" and "2" give
                                    // 25.0.
                                    addShoppingCart(item.getId() + "", str_phone, item.getRooms(), item.getXuequfang(),
                                            Double.valueOf(item.getOutdoorarea()) * Integer.valueOf(item.getRooms()),
                                            item.getDescription(), item.getImage(), item.getHousedesc(), item.getCity(),
                                            item.getAddress(), item.getOutdoorarea(), item.getRooms());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.layout_item:  //跳转到商品详情
                                Intent intent_view = new Intent(context, DetailsActivity.class);
                                intent_view.putExtra("id", new_list.get(position).getId() + "");
                                startActivity(intent_view);
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return RV_ITEM_TYPES_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        //主页头部轮播图片
        class MainCycleViewHolder extends RecyclerView.ViewHolder {
            public AutoViewPager cycleView;

            public MainCycleViewHolder(View itemView) {
                super(itemView);
                cycleView = (AutoViewPager) itemView.findViewById(R.id.cycle_view);
            }
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {
            public HomeTypeView homeTypeView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                homeTypeView = (HomeTypeView) itemView.findViewById(R.id.layout_type_view);
            }
        }

        class ListViewHolder extends RecyclerView.ViewHolder {
            public HomeListView homeListView;

            public ListViewHolder(View itemView) {
                super(itemView);
                homeListView = (HomeListView) itemView.findViewById(R.id.homelistview);
            }
        }

        class GridViewHolder extends RecyclerView.ViewHolder {
            public HomeGridView homeGridView;

            public GridViewHolder(View itemView) {
                super(itemView);
                homeGridView = (HomeGridView) itemView.findViewById(R.id.homegridview);
            }
        }
    }

    /**
     * Stops the spinner and resets the footer only when both request flags are true again. If one
     * request has returned and the other has not, this call does nothing.
     */
    private void setRefreshComplete() {
        if (isRefresh1 && isRefresh2) {
            mRecyclerView.refreshComplete();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    }

    /**
     * 网络请求首页 新鲜上架数据
     */
    private void requestData1() {
        String url = "http://www.shop.example:9090/shop_app/info/favourites1";

        // The library runs the GET request and delivers either onError or onResponse, parsed as a
        // Favourites object by the callback.
        OkHttpUtils.get().url(url).build().execute(new FavouritesCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The flag is restored even on a network error, so a failed request never leaves
                // the spinner running.
                isRefresh1 = true;
                setRefreshComplete();
                ToastUtils.showToast(context, "网络异常");
            }

            @Override
            public void onResponse(Favourites response, int id) {
                // The flag is set before the result code is checked, so an error code also counts
                // as finished for the refresh.
                isRefresh1 = true;
                setRefreshComplete();
                // A result of "0" is treated as success. Any other code is shown to the user and
                // leaves new_list unchanged.
                if (response.getResult().equals("0")) {
                    new_list = response.getList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, "错误码: " + response.getResult());
                }
            }
        });
    }

    /**
     * 网络请求首页 热卖甄选数据
     */
    private void requestData2() {
        String url = "http://www.shop.example:9090/shop_app/info/favourites2";

        // Same pattern as requestData1, but it feeds hot_list and uses flag 2.
        OkHttpUtils.get().url(url).build().execute(new FavouritesCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                isRefresh2 = true;
                setRefreshComplete();
                ToastUtils.showToast(context, "网络异常");
            }

            @Override
            public void onResponse(Favourites response, int id) {
                isRefresh2 = true;
                setRefreshComplete();
                // On "0" the hot list is replaced and all rows are rebound; on any other code the
                // previous list stays.
                if (response.getResult().equals("0")) {
                    hot_list = response.getList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, "错误码: " + response.getResult());
                }
            }
        });
    }

    /**
     * 添加购物车 网络请求
     */
    private void addShoppingCart(String goodsId, String userTel, String ordGoodCount, String ordGoodUnit,
                                 double ordGoodAmount, String goodsRemarks, String image, String goodsName, String goodsSpec,
                                 String goodsPlace, String goodsAmount, String goodsMinCount) throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/order/add_shopping_cart";

        // Each argument goes into a JSON object under a fixed key, and the object is posted as a
        // JSON string body.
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

        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // Any result code other than "0" shows the server's message and leaves the
                        // badge count untouched.
                        if (!response.getResCode().equals("0")) {
                            ToastUtils.showToast(context, response.getResMsg());
                            return;
                        }
                        ToastUtils.showToast(context, "成功加入购物车");
                        // The badge is updated locally instead of re-reading the server. The new
                        // count is also written to preferences so the next onResume starts from it
                        // before its own server check.
                        ++order_num;
                        txt_order_num.setText(order_num + "");
                        txt_order_num.setVisibility(View.VISIBLE);
                        SPUtils.setIntPreferences(context, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);

                        // Plays a scale animation on the badge after its text and visibility have
                        // been updated.
                        AnimUtils.showScaleAnim(txt_order_num);
                    }
                });
    }


    /**
     * 获取该用户的购物车Size
     */
    private void getShoppingCart() throws JSONException {
        String url = "http://www.shop.example:9090/shop_app/order/check_shopping_cart";

        JSONObject obj = new JSONObject();
        // The body carries only the stored phone number, which is an empty string when none is
        // saved.
        obj.put("userTel", SPUtils.getStringPreference(context, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));

        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ShoppingCartCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context, "网络异常");
                    }

                    @Override
                    public void onResponse(ShoppingCart response, int id) {
                        // Result "0" sets the count to the number of cart entries and shows the
                        // badge. For example, a cart list of 3 gives a badge of 3, even if that is
                        // 0.
                        if (response.getResCode().equals("0")) {
                            order_num = response.getCartList().size();
                            txt_order_num.setText(order_num + "");
                            txt_order_num.setVisibility(View.VISIBLE);
                            SPUtils.setIntPreferences(context, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);
                        } else if (response.getResCode().equals("1001")) {
                            order_num = 0;
                            txt_order_num.setText(order_num + "");
                            txt_order_num.setVisibility(View.INVISIBLE);
                            SPUtils.setIntPreferences(context, Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, order_num);
                        } else {
                            ToastUtils.showToast(context, response.getResMsg());
                        }
                    }
                });
    }

}
