/*
 * Binds one order goods item per row of a RecyclerView. Each row shows the order time, name,
 * remarks, goods total, unit price, count with unit, carry fee, a computed grand total and an
 * image that ImageLoader loads from a server path. The list and a display type come in through the
 * constructor or setupList, and setupList redraws every row. Type 0 adds a status title taken from
 * the order status code, and any other type hides it. Taps on a row body or its button go to one
 * OnOrderClickListener with the View and position, so the View tells the receiver which control
 * was tapped.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAllListAdapter extends RecyclerView.Adapter<OrderAllListAdapter.ListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Order.GoodsItem> mList;
    /**
     * Display type set by setupList: only 0 shows the status title, and every other value leaves
     * the title invisible. It starts at 0, so an adapter given only a list through the constructor
     * shows titled rows.
     */
    private int mType = 0;

    public OrderAllListAdapter(Context context, List<Order.GoodsItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference and redraws all rows through notifyDataSetChanged. A caller
     * that later changes the same list must notify again before the rows change.
     */
    public void setupList(List<Order.GoodsItem> list, int type) {
        this.mList = list;
        mType = type;
        notifyDataSetChanged();
    }
    /**
     * Returns the very list the adapter binds, so changes made through it show only after a notify
     * call.
     */
    public List<Order.GoodsItem> getList() {
        return mList;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_order_all_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        // The position is an adapter index, and mList is non-null here because getItemCount
        // reports 0 rows for a null list.
        final Order.GoodsItem item = mList.get(position);

        holder.txt_time.setText("下单时间：" + item.getCreateTime());
        holder.txt_name.setText(item.getGoodsName());
        holder.txt_tip.setText(item.getGoodsRemarks());
        // Amounts use %.2f with the default locale, so a goods total of 12.5 shows as 12.50. With
        // a carry fee of 3, the grand total on the next line is 12.5 + 3 = 15.50.
        holder.txt_price.setText("产品总价: ￥" + String.format("%.2f", item.getOrdGoodAmount()));
        holder.txt_price_all.setText("合计: ￥" + String.format("%.2f", item.getOrdGoodAmount() + item.getGoodsCarryFee()));
        holder.txt_price_one.setText("单价: ￥" + String.format("%.2f", item.getGoodsAmount()));
        // Count and unit are joined with no space, so values 3 and B give 3B after the label.
        holder.txt_count.setText("数量: " + item.getOrdGoodCount() + item.getOrdGoodUnit());


        if (mType == 0) {
            // getOrdStatus() must not be null, since equals is called on it. Only codes 0, 2, 3, 5
            // and 6 set a title, and other codes clear it.
            if (item.getOrdStatus().equals("0")) {
                holder.txt_title.setText("已下单");
            } else if (item.getOrdStatus().equals("2")) {
                holder.txt_title.setText("待发货");
            } else if (item.getOrdStatus().equals("3")) {
                holder.txt_title.setText("发货中");
            } else if (item.getOrdStatus().equals("5")) {
                holder.txt_title.setText("已完成");
            } else if (item.getOrdStatus().equals("6")) {
                holder.txt_title.setText("已取消");
            } else {
                holder.txt_title.setText("");
            }
            holder.txt_title.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the title takes in the layout.
            holder.txt_title.setVisibility(View.INVISIBLE);
        }

        // A zero or negative fee clears the text. Clearing is needed because a recycled holder may
        // still show the fee of an earlier row.
        if (item.getGoodsCarryFee() > 0) {
            holder.txt_carryFee.setText("物流费：￥" + String.format("%.2f", item.getGoodsCarryFee()));
        } else {
            holder.txt_carryFee.setText("");
        }

        // A non-empty image path is appended to a fixed server prefix and loaded asynchronously. A
        // null or empty path sets the default picture, which also replaces any image left from a
        // recycled row.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmarket.example:9091/padb_backprogram" + item.getImage(), holder.img_goods);
        } else {
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        // Both handlers capture the position bound here. setOnOrderClickListener must be called
        // before rows can be tapped, since the handlers call the listener directly.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });
        holder.btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so an adapter built with null shows no rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.onOrderClickListener = listener;
    }

    /**
     * Public, and also set by setOnOrderClickListener; it is the single receiver of both the row
     * taps and the button taps.
     */
    public OnOrderClickListener onOrderClickListener = null;

    public interface OnOrderClickListener {
        public void onOrderClick(View v, int position);
    }



    /**
     * Looks up each child view once when the holder is created, so binding only sets values. The
     * casts assume item_order_all_list holds these ids with these view types.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_item;
        public TextView txt_title;
        public TextView txt_time;
        public TextView txt_price;
        public TextView txt_tip;
        public TextView txt_carryFee;
        public TextView txt_price_all;
        public TextView txt_name;
        public TextView txt_price_one;
        public TextView txt_count;
        public Button btn_connect;
        public ImageView img_goods;

        public ListViewHolder(View view) {
            super(view);

            layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_tip = (TextView) view.findViewById(R.id.txt_tip);
            txt_carryFee = (TextView) view.findViewById(R.id.txt_carryFee);
            txt_price_all = (TextView) view.findViewById(R.id.txt_price_all);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_price_one = (TextView) view.findViewById(R.id.txt_price_one);
            txt_count = (TextView) view.findViewById(R.id.txt_count);
            btn_connect = (Button) view.findViewById(R.id.btn_connect);
            img_goods = (ImageView) view.findViewById(R.id.img_goods);
        }
    }
}
