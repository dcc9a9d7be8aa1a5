/*
 * Binds a favourites list to item_collect rows, showing each item's type and its outdoorarea
 * value, with a delete text view on every row. The adapter keeps the caller's list reference, so
 * the caller edits that list and calls notifyDataSetChanged to refresh the rows. Delete taps are
 * not handled here; they are forwarded with the row position to the OnRightListener passed to
 * setOnRightListener.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Favourites;

import java.util.List;

/**
 * 收藏列表，供SwipeListView使用：每行左边是内容，右边是侧滑出来的删除按钮
 */
public class CollectAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Favourites.FavouritesItem> mList;
    private OnRightListener mListener;

    public CollectAdapter(Context context, List<Favourites.FavouritesItem> list) {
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
        // Each row view is inflated once and its children are cached in a ViewHolder tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_collect, parent, false);
            holder = new ViewHolder();
            holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Favourites.FavouritesItem item = mList.get(position);
        holder.txt_type.setText(item.getType());
        holder.txt_price.setText(item.getOutdoorarea());
        // The listener is replaced on every bind because a recycled view may have shown a
        // different position. A listener must be set before the first delete tap, since the click
        // calls mListener directly.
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
        TextView txt_type;
        TextView txt_price;
        TextView txt_delete;
    }
}
