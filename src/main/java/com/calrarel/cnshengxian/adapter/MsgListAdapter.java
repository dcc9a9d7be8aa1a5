/*
 * Binds chat entries to item_msg rows, showing the sender name, content and time text, plus a
 * delete text view. The adapter holds the caller's list directly, so a deleted row disappears when
 * the caller removes it from that list and calls notifyDataSetChanged. chatType is not read here,
 * so every row uses the same layout. Delete taps go out through OnRightListener with the row
 * position.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Chat;

import java.util.List;

/**
 * 消息列表，供SwipeListView使用：每行左边是内容，右边是侧滑出来的删除按钮
 */
public class MsgListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Chat.ChatItem> mList;
    private OnRightListener mListener;

    public MsgListAdapter(Context context, List<Chat.ChatItem> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // inflate receives parent with attachToRoot false, so the row gets the ListView's
            // layout params without being attached here.
            convertView = mInflater.inflate(R.layout.item_msg, parent, false);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chat.ChatItem item = mList.get(position);
        holder.txt_name.setText(item.getUserName());
        holder.txt_content.setText(item.getContent());
        holder.txt_time.setText(item.getTime());
        // A new listener captures this bind's final position. setOnRightListener must be called
        // before rows can be tapped, because the click calls the listener directly.
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRightListener(v, position);
            }
        });
        return convertView;
    }

    public void setOnRightListener(OnRightListener listener) {
        this.mListener = listener;
    }

    public interface OnRightListener {
        void onRightListener(View view, int position);
    }

    class ViewHolder {
        TextView txt_name;
        TextView txt_content;
        TextView txt_time;
        TextView txt_delete;
    }
}
