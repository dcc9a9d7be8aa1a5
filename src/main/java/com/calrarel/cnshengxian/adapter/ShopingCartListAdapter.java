/*
 * Shows shopping cart items in item_order_list rows. Each row has place, name and spec joined as a
 * title, the line amount, the unit price, the count, remarks, a picture from a server path, and a
 * selection image taken from the item's selected flag. The decrease image turns gray once the
 * count is no higher than the goods minimum. Six controls per row share one OnOrderClickListener
 * that gets the View and position: selection, row body, button, count text, decrease and increase.
 * Nothing here changes an item, so a selection or count change made by the receiver shows only
 * after a notify, for example through setupList.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.ShoppingCart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopingCartListAdapter extends RecyclerView.Adapter<ShopingCartListAdapter.ListViewHolder> {

    private Context mContext;
    private List<ShoppingCart.CartItem> mList;
    private LayoutInflater mInflater;

    public ShopingCartListAdapter(Context context, List<ShoppingCart.CartItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the reference and redraws every row. A null list gives zero rows.
     */
    public void setupList(List<ShoppingCart.CartItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the bound list itself, so changes to its items appear only after a notify.
     */
    public List<ShoppingCart.CartItem> getupList() {
        return mList;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_order_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        final ShoppingCart.CartItem item = mList.get(position);

        holder.txt_name.setText(item.getGoodsPlace() + " " + item.getGoodsName() + " " + item.getGoodsSpec());
        // The line amount and the unit price are both rounded to two places, so 7 becomes 7.00.
        // The line amount is read from the item, not computed from count times price.
        holder.txt_price.setText("￥" + String.format("%.2f", item.getOrdGoodAmount()));
        holder.txt_price_one.setText("售价：￥" + String.format("%.2f", item.getGoodsAmount()));
        // The empty-string prefix turns the count into text. Passing the int straight to setText
        // would be read as a string resource id.
        holder.txt_mun.setText("" + item.getOrdGoodCount());
        holder.txt_tip.setText(item.getGoodsRemarks());
        // Both images are set on every bind, so a recycled holder never keeps the selection state
        // of an earlier row.
        holder.img_select.setImageResource(item.isSelected() ? R.mipmap.img_selected : R.mipmap.img_select);

        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmarket.example:9091/padb_backprogram" + item.getImage(), holder.img_goods);
        } else {
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        // With a minimum of 5, a count of 6 shows the normal decrease image, and counts of 5 or
        // below show the gray one. The image only signals; a tap still reaches the listener either
        // way.
        if (item.getOrdGoodCount() > item.getGoodsMinCount()) {
            holder.img_delete.setImageResource(R.mipmap.img_decrease);
        } else {
            holder.img_delete.setImageResource(R.mipmap.img_decrease_gray);
        }

        // All six handlers call the same listener with the bound position. It must be set before a
        // tap, and the View argument is the only thing that tells which control was used.
        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });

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
        holder.txt_mun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.onOrderClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.onOrderClickListener = listener;
    }

    /**
     * Public, and also set through setOnOrderClickListener.
     */
    public OnOrderClickListener onOrderClickListener = null;

    public interface OnOrderClickListener {
        public void onOrderClick(View view, int position);
    }



    /**
     * Lookups run once per holder. The row layout must hold every id with the cast type.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout_item;
        public TextView txt_price;
        public TextView txt_price_one;
        public TextView txt_name;
        public TextView txt_mun;
        public TextView txt_tip;
        public ImageView img_select;
        public ImageView img_add;
        public ImageView img_delete;
        public ImageView img_goods;
        public Button btn_connect;

        public ListViewHolder(View view) {
            super(view);

            layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_price_one = (TextView) view.findViewById(R.id.txt_price_one);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_mun = (TextView) view.findViewById(R.id.txt_mun);
            txt_tip = (TextView) view.findViewById(R.id.txt_tip);
            img_select = (ImageView) view.findViewById(R.id.img_select);
            img_add = (ImageView) view.findViewById(R.id.img_add);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);
            img_goods = (ImageView) view.findViewById(R.id.img_goods);
            btn_connect = (Button) view.findViewById(R.id.btn_connect);
        }
    }
}
