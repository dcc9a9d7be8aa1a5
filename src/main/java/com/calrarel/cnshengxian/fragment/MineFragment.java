/*
 * Shows the user's profile page. The layout is inflated once. On each resume the fragment reloads
 * user info from the local database, and reads login state and cart count from shared preferences
 * to fill the header and the cart badge. Clicks on the header, order, collect and about rows all
 * go through one onClick, which opens the matching activity. initView must run before setupView,
 * because setupView writes to the views that initView finds. onResume must load userInfo before
 * calling setupView, because setupView reads it.
 */
package com.calrarel.cnshengxian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.AboutActivity;
import com.calrarel.cnshengxian.activity.CollectActivity;
import com.calrarel.cnshengxian.activity.LoginActivity;
import com.calrarel.cnshengxian.activity.MineInfoActivity;
import com.calrarel.cnshengxian.activity.OrderAllActivity;
import com.calrarel.cnshengxian.activity.ShoppingCartActivity;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout_order_all;
    private RelativeLayout layout_order_1;
    private RelativeLayout layout_order_2;
    private RelativeLayout layout_order_3;
    private RelativeLayout layout_order_4;
    private RelativeLayout layout_top;
    private RelativeLayout layout_collect;
    private RelativeLayout layout_check;
    private RelativeLayout layout_tip;
    private RelativeLayout layout_clean;
    private RelativeLayout layout_about;

    private TextView txt_title;
    private ImageView img_back;
    private TextView txt_name;
    private TextView txt_cart_num;
    private TextView txt_order_1;
    private TextView txt_order_2;
    private TextView txt_order_3;
    private ImageView img_jiantou;
    private ImageView img_head;

    /**
     * Reloaded from the database on every onResume, so changes made in other screens appear when
     * the user returns; setupView reads it for the nickname and avatar.
     */
    private UserInfo.Info userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frame_mine, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        layout_order_all = (LinearLayout) view.findViewById(R.id.layout_order_all);
        layout_order_1 = (RelativeLayout) view.findViewById(R.id.layout_order_1);
        layout_order_2 = (RelativeLayout) view.findViewById(R.id.layout_order_2);
        layout_order_3 = (RelativeLayout) view.findViewById(R.id.layout_order_3);
        layout_order_4 = (RelativeLayout) view.findViewById(R.id.layout_order_4);
        layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
        layout_collect = (RelativeLayout) view.findViewById(R.id.layout_collect);
        layout_check = (RelativeLayout) view.findViewById(R.id.layout_check);
        layout_tip = (RelativeLayout) view.findViewById(R.id.layout_tip);
        layout_clean = (RelativeLayout) view.findViewById(R.id.layout_clean);
        layout_about = (RelativeLayout) view.findViewById(R.id.layout_about);

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_name = (TextView) view.findViewById(R.id.txt_name);//用户昵称
        txt_cart_num = (TextView) view.findViewById(R.id.txt_cart_num);//购物车数量
        txt_order_1 = (TextView) view.findViewById(R.id.txt_order_1);
        txt_order_2 = (TextView) view.findViewById(R.id.txt_order_2);
        txt_order_3 = (TextView) view.findViewById(R.id.txt_order_3);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_jiantou = (ImageView) view.findViewById(R.id.img_jiantou);
        img_head = (ImageView) view.findViewById(R.id.img_head);

        // Listeners are wired once per view creation, while text and images are filled later in
        // onResume through setupView.
        setOnListener();

    }

    /**
     * 设置视图
     */
    private void setupView() {
        // Login state and cart count come from two separate preference files; they default to
        // logged out and zero when nothing has been stored.
        boolean isLogin = SPUtils.getBooleanPreference(context,
                Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, false);
        int cart_num = SPUtils.getIntPreference(context,
                Constants.SP_FILE_NAME, Constants.SP_SHOP_CART_NUM, 0);

        if (isLogin) {//已经登录成功
            // Falls back to a default nickname label when the stored info has no nickname.
            txt_name.setText(userInfo.getNickName() != null ? userInfo.getNickName() : "昵称");
            img_jiantou.setVisibility(View.VISIBLE);
        } else {//未登录
            txt_name.setText("请点击登录");
            img_jiantou.setVisibility(View.INVISIBLE);
        }
        // A non-empty URL is handed to ImageLoader to load into img_head; a null or empty URL
        // shows the bundled default picture, which also replaces any image set earlier.
        if (userInfo.getImgUrl() != null && userInfo.getImgUrl().length() > 0) {//图片存在
            ImageLoader.getInstance().displayImage(userInfo.getImgUrl(), img_head);
        } else {//不存在
            img_head.setImageResource(R.mipmap.img_default);
        }
        // The count is always written but shown only when positive: 3 gives a visible "3", while 0
        // leaves "0" in place but hides the badge.
        txt_cart_num.setText("" + cart_num);
        txt_cart_num.setVisibility(cart_num > 0 ? View.VISIBLE : View.INVISIBLE);
        txt_title.setText("我的");//NAVIGATION BAR
        img_back.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置监听事件
     */
    private void setOnListener() {
        layout_order_all.setOnClickListener(this);
        layout_order_1.setOnClickListener(this);
        layout_order_2.setOnClickListener(this);
        layout_order_3.setOnClickListener(this);
        layout_order_4.setOnClickListener(this);
        layout_top.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_check.setOnClickListener(this);
        layout_tip.setOnClickListener(this);
        layout_clean.setOnClickListener(this);
        layout_about.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_collect://收藏
                Intent intent_collect = new Intent(context, CollectActivity.class);
                startActivity(intent_collect);
                break;
            case R.id.layout_top://顶部整个
                // Login is re-read at click time, so the header opens the profile screen only for
                // a logged-in user and the login screen otherwise.
                boolean isLogin = SPUtils.getBooleanPreference(context,
                        Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, false);
                if (isLogin) {//已经登录成功
                    Intent intent_info = new Intent(context, MineInfoActivity.class);
                    startActivity(intent_info);
                } else {//未登录
                    Intent intent_login = new Intent(context, LoginActivity.class);
                    startActivity(intent_login);
                }
                break;
            case R.id.layout_order_all://查看所有订单
                // Started with no index extra, unlike the numbered rows below.
                Intent intent_order_all = new Intent(context, OrderAllActivity.class);
                startActivity(intent_order_all);
                break;
            // This row opens the shopping cart rather than an order list.
            case R.id.layout_order_1://购物车
                Intent intent_cart = new Intent(context, ShoppingCartActivity.class);
                startActivity(intent_cart);
                break;
            case R.id.layout_order_2:
                Intent intent_order_2 = new Intent(context, OrderAllActivity.class);
                // The index extra tells OrderAllActivity which row was tapped; rows 2, 3 and 4
                // pass 2, 3 and 4.
                intent_order_2.putExtra("index", 2);
                startActivity(intent_order_2);
                break;
            case R.id.layout_order_3:
                Intent intent_order_3 = new Intent(context, OrderAllActivity.class);
                intent_order_3.putExtra("index", 3);
                startActivity(intent_order_3);
                break;
            case R.id.layout_order_4:
                Intent intent_order_4 = new Intent(context, OrderAllActivity.class);
                intent_order_4.putExtra("index", 4);
                startActivity(intent_order_4);
                break;
            case R.id.layout_about://关于我们
                Intent intent_about = new Intent(context, AboutActivity.class);
                startActivity(intent_about);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // userInfo must be assigned before setupView runs, because setupView dereferences it.
        userInfo = getUserInfo();
        setupView();
    }

    /**
     * 从数据库获取用户信息
     */
    private UserInfo.Info getUserInfo() {
        UserInfo.Info user = new UserInfo.Info();
        // A new operator is opened for each call and closed before returning, so no database
        // handle outlives this method; the Info created above is replaced by the query result.
        DbOperator db = DbFactory.NewDbOperator(context);
        user = db.getUserInfo();
        db.close();
        return user;
    }
}
