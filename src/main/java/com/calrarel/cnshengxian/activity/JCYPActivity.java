/*
 * Shows goods fetched from the server in a RecyclerView: an advert row on top, then one grid row
 * for each non-empty category list. getJCYPReq runs once from onCreate. Its response fills the
 * three public lists and notifies the adapter, which derives both the row count and each row's
 * type from which lists are non-empty. Tapping a grid item opens DetailsActivity with that item's
 * id as a string extra named id.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.JCYPGridAdapter;
import com.calrarel.cnshengxian.callback.JCYPCallback;
import com.calrarel.cnshengxian.model.JCYP;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.calrarel.cnshengxian.view.JCYPAdvertView;
import com.calrarel.cnshengxian.view.JCYPGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class JCYPActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView img_back;
    private TextView txt_title;

    private RecyclerView jcyp_recycleview;
    private JCYPAdapter jcypAdapter;

    private JCYP.JCYPList jcypList;

    public List<JCYP.JCYPItem> sgsc_list;//水果 1
    public List<JCYP.JCYPItem> hxrq_list;//海鲜 3
    public List<JCYP.JCYPItem>  ghzl_list;//干货 2

    /**
     * View types for the three grid rows; type 0 is the advert row, which getItemViewType returns
     * for position 0.
     */
    private static final int SGSC_GRID_VIEW = 1;
    private static final int GHZL_GRID_VIEW = 2;
    private static final int HXRQ_GRID_VIEW = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcyp);
        AppManager.getAppManager().addActivity(this);

        initView();
        setOnListener();

        // Until this request returns, all lists are null, so the adapter shows only the advert
        // row.
        getJCYPReq();
    }

    private void initView(){
        txt_title = (TextView)findViewById(R.id.txt_title);
        img_back = (ImageView)findViewById(R.id.img_back);

        txt_title.setText("集采优品");

        jcyp_recycleview = (RecyclerView)findViewById(R.id.jcyp_recylerview);
        jcyp_recycleview.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        jcypAdapter = new JCYPAdapter(this);

        jcyp_recycleview.setLayoutManager(manager);
        jcyp_recycleview.setAdapter(jcypAdapter);
    }
    private void setOnListener(){
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    //获取集采优品
    private void getJCYPReq(){
        String url = "http://www.app.example:9090/jcnx_app/info/jcyp";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new JCYPCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("错误>>>>>>",">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        ToastUtils.showToast(JCYPActivity.this,"网络异常");
                    }
                    @Override
                    public void onResponse(JCYP response, int id) {
                        // The three lists are replaced wholesale. A category that comes back null
                        // or empty drops its row from getItemCount.
                        jcypList = response.getJcypList();
                        sgsc_list = jcypList.getSgsc();
                        hxrq_list = jcypList.getHxrq();
                        ghzl_list = jcypList.getGhzl();
                        jcypAdapter.notifyDataSetChanged();
                    }
                });
    }

    class JCYPAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private LayoutInflater mInflater;
        private Context mContext;

        public JCYPAdapter(Context c){
            mInflater = LayoutInflater.from(c);
            this.mContext = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 0 inflates the advert layout. The three grid types share one layout and differ
            // only in the title image and data set in onBindViewHolder.
            if(viewType==0){
                return new AdvertHolder(mInflater.inflate(R.layout.jcyp_advert,parent,false));
            }else if(viewType==SGSC_GRID_VIEW || viewType==GHZL_GRID_VIEW || viewType==HXRQ_GRID_VIEW){
                return new GridViewHolder(mInflater.inflate(R.layout.jcyp_gridview,parent,false));
            }else{
                return null;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Position 0, the advert row, gets no binding here.
            if(position > 0 ){

                // A new grid adapter is created on every bind and attached to the row's grid,
                // using the list that matches the row's view type.
                JCYPGridAdapter jcypGridAdapter = null;

                if(getItemViewType(position)==SGSC_GRID_VIEW){
                    ((GridViewHolder) holder).img_title.setImageResource(R.mipmap.jcyp_shuiguo);
                    jcypGridAdapter = new JCYPGridAdapter(JCYPActivity.this, sgsc_list);

                }else if(getItemViewType(position)==GHZL_GRID_VIEW){
                    ((GridViewHolder) holder).img_title.setImageResource(R.mipmap.jcyp_ganhuo);
                    jcypGridAdapter = new JCYPGridAdapter(JCYPActivity.this, ghzl_list);

                }else if(getItemViewType(position)==HXRQ_GRID_VIEW){
                    ((GridViewHolder) holder).img_title.setImageResource(R.mipmap.jcyp_haixian);
                    jcypGridAdapter = new JCYPGridAdapter(JCYPActivity.this, hxrq_list);
                }

                ((GridViewHolder) holder).gridView.setAdapter(jcypGridAdapter);
                // The listener uses the row position captured at bind time to find the list again.
                // position2, the index inside that grid, then selects the item, and its id is
                // turned into a string by concatenation with an empty string.
                jcypGridAdapter.setOnGridItemClickListener(new JCYPGridAdapter.OnGridItemClickListener() {
                    @Override
                    public void onItemClicListener(View v, int position2) {
                        String id= "";
                        // 按行的类型选列表，某类为空时行会前移
                        if(getItemViewType(position) ==SGSC_GRID_VIEW){
                            id = sgsc_list.get(position2).getId()+"";
                        }else if(getItemViewType(position) ==GHZL_GRID_VIEW){
                            id = ghzl_list.get(position2).getId()+"";
                        }else if(getItemViewType(position) ==HXRQ_GRID_VIEW){
                            id = hxrq_list.get(position2).getId()+"";
                        }
                        Intent intent_view = new Intent(JCYPActivity.this, DetailsActivity.class);
                        intent_view.putExtra("id",id);
                        startActivity(intent_view);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One for the advert row plus one per non-empty list. For example, fruit empty, dry
            // goods 4 items and seafood 2 items give 1 + 0 + 1 + 1 = 3 rows.
            int size = 1 ;
            if(sgsc_list!=null && sgsc_list.size()>0){
                size ++;
            }
            if(ghzl_list!=null && ghzl_list.size()>0){
                size ++;
            }
            if(hxrq_list!=null && hxrq_list.size()>0){
                size ++;
            }
            return size;
        }

        /**
         * Rows fill in the order fruit, dry goods, seafood, skipping empty lists. With fruit empty
         * and the other two non-empty, position 1 is GHZL and position 2 fails the
         * fruit-and-dry-goods check, so it is HXRQ. Position 3 exists only when all three lists
         * are non-empty, so it is always seafood.
         */
        @Override
        public int getItemViewType(int position) {
            if(position == 1){
                if(sgsc_list!=null && sgsc_list.size()>0){
                    return SGSC_GRID_VIEW;
                }else{
                    if(ghzl_list!=null && ghzl_list.size()>0){
                        return GHZL_GRID_VIEW;
                    }else{
                        return HXRQ_GRID_VIEW;
                    }
                }

            }else if(position == 2){
                if(sgsc_list!=null && sgsc_list.size()>0 && ghzl_list!=null && ghzl_list.size()>0){
                    return GHZL_GRID_VIEW;
                }else{
                    return HXRQ_GRID_VIEW;
                }
            }else if(position == 3){
                return HXRQ_GRID_VIEW;
            }
            // Position 0 falls through and returns 0, the advert type.
            return position;
        }

        /**
         * Holds the advert view; onBindViewHolder sets nothing on it.
         */
        class AdvertHolder extends RecyclerView.ViewHolder{

            public JCYPAdvertView advertView;

            public AdvertHolder(View itemView) {
                super(itemView);

                advertView = (JCYPAdvertView)itemView.findViewById(R.id.layout_advert);
            }
        }
        class GridViewHolder extends RecyclerView.ViewHolder{

            public JCYPGridView gridView;//商品网格
            public ImageView img_title;//标题图片

            public GridViewHolder(View itemView) {
                super(itemView);
                gridView = (JCYPGridView)itemView.findViewById(R.id.jcyp_gridview);
                // The title image is looked up inside the grid view rather than from the row's
                // root view.
                img_title = (ImageView)gridView.findViewById(R.id.img_title);
            }
        }
    }


}
