/*
 * Binds one grid cell per JCYP item in a RecyclerView. Each cell shows a name joined from address,
 * house description and city, a two-decimal price, and an image fetched from a fixed server path
 * or a default picture. The list is set only in the constructor, so new data needs a new adapter.
 * Cell taps are sent, with their bind-time position, to the public GridListener set through
 * setOnGridItemClickListener.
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
import com.calrarel.cnshengxian.model.JCYP;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JCYPGridAdapter extends RecyclerView.Adapter<JCYPGridAdapter.GridViewHolder> {

    private Context mContext;
    private List<JCYP.JCYPItem> mList;
    private LayoutInflater mInflater;

    public JCYPGridAdapter(Context context, List<JCYP.JCYPItem> list){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GridViewHolder holder = new GridViewHolder(mInflater.inflate(R.layout.item_jcyp_gridview, parent, false));
        return holder;
    }


    public class GridViewHolder extends RecyclerView.ViewHolder{
        View layout_item;
        TextView txt_name;
        TextView txt_price;
        ImageView img_goods;

        public GridViewHolder(View itemView) {
            super(itemView);

            layout_item = itemView.findViewById(R.id.layout_item);
            txt_name = (TextView)itemView.findViewById(R.id.txt_name);
            txt_price = (TextView)itemView.findViewById(R.id.txt_price);
            img_goods = (ImageView)itemView.findViewById(R.id.img_goods);
        }
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        // The position stays within range because getItemCount reports the list size.
        JCYP.JCYPItem item = mList.get(position);
        holder.txt_name.setText(item.getAddress()+" "+item.getHousedesc()+" "+item.getCity());
        // The price is converted as in the other adapters, through Double.valueOf and %.2f, so
        // 3.456 becomes the yuan sign followed by 3.46.
        holder.txt_price.setText("￥"+String.format("%.2f",Double.valueOf(item.getOutdoorarea())));

        // A null or empty image path shows the default picture, which also clears a recycled cell;
        // otherwise the path is appended to the server base URL and loaded asynchronously.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.freshmart.example:9091/padb_backprogram"+item.getImage(), holder.img_goods);
        }else{
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GridListener must be assigned before any tap, because it is invoked without a
                // null check.
                GridListener.onItemClicListener(view,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return (mList!=null && mList.size()>0) ? mList.size() : 0;
    }

    //---------item 中控件的点击监听事件-----------------------------------
    public OnGridItemClickListener GridListener = null;
    /**
     * Single listener slot; later calls overwrite it.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener){
        this.GridListener = listener;
    }
    public interface OnGridItemClickListener {
        void onItemClicListener(View v, int position);
    }

}
