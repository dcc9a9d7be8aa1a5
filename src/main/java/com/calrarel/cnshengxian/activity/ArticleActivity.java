/*
 * Shows a pull-to-refresh list of ten locally built article items and opens a detail screen when
 * one is tapped. initData must run before initView, because the adapter is constructed from
 * goodsList. ArticleListAdapter holds the data and the click listener, and it is wrapped in an
 * LRecyclerViewAdapter because that is the adapter type LRecyclerView is given. A pull starts a
 * background thread that sleeps three seconds and then, on the UI thread, ends the refresh, resets
 * the footer and shows a toast, without reloading any data.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.ArticleListAdapter;
import com.calrarel.cnshengxian.model.Favourites;
import com.calrarel.cnshengxian.utils.AppManager;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_title;
    private ImageView img_back;
    private LRecyclerView article_listview;
    private ArticleListAdapter articleListAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<Favourites.FavouritesItem> goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        AppManager.getAppManager().addActivity(this);
        initData();
        initView();
        setOnListener();
    }

    private void initData() {
        // Item i gets the description "生鲜产品" followed by i and an outdoor area of i + 1; for
        // example, i = 0 gives suffix 0 and area "1", and i = 9 gives suffix 9 and area "10".
        // Every item starts selected.
        goodsList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Favourites.FavouritesItem item = new Favourites.FavouritesItem();
            item.setHousedesc("生鲜产品" + i);
            item.setOutdoorarea((i + 1) + "");
            item.setSelected(true);
            goodsList.add(item);
        }
    }

    private void initView() {
        img_back = (ImageView)findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("集采客服");
        article_listview = (LRecyclerView)findViewById(R.id.article_listview);
        article_listview.setHasFixedSize(true);
        articleListAdapter = new ArticleListAdapter(this, goodsList);
        // The wrapper is what the list view receives, while the click listener set below stays on
        // the inner ArticleListAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(articleListAdapter);
        article_listview.setLayoutManager(new LinearLayoutManager(this));
        article_listview.setAdapter(mLRecyclerViewAdapter);
        article_listview.setRefreshProgressStyle(22);
        article_listview.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Simulated refresh: wait a moment, then reset the list state
        article_listview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The wait runs on a new thread so the UI thread is not blocked for three seconds;
                // the view calls are sent back through runOnUiThread.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(3 * 1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    article_listview.refreshComplete();
                                    // Besides ending the header refresh, the footer is put back to
                                    // its Normal state.
                                    RecyclerViewStateUtils.setFooterViewState(article_listview, LoadingFooter.State.Normal);
                                    Toast.makeText(ArticleActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, only the stack trace is printed, and
                            // refreshComplete is not called.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        articleListAdapter.setOnArticleClickListener(new ArticleListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(View view, int position) {
                // position is not used: every item opens the same FindDetailActivity with no
                // extras.
                Intent intent = new Intent(ArticleActivity.this, FindDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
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
}
