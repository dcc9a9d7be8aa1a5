/*
 * Shows a list of Category.StatebItem names, each with a line and a check mark that are visible
 * only for selected items. A tap flips those two marks on the tapped row at once and then reports
 * the position to OnItemClickListener. The item's selected flag is not changed here, so what a row
 * shows after its next bind comes from whatever flag the item holds by then.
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
import com.calrarel.cnshengxian.model.Category;

import java.util.List;

public class PopListAdapter extends RecyclerView.Adapter<PopListAdapter.ListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Category.StatebItem> mList;

    public PopListAdapter(Context context, List<Category.StatebItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder view = new ListViewHolder(mInflater.inflate(R.layout.item_pop_list, parent, false));
        return view;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final Category.StatebItem item = mList.get(position);

        // Both branches are needed because a recycled holder may still show the marks of a
        // selected row.
        if (item.isSelected()) {
            holder.img_lines.setVisibility(View.VISIBLE);
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_lines.setVisibility(View.GONE);
            holder.img_select.setVisibility(View.GONE);
        }
        holder.txt_name.setText(item.getStateb());

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag at tap time and shows its opposite: for an unselected item, both
                // marks become visible without waiting for a rebind.
                if (item.isSelected()) {
                    holder.img_lines.setVisibility(View.GONE);
                    holder.img_select.setVisibility(View.GONE);
                } else {
                    holder.img_lines.setVisibility(View.VISIBLE);
                    holder.img_select.setVisibility(View.VISIBLE);
                }
                // setOnItemClickListener must have been called before a tap, since this call is
                // made directly.
                onItemClickListener.onItemClick(position);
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
        public void onItemClick(int position);
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout_item;
        public ImageView img_select;
        public ImageView img_lines;
        public TextView txt_name;

        public ListViewHolder(View view) {
            super(view);

            layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
            img_select = (ImageView) view.findViewById(R.id.img_select);
            // The field img_lines maps to the view id img_line.
            img_lines = (ImageView) view.findViewById(R.id.img_line);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
        }
    }
}
