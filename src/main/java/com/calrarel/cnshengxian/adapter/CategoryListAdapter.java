/*
 * Binds goods items to rows. Each row shows a name joined from three item fields, a formatted
 * price, a minimum-order line, and either a remote image or a default picture. Taps on the row
 * body and on the add icon both go to the same OnListItemListener with the row position. The
 * receiver tells the two apart by the View argument. setupList replaces the list and rebinds every
 * row.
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
import com.calrarel.cnshengxian.model.Favourites;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ListViewHolder> {
    private List<Favourites.FavouritesItem> mList;

    private LayoutInflater mInflater;
    private Context mContext;

    public CategoryListAdapter(Context context, List<Favourites.FavouritesItem> list) {
        this.mContext = context;
        mList = list;

        mInflater = LayoutInflater.from(context);
    }

    public void setupList(List<Favourites.FavouritesItem> list) {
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
        // The position ranges from 0 to getItemCount()-1, so it is only reached when mList is
        // non-null and has that index.
        Favourites.FavouritesItem item = mList.get(position);
        // The three fields are joined with single spaces; address "A", housedesc "B" and city "C"
        // show as "A B C".
        holder.txt_name.setText(item.getAddress()+" "+item.getHousedesc()+" "+ item.getCity());
        // The value is turned into a Double and shown with two decimals behind the yuan sign, so
        // 12.5 becomes "￥12.50".
        holder.txt_price .setText("￥" + String.format("%.2f", Double.valueOf(item.getOutdoorarea())));
        // Rooms and xuequfang are concatenated with no separator between them.
        holder.txt_count.setText("起订量：" + item.getRooms() + item.getXuequfang()); //起订量

        // A non-empty path is appended to a fixed base URL and loaded through the shared
        // ImageLoader. A null or empty path falls back to the default mipmap. That fallback also
        // replaces any image left by the row's previous use, since holders are recycled.
        if (item.getImage() != null && item.getImage().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.images.example:9091/padb_backprogram" + item.getImage(), holder.img_goods);
        } else {
            holder.img_goods.setImageResource(R.mipmap.img_default);
        }

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListItemListener.onItemListener(v, position);
            }
        });

        // The add icon reports to the same callback as the whole row. A receiver that needs to
        // react differently must check which view was passed, for example by its id.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListItemListener.onItemListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; otherwise the row count equals the list size.
        return mList != null ? mList.size() : 0;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout_item;
        ImageView img_goods, img_add;
        TextView txt_name, txt_price, txt_count;

        public ListViewHolder(View itemView) {
            super(itemView);
            layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            txt_count = (TextView) itemView.findViewById(R.id.txt_count);
            img_add = (ImageView) itemView.findViewById(R.id.img_add);
            img_goods = (ImageView) itemView.findViewById(R.id.img_goods);
        }
    }

    /**
     * Set through setOnListItemListener; both click handlers call it directly, so it needs to be
     * set before the user taps.
     */
    private OnListItemListener onListItemListener;

    public void setOnListItemListener(OnListItemListener onListItemListener) {
        this.onListItemListener = onListItemListener;
    }

    public interface OnListItemListener {
        public void onItemListener(View view, int position);
    }
}
