/*
 * Favourites list filled with ten sample items and shown in a SwipeListView through
 * CollectAdapter. A right-side action reported through OnRightListener deletes that item and
 * rebuilds the adapter. Tapping a row opens DetailsActivity with that item's id as a string.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.CollectAdapter;
import com.calrarel.cnshengxian.model.Favourites;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SwipeListView swipeListView;
    private List<Favourites.FavouritesItem> goodsList;
    private CollectAdapter collectAdapter;
    private ImageView img_back;
    private TextView txt_title;

    /**
     * Removes the item by position from the shared list. setupAdapter then creates a new adapter
     * and registers this same listener on it, because the listener is attached to the adapter
     * instance.
     */
    CollectAdapter.OnRightListener onRightListener = new CollectAdapter.OnRightListener() {
        @Override
        public void onRightListener(View view,int position) {
            goodsList.remove(position);
            setupAdapter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        AppManager.getAppManager().addActivity(this);

        initData();
        initView();
        setOnListener();
    }

    private void initData() {
        goodsList = new ArrayList<>();
        // Sample data: ids 0 to 9, names suffixed with the same index, and a fixed price text.
        for (int i = 0; i < 10; i++) {
            Favourites.FavouritesItem item = new Favourites.FavouritesItem();
            item.setType("生鲜产品" + i);
            item.setId(i);
            item.setOutdoorarea("100/斤");
            goodsList.add(item);
        }
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        swipeListView = (SwipeListView) findViewById(R.id.collect_swipelist);
        collectAdapter = new CollectAdapter(this, goodsList);
        swipeListView.setAdapter(collectAdapter);
        collectAdapter.setOnRightListener(onRightListener);
        txt_title.setText("收藏");
    }

    private void setupAdapter() {
        // Rebuilt from the same goodsList, so row positions keep matching list indexes after
        // deletions.
        collectAdapter = new CollectAdapter(this, goodsList);
        swipeListView.setAdapter(collectAdapter);
        collectAdapter.setOnRightListener(onRightListener);
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent_detail = new Intent(CollectActivity.this, DetailsActivity.class);
        // The row position indexes goodsList directly, and the id is sent as a String, so id 3
        // becomes "3".
        intent_detail.putExtra("id",""+goodsList.get(position).getId());
        startActivity(intent_detail);
    }
}
