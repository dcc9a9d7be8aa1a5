/*
 * Shows a pull-to-refresh list of ten locally built sample items rather than loaded data.
 * onCreateView calls initData before initView because the adapter is built from goodsList and must
 * receive the filled list, not null. A refresh only waits three seconds on a background thread,
 * then on the UI thread ends the refresh, resets the footer and shows a toast; the list itself is
 * never changed. Tapping an item opens FindDetailActivity without saying which item was tapped.
 */
package com.calrarel.cnshengxian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.FindDetailActivity;
import com.calrarel.cnshengxian.adapter.FindListAdapter;
import com.calrarel.cnshengxian.model.Favourites;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

    private ImageView img_back;

    private TextView txt_title;
    /**
     * 列表
     */
    private LRecyclerView find_listview;

    private FindListAdapter findListAdapter;

    private List<Favourites.FavouritesItem> goodsList;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frame_find, container, false);

        initData();

        initView(view);

        return view;
    }

    private void initView(View view) {

        img_back = (ImageView) view.findViewById(R.id.img_back);

        txt_title = (TextView) view.findViewById(R.id.txt_title);

        // INVISIBLE rather than GONE keeps the back icon's space, so the title stays in the same
        // position.
        img_back.setVisibility(View.INVISIBLE);

        txt_title.setText("发现");


        find_listview = (LRecyclerView) view.findViewById(R.id.find_listview);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        find_listview.setHasFixedSize(true);

        findListAdapter = new FindListAdapter(context, goodsList);

        // The LRecyclerView gets this wrapper, not FindListAdapter directly. The footer state
        // reset after a refresh goes through this library.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(findListAdapter);

        find_listview.setLayoutManager(new LinearLayoutManager(context));

        find_listview.setAdapter(mLRecyclerViewAdapter);

        //设置刷新时动画的样式
        find_listview.setRefreshProgressStyle(22);
        find_listview.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        //添加下拉刷新事件
        find_listview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The sleep runs off the main thread so the UI stays responsive; the
                            // view calls after it therefore have to be posted back with
                            // runOnUiThread. That post needs context to be an Activity, or the
                            // cast throws ClassCastException.
                            Thread.sleep(3000);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    find_listview.refreshComplete();
                                    RecyclerViewStateUtils.setFooterViewState(find_listview, LoadingFooter.State.Normal);
                                    Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        findListAdapter.setOnFindClickListener(new FindListAdapter.OnFindClickListener() {
            @Override
            public void onOrderClick(View view, int position) {
                // No extra is added, so the detail screen gets neither the position nor the item.
                Intent intent = new Intent(context, FindDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        goodsList = new ArrayList<>();
        // Builds ten items. Item i gets type 生鲜产品i and outdoorarea i+1, so the first is 生鲜产品0 with
        // "1" and the last 生鲜产品9 with "10".
        for (int i = 0; i < 10; i++) {
            Favourites.FavouritesItem goodsItem = new Favourites.FavouritesItem();
            /**
             * 分类
             */
            goodsItem.setType("生鲜产品" + i);

            goodsItem.setOutdoorarea("" + (i + 1));

            // Every sample item starts selected.
            goodsItem.setSelected(true);

            goodsList.add(goodsItem);
        }

    }
}
