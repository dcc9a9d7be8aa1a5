/*
 * Shows a chat thread in a RecyclerView. Each message row shows either a left or a right bubble,
 * chosen by the item's chat type. The first row also carries a header summarising the goods item
 * passed to the constructor. The message list and goods item are fixed at construction, and this
 * adapter has no method to swap them.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Chat;
import com.calrarel.cnshengxian.model.Favourites;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private List<Chat.ChatItem> mList;
    /**
     * Read only when binding position 0, to fill the header. It needs to be non-null whenever the
     * list has at least one item.
     */
    private Favourites.FavouritesItem goodsItem;

    private LayoutInflater mInflater;
    private Context mContext;

    public ChatAdapter(Context context, List<Chat.ChatItem> list, Favourites.FavouritesItem goodsItem) {
        this.mContext = context;
        mList = list;
        this.goodsItem = goodsItem;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = new ChatViewHolder(mInflater.inflate(R.layout.item_chat, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder,  final int position) {
        // Only row 0 shows the header. Every other row sets it to GONE explicitly, because a
        // recycled holder may still carry the header from an earlier binding as row 0.
        if(position == 0) {
            holder.layout_top.setVisibility(View.VISIBLE);

            // The header uses the item's type as its name, rather than the joined address fields
            // CategoryListAdapter shows.
            holder.txt_name.setText(goodsItem.getType());
            holder.txt_count.setText("起订量: " + goodsItem.getRooms());
            holder.txt_tip.setText(goodsItem.getAddress());
            // Appending "" turns the value into plain text with no currency sign or rounding; 12.5
            // shows as "12.5".
            holder.txt_price.setText(goodsItem.getOutdoorarea()+"");
        }else {
            holder.layout_top.setVisibility(View.GONE);
        }

        Chat.ChatItem chatItem = mList.get(position);
        // Only the exact string "left" gives a left bubble; any other non-null chat type,
        // including "right", falls into the right-bubble branch. The chat type needs to be
        // non-null, because equals is called on it.
        if(chatItem.getChatType().equals("left")) {
            // Both bubbles are set on every bind, so a recycled holder never shows the bubble from
            // its previous message.
            holder.rl_left.setVisibility(View.VISIBLE);
            holder.rl_right.setVisibility(View.GONE);
            holder.txt_left.setText(chatItem.getContent());
        }else {
            holder.rl_left.setVisibility(View.GONE);
            holder.rl_right.setVisibility(View.VISIBLE);
            holder.txt_right.setText(chatItem.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows. Because position 0 carries the header, an empty list
        // shows no header either.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_top;
        public TextView txt_name, txt_tip, txt_count, txt_price;
        public RelativeLayout rl_left, rl_right;
        public TextView txt_left, txt_right;

        public ChatViewHolder(View itemView) {
            super(itemView);

            // The header and both bubbles live in one layout, and onBindViewHolder switches them
            // by visibility instead of using separate view types.
            layout_top =  (LinearLayout) itemView.findViewById(R.id.layout_top);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_tip = (TextView) itemView.findViewById(R.id.txt_tip);
            txt_count = (TextView) itemView.findViewById(R.id.txt_count);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            rl_left = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            rl_right = (RelativeLayout) itemView.findViewById(R.id.rl_right);
            txt_left = (TextView) itemView.findViewById(R.id.txt_left);
            txt_right = (TextView) itemView.findViewById(R.id.txt_right);
        }
    }

    public interface onVoiceClickListener {
        public void onAdapterItemClick(View view, int position, String vPath);
    }
}
