/*
 * Binds one RecyclerView row per Favourites item. Each row shows a name joined from three item
 * fields, a two-decimal price, and an image fetched through Universal Image Loader from a fixed
 * server path, or a default picture when the item has no image path. Row taps go, with the
 * bind-time position, to the listener set through setOnListItemClickListener. Unlike the grid
 * adapter, it has no type badge, no add button and no method to replace the list after
 * construction.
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

public class HomeListViewAdapter  extends RecyclerView.Adapter<HomeListViewAdapter.ListViewHolder> {

    private LayoutInflater mInflater;
    private List<Favourites.FavouritesItem> mList;
    private Context mContext;

    /**
     * Takes the list before the context, the reverse of the other adapters' constructors; the list
     * is held by reference.
     */
    public HomeListViewAdapter(List<Favourites.FavouritesItem> list,Context context) {
        super();
        //=====传递数据
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }


    //重写的第一个方法
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //此处进行视图的绑定
        View view = mInflater.inflate(R.layout.item_home_list, viewGroup, false);
        ListViewHolder holder = new ListViewHolder(view);
        return holder;
    }


    //重写的第二个方法
    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        //此处对控件进行赋值，修改
        Favourites.FavouritesItem item = mList.get(position);
        // Uses the same name format as the grid cards: address, house description and city
        // separated by single spaces.
        holder.txt_name.setText(item.getAddress()+" "+item.getHousedesc()+" "+item.getCity());
        // Prints the yuan sign and the value rounded to two decimals, so 8 shows as 8.00 after the
        // sign.
        holder.txt_price.setText("￥"+String.format("%.2f",Double.valueOf(item.getOutdoorarea())));

        // A null or empty path falls back to the placeholder, which also replaces any image left
        // on a recycled row.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmart.example:9091/padb_backprogram"+item.getImage(), holder.img_goods);
        }else{
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        //此处填写其他事件触发代码
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeListener must be set before a row is tapped, because it is called without a
                // null check.
                HomeListener.onItemClicListener(view,position);
            }
        });

    }
    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, otherwise its size.
        return (mList!=null && mList.size()>0) ? mList.size() : 0;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class ListViewHolder extends RecyclerView.ViewHolder{
        View layout_item;
        TextView txt_name;
        TextView txt_price;
        ImageView img_goods;

        public ListViewHolder(View view){
            super(view);
            layout_item = view.findViewById(R.id.layout_item);
            txt_name = (TextView)view.findViewById(R.id.txt_name);
            txt_price = (TextView)view.findViewById(R.id.txt_price);
            img_goods = (ImageView)view.findViewById(R.id.img_goods);
        }
    }

    //---------item 中控件的点击监听事件-----------------------------------
    private onListItemClickListener HomeListener = null;
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setOnListItemClickListener(onListItemClickListener listener){
        this.HomeListener = listener;
    }
    public interface onListItemClickListener{
        void onItemClicListener(View v, int position);
    }
}
