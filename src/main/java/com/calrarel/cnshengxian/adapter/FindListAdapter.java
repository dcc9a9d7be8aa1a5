/*
 * Binds rows of a RecyclerView feed in which every row shows the same fixed promotional text, a
 * default avatar and nine placeholder pictures, whatever the list items hold. The list decides
 * only how many rows exist, through getItemCount. On bind, getStringByte cuts the text to under
 * 390 bytes. If that cut changed the text, a toggle label appears that swaps between the cut text
 * and the full text. Taps on a whole row go, with the row position, to the listener registered
 * through setOnFindClickListener.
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

import java.util.ArrayList;
import java.util.List;

public class FindListAdapter extends RecyclerView.Adapter<FindListAdapter.ListViewHolder>{

    private Context mContext;
    /**
     * Only its size is read, by getItemCount; the bind step never reads the items.
     */
    private List<Favourites.FavouritesItem> mList;
    private LayoutInflater mInflater;

    /**
     * Receives row taps; it must be set before any row is tapped, because the row click handler
     * calls it without a null check.
     */
    public OnFindClickListener onFindClickListener = null;

    public FindListAdapter(Context context, List<Favourites.FavouritesItem> list){
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference, without copying it, and redraws every row.
     */
    public void setupList(List<Favourites.FavouritesItem> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView adds the row view itself while the
        // parent still supplies the layout params.
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_find_list, parent, false));
        return holder;
    }

    /**
     * Caches the views of one row so binding does not repeat findViewById; txt_name is looked up
     * under the title id.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{
        public View layout_function;
        public View layout_like;
        public View layout_reply;
        public TextView txt_like;
        public TextView txt_reply;
        public TextView txt_name;
        public TextView txt_content;
        public TextView txt_all;
        public TextView txt_time;
        public ImageView img_head;
        public ImageView img_open;
        public ImageView img_1;
        public ImageView img_2;
        public ImageView img_3;
        public ImageView img_4;
        public ImageView img_5;
        public ImageView img_6;
        public ImageView img_7;
        public ImageView img_8;
        public ImageView img_9;

        public ListViewHolder(View itemView) {
            super(itemView);
            layout_function = itemView.findViewById(R.id.layout_function);
            layout_like = itemView.findViewById(R.id.layout_like);
            layout_reply = itemView.findViewById(R.id.layout_reply);
            txt_like = (TextView)itemView.findViewById(R.id.txt_like);
            txt_reply = (TextView)itemView.findViewById(R.id.txt_reply);
            txt_name = (TextView)itemView.findViewById(R.id.txt_title);
            txt_content = (TextView)itemView.findViewById(R.id.txt_content);
            txt_all = (TextView)itemView.findViewById(R.id.txt_all);
            txt_time = (TextView)itemView.findViewById(R.id.txt_time);
            img_head = (ImageView)itemView.findViewById(R.id.img_head);
            img_open = (ImageView)itemView.findViewById(R.id.img_open);
            img_1 = (ImageView)itemView.findViewById(R.id.img_1);
            img_2 = (ImageView)itemView.findViewById(R.id.img_2);
            img_3 = (ImageView)itemView.findViewById(R.id.img_3);
            img_4 = (ImageView)itemView.findViewById(R.id.img_4);
            img_5 = (ImageView)itemView.findViewById(R.id.img_5);
            img_6 = (ImageView)itemView.findViewById(R.id.img_6);
            img_7 = (ImageView)itemView.findViewById(R.id.img_7);
            img_8 = (ImageView)itemView.findViewById(R.id.img_8);
            img_9 = (ImageView)itemView.findViewById(R.id.img_9);
        }
    }


    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // getStringByte returns the text unchanged when it stays under the 390-byte limit and a
        // shorter prefix otherwise, so the equality check below tells whether truncation happened.
        final String str_temp = this.getStringByte("1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                "5、现从我处订购，可享受全国最低价！好商品，集采送到家！");
        // The text is unchanged, so it is shown in full and the toggle label is hidden, since
        // there is nothing to expand.
        if(("1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                "5、现从我处订购，可享受全国最低价！好商品，集采送到家！").equals(str_temp)) {
            holder.txt_content.setText("1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                    "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                    "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                    "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                    "5、现从我处订购，可享受全国最低价！好商品，集采送到家！");
            holder.txt_all.setVisibility(View.GONE);
        }else{
            // The text was truncated, so the prefix is shown and the toggle becomes visible with
            // its expand label; setting both here also resets a recycled holder that was left
            // expanded.
            holder.txt_content.setText(str_temp);
            holder.txt_all.setText("全文");
            holder.txt_all.setVisibility(View.VISIBLE);
        }

        // The expanded or collapsed state lives only in the toggle label's text. The collapse
        // label means the full text is showing, so a tap restores the prefix; any other label
        // switches to the full text.
        holder.txt_all.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (holder.txt_all.getText().toString().equals("收起")) {
                    holder.txt_content.setText(str_temp);
                    holder.txt_all.setText("全文");
                }else{
                    holder.txt_content.setText("1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                            "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                            "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                            "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                            "5、现从我处订购，可享受全国最低价！好商品，集采送到家！");
                    holder.txt_all.setText("收起");
                }
            }
        });

        // Reports the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFindClickListener.onOrderClick(view, position);
            }
        });

        // The avatar and all nine picture slots get fixed resources on every bind, so no item data
        // reaches them.
        holder.img_head.setImageResource(R.mipmap.ic_launcher);
        holder.img_1.setImageResource(R.mipmap.img_default);
        holder.img_2.setImageResource(R.mipmap.img_default);
        holder.img_3.setImageResource(R.mipmap.img_default);
        holder.img_4.setImageResource(R.mipmap.img_default);
        holder.img_5.setImageResource(R.mipmap.img_default);
        holder.img_6.setImageResource(R.mipmap.img_default);
        holder.img_7.setImageResource(R.mipmap.img_default);
        holder.img_8.setImageResource(R.mipmap.img_default);
        holder.img_9.setImageResource(R.mipmap.img_default);

        ArrayList<ImageView> img_list = new ArrayList<ImageView>();
        img_list.add(holder.img_1);
        img_list.add(holder.img_2);
        img_list.add(holder.img_3);
        img_list.add(holder.img_4);
        img_list.add(holder.img_5);
        img_list.add(holder.img_6);
        img_list.add(holder.img_7);
        img_list.add(holder.img_8);
        img_list.add(holder.img_9);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the list size.
        return (mList!=null && mList.size()>0) ? mList.size() : 0;
    }

    // Truncates the text before the accumulated byte length reaches 390
    private String getStringByte(String str){
        // Counts bytes one character at a time in the platform default charset, which is UTF-8 on
        // Android. If every character takes 3 bytes, the total reaches 390 at index 129, so the
        // result is the first 129 characters (387 bytes). Text whose total stays under 390 is
        // returned unchanged.
        int length = 0;

        int str_length = str.length();
        for (int i = 0; i < str_length; i++) {
            String str_temp = str.substring(i,i+1);
            length += str_temp.getBytes().length;
            if (length >= 390) {
                str = str.substring(0,i);
                break;
            }
        }
        return str;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnFindClickListener(OnFindClickListener listener){
        this.onFindClickListener = listener;
    }
    /**
     * The position passed is the one the row had when it was last bound.
     */
    public interface OnFindClickListener{
        void onOrderClick(View v, int position);
    }
}
