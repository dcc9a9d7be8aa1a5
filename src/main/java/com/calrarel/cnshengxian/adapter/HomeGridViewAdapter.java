/*
 * Binds cards in a grid RecyclerView, one per Favourites item. Each card shows a name joined from
 * three item fields and a price formatted to two decimals. It also shows an image that Universal
 * Image Loader fetches from a fixed server path, or a default picture. A tip badge is visible only
 * when the adapter was built with type "new". Taps on the card or on its add button both go to the
 * single OnGridItemClickListener with the row position.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Favourites;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGridViewAdapter extends RecyclerView.Adapter<HomeGridViewAdapter.GridViewHolder> {

    private Context mContext;
    private List<Favourites.FavouritesItem> mList;
    private LayoutInflater mInflater;
    /**
     * Fixed at construction and compared against "new" on every bind, so it must not be null.
     */
    private String mType;

    public HomeGridViewAdapter(Context context, List<Favourites.FavouritesItem> list,String type){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mType = type;
        this.mList = list;
    }

    /**
     * Swaps in a new list by reference and redraws all cards.
     */
    public void setupAdapter(List<Favourites.FavouritesItem> list){
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GridViewHolder holder = new GridViewHolder(mInflater.inflate(R.layout.item_home_grid, parent, false));
        return holder;
    }


    class GridViewHolder extends RecyclerView.ViewHolder{
        View layout_item;
        TextView txt_name;
        TextView txt_price;
        ImageView img_add;
        ImageView img_goods;
        ImageView img_tip;

        public GridViewHolder(View itemView) {
            super(itemView);

            layout_item = itemView.findViewById(R.id.layout_item);
            txt_name = (TextView)itemView.findViewById(R.id.txt_name);
            txt_price = (TextView)itemView.findViewById(R.id.txt_price);
            img_add = (ImageView)itemView.findViewById(R.id.img_add);
            img_goods = (ImageView)itemView.findViewById(R.id.img_goods);
            img_tip = (ImageView)itemView.findViewById(R.id.img_tip);
        }
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        Favourites.FavouritesItem item = mList.get(position);
        // Joins address, house description and city with single spaces; a null field appears as
        // the text null.
        holder.txt_name.setText(item.getAddress()+" "+item.getHousedesc()+" "+item.getCity());
        // The outdoor-area value goes through Double.valueOf and is then rounded by %.2f, so 12.5
        // shows as the yuan sign followed by 12.50; String.format uses the device locale for the
        // decimal separator.
        holder.txt_price.setText("￥"+String.format("%.2f",Double.valueOf(item.getOutdoorarea())));
        // INVISIBLE rather than GONE keeps the badge's space, so cards of both types lay out
        // alike.
        if (mType.equals("new")) {
            holder.img_tip.setVisibility(View.VISIBLE);
        }else{
            holder.img_tip.setVisibility(View.INVISIBLE);
        }
        // A non-empty image path is appended to a fixed server base URL and loaded asynchronously.
        // Otherwise the placeholder is set, which also clears an image left on a recycled card.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmart.example:9091/padb_backprogram"+item.getImage(), holder.img_goods);
        }else{
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        // Both handlers pass the tapped View, which is the only way the listener can tell the card
        // from the add button; GridListener must be set before any tap.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GridListener.onItemClicListener(view,position);
            }
        });

        holder.img_add.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                GridListener.onItemClicListener(view,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the list size.
        return (mList!=null && mList.size()>0) ? mList.size() : 0;
    }

    //---------item 中控件的点击监听事件-----------------------------------
    public OnGridItemClickListener GridListener = null;
    /**
     * Holds one listener; each call overwrites the previous one.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener){
        this.GridListener = listener;
    }
    public interface OnGridItemClickListener{
        void onItemClicListener(View v, int position);
    }
}
