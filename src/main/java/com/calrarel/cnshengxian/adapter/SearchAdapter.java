/*
 * Lists plain strings, one text row each, and reports a row tap to OnSearchItemListener as its
 * position. setupAdapter swaps in a new list and redraws every row. Only the position is passed,
 * so the receiver maps it back to a string through its own reference to the list.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mList;

    public SearchAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference and redraws all rows. A null list is allowed and gives zero rows
     * through getItemCount.
     */
    public void setupAdapter(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_search, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        holder.txt_name.setText(mList.get(position));

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnSearchItemListener must be called before a row is tapped, as this call is
                // made directly.
                onSearchItemListener.onItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnSearchItemListener(OnSearchItemListener listener) {
        this.onSearchItemListener = listener;
    }

    private OnSearchItemListener onSearchItemListener = null;

    public interface OnSearchItemListener {
        public void onItemListener(int position);
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout_item;
        public TextView txt_name;

        public ListViewHolder(View view) {
            super(view);

            layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
        }
    }
}
