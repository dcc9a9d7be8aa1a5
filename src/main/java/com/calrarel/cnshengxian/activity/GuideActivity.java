/*
 * Shows a swipeable series of guide pages, one page per entry in the guide_pic_list array. The
 * stored SP_GUIDE_NAME flag (true when never set) decides between first-launch and repeat
 * behaviour. On first launch, the last page shows finishGuide, which clears the flag and opens
 * LoginActivity, and the back key is not passed on. Otherwise, the button is hidden, and either a
 * left swipe of more than 100 pixels on the last page or the back key closes the screen.
 * onPageSelected keeps currentIndex in step so the touch listener knows when the last page is
 * showing.
 */
package com.calrarel.cnshengxian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.GuideViewPagerAdapter;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    /**
     * ViewPager对象
     **/
    private ViewPager guideViewPager;
    /**
     * ViewPager管理List
     **/
    private List<View> viewList = new ArrayList<View>();
    /**
     * 当前选中页
     **/
    private int currentIndex;
    /**
     * 判断是否是第一次进入App，true：第一次进入
     **/
    private boolean guideFlag;

    /**
     * 引导页图片
     **/
    private TypedArray pics;

    private Button finishGuide;

    // 按下时的横坐标，用于判断在最后一页左滑
    private int lastX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        AppManager.getAppManager().addActivity(this);
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        guideViewPager.addOnPageChangeListener(this);
        guideViewPager.setOnTouchListener(this);
        // Defaults to true, so a device with no stored value is treated as a first launch.
        guideFlag = SPUtils.getBooleanPreference(this,
                Constants.SP_FILE_NAME, Constants.SP_GUIDE_NAME, true);
        pics = getResources().obtainTypedArray(R.array.guide_pic_list);
        // 初始化引导图片列表
        for (int i = 0; i < pics.length(); i++) {
            View myView = LayoutInflater.from(this).inflate(R.layout.guide_item, null);
            ImageView imageView = (ImageView) myView.findViewById(R.id.iv_guide);
            // Only the last page's layout is used for the finish button; the other pages keep
            // whatever finishGuide state their layout defines.
            if (i == pics.length() - 1) {
                finishGuide = (Button) myView.findViewById(R.id.finishGuide);
                if (!guideFlag)
                    finishGuide.setVisibility(View.GONE);
                else {
                    finishGuide.setVisibility(View.VISIBLE);
                    // 绑定结束按钮，点击结束引导页进入登录页
                    finishGuide.setOnClickListener(this);
                }
            }
            imageView.setBackgroundResource(pics.getResourceId(i, 0));
            viewList.add(myView);
            ImageView focusImageView = new ImageView(this);
            focusImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        guideViewPager.setAdapter(new GuideViewPagerAdapter(viewList));
    }

    /**
     * 当前页面滑动时的事件
     **/
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * 新的页面被选中时调用
     **/
    public void onPageSelected(int position) {
        setCurrent(position);
    }

    /**
     * 当滑动状态改变时调用
     **/
    public void onPageScrollStateChanged(int state) {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 点击结束按钮，进入登录页
            case R.id.finishGuide:
                jumpActivity();
                break;
            default:
                break;
        }
    }

    /**
     * jumpActivity
     * 跳转到登录页并记录引导页已显示
     */
    public void jumpActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Storing false makes the next launch read guideFlag as false, which hides the button and
        // allows swiping or back to leave.
        SPUtils.setBooleanPreferences(this, Constants.SP_FILE_NAME,
                Constants.SP_GUIDE_NAME, false);
        finish();
    }

    /**
     * 设置当前页面的位置
     **/
    private void setCurrent(int positon) {
        // Positions outside the picture range, or equal to the current one, leave currentIndex
        // unchanged.
        if (positon < 0 || positon > pics.length() - 1
                || currentIndex == positon) {
            return;
        }
        currentIndex = positon;
    }

    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left. Example: pressing at x=500 and moving
                // to x=380 gives dx=120, which passes the 100 threshold.
                float dx = lastX - event.getX();
                if (dx > 100.0F && (currentIndex == viewList.size() - 1)) {
                    if (!guideFlag) {
                        finish();
                    }
                    break;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still performs its normal
        // paging.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reaches default handling only when the guide was seen before; on first
        // launch super is skipped and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && !guideFlag
                ) {
            return super.onKeyDown(keyCode, event);
        }
        return false;

    }

    @Override
    protected void onDestroy() {
        // The TypedArray is kept until now because setCurrent reads its length; it is recycled
        // here once the activity is done with it.
        pics.recycle();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
