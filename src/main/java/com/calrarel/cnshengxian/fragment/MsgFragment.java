/*
 * Shows a swipeable message list built from four in-memory chat items, plus a header row that
 * opens ArticleActivity. msg_list is shared by the adapter, the delete callback and the item-click
 * handler, so list positions map directly to list indices. A right-side action from the adapter
 * removes that item and rebuilds the adapter. Tapping an item opens ChatActivity with that item's
 * fields plus fixed product details.
 */
package com.calrarel.cnshengxian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.ArticleActivity;
import com.calrarel.cnshengxian.activity.ChatActivity;
import com.calrarel.cnshengxian.adapter.MsgListAdapter;
import com.calrarel.cnshengxian.model.Chat;
import com.calrarel.cnshengxian.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView txt_title;
    private ImageView img_back;

    private View layout_connect;
    private SwipeListView swipeListView;
    private MsgListAdapter msgListAdapter;
    /**
     * Backing list for the adapter; the same instance is read by onItemClick and changed by the
     * delete callback.
     */
    private List<Chat.ChatItem> msg_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_msg, container, false);
        // setData must run before initView, because initView hands msg_list to the adapter, which
        // would otherwise receive null.
        setData();
        initView(view);
        return view;
    }

    /**
     * 初始化视图控件
     */
    private void initView(View view) {
        layout_connect = view.findViewById(R.id.layout_connect);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        swipeListView = (SwipeListView) view.findViewById(R.id.msg_recycle);
        msgListAdapter = new MsgListAdapter(context, msg_list);
        swipeListView.setAdapter(msgListAdapter);

        txt_title.setText("消息");//NAVIGATION BAR
        img_back.setVisibility(View.INVISIBLE);
        layout_connect.setOnClickListener(this);
        swipeListView.setOnItemClickListener(this);
        msgListAdapter.setOnRightListener(onRightListener);
    }

    /**
     * 假数据
     */
    private void setData() {
        msg_list = new ArrayList<>();
        // Builds four identical items each time the view is created, so deleted items come back
        // whenever the view is recreated.
        for (int i = 0; i < 4; i++) {
            Chat.ChatItem item = new Chat.ChatItem();
            item.setUserName("demo_user");
            item.setContent("在吗？");
            item.setChatType("left");
            item.setTime("9分钟前");
            msg_list.add(item);
        }
    }

    /**
     * 适配器的设置
     */
    private void setupAdapter() {
        // A new adapter is built over the changed list, so the item-click and right listeners must
        // be set on it again; without this, the new adapter would not report further deletes.
        msgListAdapter = new MsgListAdapter(context, msg_list);
        swipeListView.setAdapter(msgListAdapter);
        swipeListView.setOnItemClickListener(this);
        msgListAdapter.setOnRightListener(onRightListener);
    }

    /**
     * 监听适配器的点击事件
     */
    MsgListAdapter.OnRightListener onRightListener = new MsgListAdapter.OnRightListener() {

        @Override
        public void onRightListener(View view, int position) {
            // Removing position 1 from four items leaves three, and the old items at 2 and 3 shift
            // to positions 1 and 2 before the list is redrawn.
            msg_list.remove(position);
            setupAdapter();

        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_connect:
                Intent intent_article = new Intent(context, ArticleActivity.class);
                startActivity(intent_article);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Each field is read at the tapped position, which matches msg_list because the adapter is
        // built over that same list.
        intent.putExtra("username", msg_list.get(position).getUserName());
        intent.putExtra("content", msg_list.get(position).getContent());
        intent.putExtra("chatType", msg_list.get(position).getChatType());
        intent.putExtra("time", msg_list.get(position).getTime());
        // The product name, tips, amount and price extras carry the same fixed values for every
        // item; amount is sent as a string and price as a double.
        intent.putExtra("name", "北京朝阳进口墨西哥牛油果2.5kg");
        intent.putExtra("tips", "新疆、西藏地区不发货");
        intent.putExtra("amount", "10");
        intent.putExtra("price", 10.00);
        Log.e("打印》》》》》》》》》》》", "username = " + msg_list.get(position).getUserName());
        startActivity(intent);
    }
}
