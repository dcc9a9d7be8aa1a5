/*
 * Hosts six bottom tabs, each backed by a fragment in frame_content. It switches tabs by hiding
 * every existing fragment and then showing the chosen one, or adding it if it does not exist yet,
 * in a single transaction. The tab index comes from onClick or from the "chioceItem" intent extra,
 * which defaults to 0 (home). onAttachFragment captures fragments the system restores, so
 * setChioceItem reuses them instead of adding copies. Back presses are intercepted: the first
 * shows a toast, and a second press within two seconds exits the whole app through AppManager.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.fragment.CategoryFragment;
import com.calrarel.cnshengxian.fragment.FindFragment;
import com.calrarel.cnshengxian.fragment.HomeFragment;
import com.calrarel.cnshengxian.fragment.MineFragment;
import com.calrarel.cnshengxian.fragment.MsgFragment;
import com.calrarel.cnshengxian.fragment.ShoppingCartFragment;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.ToastUtils;

/**
 * APP首页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout layout_home;
    private RelativeLayout layout_category;
    private RelativeLayout layout_mine;
    private RelativeLayout layout_cart;
    private RelativeLayout layout_find;
    private RelativeLayout layout_msg;
    private ImageView img_msg;
    private TextView txt_msg;
    private FindFragment findFragment;
    private MsgFragment msgFragment;
    private ImageView img_mine;
    private ImageView img_find;
    private ImageView img_home;
    private ImageView img_category;
    private ImageView img_cart;
    private TextView txt_mine;
    private TextView txt_find;
    private TextView txt_home;
    private TextView txt_category;
    private TextView txt_cart;
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private MineFragment mineFragment;
    private FragmentManager frameManager;
    private ShoppingCartFragment cartFragment;
    /**
     * Opaque ARGB color for unselected tab labels.
     */
    private int gray = 0xff999999;
    /**
     * Opaque ARGB color for the selected tab label.
     */
    private int blue = 0xff00afe8;
    /**
     * Most recently created instance, assigned in onCreate before any tab is chosen.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        // The fragment manager must be fetched before setChioceItem, which begins a transaction on
        // it.
        frameManager = getSupportFragmentManager();
        instance = this;
        initView();
        Intent intent = getIntent();
        int chioceItem;
        // A missing extra falls back to index 0, the home tab.
        if (intent != null) {
            chioceItem = intent.getIntExtra("chioceItem", 0);
            setChioceItem(chioceItem);
        } else {
            setChioceItem(0);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // 重建时恢复的页面也记下，免得再添加一份
        if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (fragment instanceof CategoryFragment) {
            categoryFragment = (CategoryFragment) fragment;
        } else if (fragment instanceof FindFragment) {
            findFragment = (FindFragment) fragment;
        } else if (fragment instanceof MsgFragment) {
            msgFragment = (MsgFragment) fragment;
        } else if (fragment instanceof ShoppingCartFragment) {
            cartFragment = (ShoppingCartFragment) fragment;
        } else if (fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    private void initView() {
        layout_home = (RelativeLayout) findViewById(R.id.layout_home);
        layout_category = (RelativeLayout) findViewById(R.id.layout_fenlei);
        layout_cart = (RelativeLayout) findViewById(R.id.layout_cart);
        layout_mine = (RelativeLayout) findViewById(R.id.layout_mine);
        layout_find = (RelativeLayout) findViewById(R.id.layout_find);
        layout_msg = (RelativeLayout) findViewById(R.id.layout_msg);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_category = (ImageView) findViewById(R.id.img_fenlei);
        img_cart = (ImageView) findViewById(R.id.img_cart);
        img_mine = (ImageView) findViewById(R.id.img_mine);
        img_find = (ImageView) findViewById(R.id.img_find);
        img_msg = (ImageView) findViewById(R.id.img_msg);

        txt_home = (TextView) findViewById(R.id.txt_home);
        txt_category = (TextView) findViewById(R.id.txt_fenlei);
        txt_cart = (TextView) findViewById(R.id.txt_cart);
        txt_mine = (TextView) findViewById(R.id.txt_mine);
        txt_find = (TextView) findViewById(R.id.txt_find);
        txt_msg = (TextView) findViewById(R.id.txt_msg);

        layout_home.setOnClickListener(this);
        layout_category.setOnClickListener(this);
        layout_cart.setOnClickListener(this);
        layout_mine.setOnClickListener(this);
        layout_find.setOnClickListener(this);
        layout_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Index mapping is home 0, category 1, find 2, cart 3, mine 4, message 5. These numbers
        // must match the cases in setChioceItem.
        switch (view.getId()) {
            case R.id.layout_home:
                setChioceItem(0);
                break;
            case R.id.layout_fenlei:
                setChioceItem(1);
                break;
            case R.id.layout_find:
                setChioceItem(2);
                break;
            case R.id.layout_cart:
                setChioceItem(3);
                break;
            case R.id.layout_msg:
                setChioceItem(5);
                break;
            case R.id.layout_mine:
                setChioceItem(4);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Resets every tab to gray, hides all existing fragments, then shows the selected one or
     * creates and adds it the first time. Each tab's fragment is therefore created once and keeps
     * its state while hidden. An index outside 0 to 5 leaves every fragment hidden and every tab
     * gray, and the transaction is still committed.
     */
    public void setChioceItem(int index) {
        FragmentTransaction transaction = frameManager.beginTransaction();
        clearChioce();
        // Hiding happens before the switch, so a fragment created below is not hidden in the same
        // transaction: its field is still null at this point.
        hideFragments(transaction);
        switch (index) {
            case 0:
                txt_home.setTextColor(blue);
                img_home.setImageResource(R.mipmap.btn_shouye2);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // Adding rather than replacing keeps the other tab fragments alive in the
                    // container.
                    transaction.add(R.id.frame_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                txt_category.setTextColor(blue);
                img_category.setImageResource(R.mipmap.btn_fenlei2);
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    transaction.add(R.id.frame_content, categoryFragment);
                } else {
                    transaction.show(categoryFragment);
                }
                break;
            case 2:
                txt_find.setTextColor(blue);
                img_find.setImageResource(R.mipmap.btn_faxian2);
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.frame_content, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                break;
            case 5:
                txt_msg.setTextColor(blue);
                img_msg.setImageResource(R.mipmap.btn_xiaoxi2);
                if (msgFragment == null) {
                    msgFragment = new MsgFragment();
                    transaction.add(R.id.frame_content, msgFragment);
                } else {
                    transaction.show(msgFragment);
                }
                break;
            case 3:
                txt_cart.setTextColor(blue);
                img_cart.setImageResource(R.mipmap.img_shopping_cart);
                if (cartFragment == null) {
                    cartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.frame_content, cartFragment);
                } else {
                    transaction.show(cartFragment);
                }
                break;
            case 4:
                txt_mine.setTextColor(blue);
                img_mine.setImageResource(R.mipmap.btn_wode2);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.frame_content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // The fields were set synchronously above, so a quick second call shows the existing
        // fragment instead of adding another, even before this commit runs.
        transaction.commit();
    }

    /**
     * Hides only fragments that already exist; a tab never opened has a null field and is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (categoryFragment != null) {
            transaction.hide(categoryFragment);
        }
        if (cartFragment != null) {
            transaction.hide(cartFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }
    }

    /**
     * Restores every tab's unselected icon and gray text. The cart tab uses img_mine_order_1 here
     * and img_shopping_cart when selected.
     */
    public void clearChioce() {
        img_home.setImageResource(R.mipmap.btn_shouye);
        img_category.setImageResource(R.mipmap.btn_fenlei);
        img_cart.setImageResource(R.mipmap.img_mine_order_1);
        img_mine.setImageResource(R.mipmap.btn_wode);
        img_find.setImageResource(R.mipmap.btn_faxian);
        img_msg.setImageResource(R.mipmap.btn_xiaoxi);
        txt_home.setTextColor(gray);
        txt_category.setTextColor(gray);
        txt_cart.setTextColor(gray);
        txt_mine.setTextColor(gray);
        txt_find.setTextColor(gray);
        txt_msg.setTextColor(gray);
    }

    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here and never reaches the default handling, so this activity is not
        // simply finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exit() {
        // For example, presses at 10000 ms and 11500 ms are 1500 ms apart, which is not over 2000,
        // so the second press exits. A press at 12500 ms would be 2500 ms after the toast, so it
        // shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(MainActivity.this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Exiting is delegated to AppManager, which receives this activity as its context.
            AppManager.getAppManager().exitApp(MainActivity.this);
        }
    }
}
