/*
 * Shows shipping addresses from UserInfo.AddressItem: contact name, phone, the address with its
 * detail appended, and a select image that marks the default address. Taps on the select image,
 * the edit text and the delete text all go to one OnItemClickListener with the View and position.
 * A tap on the select image marks only that row at once. Other rows change only when the list is
 * rebound, for example through setupAdapter.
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
import com.calrarel.cnshengxian.model.UserInfo;

import java.util.List;

public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserInfo.AddressItem> mList;

    public ShippingAddressAdapter(Context context, List<UserInfo.AddressItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference and redraws every row. A null list gives zero rows.
     */
    public void setupAdapter(List<UserInfo.AddressItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder view = new ListViewHolder(mInflater.inflate(R.layout.item_shipping_address, parent, false));
        return view;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final UserInfo.AddressItem item = mList.get(position);

        holder.txt_username.setText(item.getLinkName());
        holder.txt_phone.setText(item.getLinkTel());
        // Address and detail are joined with no separator, so parts X and Y show as XY.
        holder.txt_address.setText(item.getUserAddress() + item.getUserDetailAddress());
        // An isDefault of 0 shows the unselected image, and any other value, such as 1, shows the
        // selected one.
        holder.img_select.setImageResource(item.getIsDefault() == 0 ? R.mipmap.img_select : R.mipmap.img_selected);

        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected image is shown before the listener runs and without touching
                // item.isDefault. A later rebind of this row goes back to whatever the item holds
                // then.
                holder.img_select.setImageResource(R.mipmap.img_selected);
                // The same listener serves all three views. It must be set before a tap, and it
                // tells the views apart by the View passed in.
                onItemClickListener.onItemClick(v, position);
            }
        });

        holder.txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });

        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Public field, also set through setOnItemClickListener.
     */
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }



    /**
     * Each id is looked up once per holder. The item_shipping_address layout must hold every id
     * with the cast type.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_username;
        public TextView txt_phone;
        public TextView txt_address;
        public TextView txt_edit;
        public TextView txt_delete;
        public ImageView img_select;

        public ListViewHolder(View view) {
            super(view);

            txt_username = (TextView) view.findViewById(R.id.txt_username);
            txt_phone = (TextView) view.findViewById(R.id.txt_phone);
            txt_address = (TextView) view.findViewById(R.id.txt_address);
            txt_edit = (TextView) view.findViewById(R.id.txt_edit);
            txt_delete = (TextView) view.findViewById(R.id.txt_delete);
            img_select = (ImageView) view.findViewById(R.id.img_select);
        }
    }

}
