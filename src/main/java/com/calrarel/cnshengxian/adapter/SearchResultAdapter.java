/*
 * Shows Search.SearchItem results in the item_category_list row layout. Each row has a name made
 * from address, housedesc and city joined by spaces, a price from getOutdoorarea, a count line
 * from getRooms and getXuequfang, and an image from a server path. setupAdapter swaps the list and
 * redraws all rows. Taps on the row or its add image reach one OnItemClickListener with the View
 * and position, so the receiver tells the two apart by the View.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Search;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Search.SearchItem> mList;

    public SearchResultAdapter(Context context, List<Search.SearchItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setupAdapter(List<Search.SearchItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_category_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        final Search.SearchItem item = mList.get(position);

        // The parts are joined with +, so a null part prints as the text null: address A, a null
        // housedesc and city C give "A null C".
        holder.txt_name.setText(item.getAddress() + " " + item.getHousedesc() + " " + item.getCity());
        holder.txt_price.setText("￥" + item.getOutdoorarea());
        // Rooms and xuequfang are joined with no space, so values 10 and B show as 10B after the
        // label.
        holder.txt_count.setText("起定量: " + item.getRooms() + item.getXuequfang());

        // A null or empty image path loads the default picture, which also clears an image left in
        // a recycled holder.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmarket.example:9091/padb_backprogram" + item.getImage(), holder.img_goods);
        } else {
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        // Both taps go to the same listener, which must be set before a tap.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemListener(v, position);
            }
        });
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemListener(View view, int position);
    }



    /**
     * The fields are package-private and filled once per holder. The row layout must contain each
     * looked-up id with the cast type.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {

        TextView txt_units; RelativeLayout layout_item;
        TextView txt_name;
        TextView txt_price;
        TextView txt_count;
        ImageView img_add;
        ImageView img_goods;

        public ListViewHolder(View view) {
            super(view);

            layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_count = (TextView) view.findViewById(R.id.txt_count);
            img_add = (ImageView) view.findViewById(R.id.img_add);
            img_goods = (ImageView) view.findViewById(R.id.img_goods);
        }
    }
}
