/*
 * Shows article rows in a RecyclerView. The number of rows follows the supplied list, but every
 * row shows the same fixed title and numbered text, whatever item sits at its position. A tap on a
 * row is passed, with its adapter position, to the listener registered through
 * setOnArticleClickListener. setupList swaps in a new list and redraws all rows.
 */
package com.calrarel.cnshengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Favourites;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter< ArticleListAdapter.ListViewHolder> {
    /**
     * Only its size is read: getItemCount uses it to decide how many rows exist, and
     * onBindViewHolder never reads its elements.
     */
    private List<Favourites.FavouritesItem> mList;

    private LayoutInflater mInflater;
    private Context mContext;

    public ArticleListAdapter(Context context, List<Favourites.FavouritesItem> list) {
        this.mContext = context;
        mList = list;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * This replaces the held reference and calls notifyDataSetChanged so that every visible row is
     * rebound. Passing null gives an empty list, because getItemCount counts null as zero.
     */
    public void setupList(List<Favourites.FavouritesItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply to the row, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        ListViewHolder holder = new ListViewHolder(mInflater.inflate(R.layout.item_article_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder,  final int position) {
        // This text is a literal and does not come from mList, so every bound row gets identical
        // content.
        String content = "1、超市销售的增长来源于新品的增长，蔬菜新品“活体菇”为您轻松实现平均毛利率35%！\n" +
                "2、蔬菜经营一直是高损耗、难管控，“活体菇”是一款零损耗新品！现摘现吃，新鲜直达味蕾！\n" +
                "3、时尚包装按个卖！小巧方便带回家！是居家培植，环境布置，小朋友们的最爱！\n" +
                "4、吸引客流利器，成功营销销量大！据测算，单店销售量可达300～500株每周。\n" +
                "5、现从我处订购，可享受全国最低价！好商品，集采送到家！";

        holder.txt_title.setText("木耳做成丝还能卖？超市要火了！（新品六）");
        holder.txt_content.setText(content);

        // The listener is set again on each bind and captures the position at bind time.
        // setOnArticleClickListener needs to have been called before a row is tapped, because the
        // click calls the field directly.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onArticleClickListener.onArticleClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows; a list of 3 items gives 3.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_item;
        public TextView txt_title;
        public TextView txt_content;

        public ListViewHolder(View itemView) {
            super(itemView);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
        }
    }

    // 点击事件
    public OnArticleClickListener onArticleClickListener = null;

    public interface OnArticleClickListener {
        public void onArticleClick(View view, int position);
    }

    public void setOnArticleClickListener(OnArticleClickListener onArticleClickListener) {
        this.onArticleClickListener = onArticleClickListener;
    }
}
