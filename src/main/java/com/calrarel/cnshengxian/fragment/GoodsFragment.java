/*
 * Shows one goods item as an image carousel above its text fields, with an order quantity that
 * cannot drop below a minimum read from the item. newInstance stores the item and images in static
 * fields and also in the arguments. onCreateView then runs setData, initView, setupView and
 * setListener in that order. setData must run first, because initView needs list_img and the
 * adapter reads mImageViews. The quantity lives in the static count_all. The plus and minus
 * buttons and the edit popup all change it, then copy it into txt_mun and turn the decrease icon
 * gray at the minimum.
 */
package com.calrarel.cnshengxian.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Detail;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.calrarel.cnshengxian.view.ViewPagerIndex;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 货源详情页
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    private RelativeLayout layout_pager;

    /**
     * Page views for the carousel. The array has two more slots than list_img, so the first and
     * last pages can act as wraparound copies.
     */
    private ImageView[] mImageViews;
    private List<String> list_img;
    /**
     * Static, so it is shared by every instance; newInstance overwrites it.
     */
    private static List<Detail.IMGItem> img_list;

    private static Detail.DetailItem detailItem;

    private TextView txt_name, txt_tip, txt_price,txt_mun;
    private TextView txt_units;
    private ImageView img_decrease;
    private ImageView img_add;
    /**
     * Current order quantity. It is public and static, so it outlives this fragment and is shared
     * across instances. setupView resets it to the minimum.
     */
    public static int count_all = 0;
    private PopupWindow popupWindow;
    private View view_root;
    private ViewPagerIndex mCycleIdxView;

    /**
     * The item and images go into static fields, so every instance shows whatever was passed
     * last; the arguments keep them for a fragment that the system recreates.
     */
    public static GoodsFragment newInstance(Detail.DetailItem item, List<Detail.IMGItem> mList) {
        GoodsFragment goodsFragment = new GoodsFragment();
        detailItem = item;
        img_list = mList;
        Bundle args = new Bundle(); // 进程重建时从参数取回
        args.putSerializable("item", item);
        args.putSerializable("images", (Serializable) mList);
        goodsFragment.setArguments(args);
        return goodsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static fields are null only when they were never set in this process, for example
        // after the process is recreated. In that case the values are restored from the arguments.
        if (detailItem == null) {
            detailItem = (Detail.DetailItem) getArguments().getSerializable("item");
            img_list = (List<Detail.IMGItem>) getArguments().getSerializable("images");
        }
        view_root = inflater.inflate(R.layout.frame_goods, container, false);
        setData();
        initView();
        setupView();
        setListener();
        return view_root;
    }

    private void initView() {
        layout_pager = (RelativeLayout) view_root.findViewById(R.id.layout_pager);
        txt_name = (TextView) view_root.findViewById(R.id.txt_name);
        txt_tip = (TextView) view_root.findViewById(R.id.txt_tip);
        txt_price = (TextView) view_root.findViewById(R.id.txt_price);
        txt_units = (TextView) view_root.findViewById(R.id.txt_units);
        img_decrease = (ImageView) view_root.findViewById(R.id.img_decrease);
        img_add = (ImageView) view_root.findViewById(R.id.img_add);
        txt_mun = (TextView) view_root.findViewById(R.id.txt_mun);
        viewPager = (ViewPager) view_root.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // With no images the pager gets no adapter. Page 1 is the first real image, because page 0
        // is the wraparound copy of the last one.
        if (list_img != null && list_img.size() > 0) {
            viewPager.setAdapter(new ViewPagerAdapter());
            viewPager.setCurrentItem(1);
        }
        mCycleIdxView = new ViewPagerIndex(context);
        layout_pager.addView(mCycleIdxView);
        createIdxView();
    }

    private void setListener() {
        img_decrease.setOnClickListener(this);
        img_add.setOnClickListener(this);
        txt_mun.setOnClickListener(this);
    }

    private void setupView() {
        // The minimum order is getRooms parsed as an int. A non-numeric value throws
        // NumberFormatException here and in every later parse of it.
        count_all = Integer.valueOf(detailItem.getRooms());
        txt_name.setText(detailItem.getAddress() + " " + detailItem.getHousedesc() + " " + detailItem.getCity());
        txt_tip.setText(detailItem.getDescription());
        txt_price.setText("裸价：￥"+detailItem.getOutdoorarea());
        txt_units.setText(detailItem.getXuequfang());
        txt_mun.setText(detailItem.getRooms());
    }

    private void setData() {
        // Picks how many entries of img_list to use. Four entries give 3 (the first three), one
        // entry gives 1, and a null or empty list gives 0.
        int img_length = 0;
        if (img_list != null && img_list.size() > 1) {
            img_length = img_list.size() - 1;
        } else if (img_list != null && img_list.size() == 1) {
            img_length = img_list.size();
        }
        list_img = new ArrayList<>();
        for (int i = 0; i < img_length; i++) {
            list_img.add(img_list.get(i).getImage());
        }

        // Two extra pages wrap around. Three URLs give 5 views: page 0 shows URL 2, pages 1 to 3
        // show URLs 0 to 2, and page 4 shows URL 0.
        mImageViews = new ImageView[img_length + 2];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViews[i] = imageView;
        }
    }

    /**
     * 计算轮播图底部索引数字的位置，并采用布局方式动态加入到轮播图布局上
     */
    public void createIdxView() {
        if (mCycleIdxView != null) {
            // One index dot per real image. The view is pinned to the bottom centre of the pager
            // layout.
            mCycleIdxView.setViewCount(list_img.size());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    mCycleIdxView.getCycleIdxViewWidth(),
                    mCycleIdxView.getCycleIdxViewHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCycleIdxView.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is updated only for real pages, shifted down by one. The wraparound pages are
        // skipped because the jump below reselects a real page.
        if (mCycleIdxView != null && viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != mImageViews.length - 1) {
            mCycleIdxView.setCurIndex(position - 1);
        }
        // Moves from a wraparound page to the real page it copies, without animation. With 3
        // images, page 0 jumps to 3 and page 4 jumps to 1, so swiping seems endless.
        int pageIndex = position;
        if (position == 0) {
            pageIndex = list_img.size();
        } else if (position == list_img.size() + 1) {
            pageIndex = 1;
        }
        if (position != pageIndex) {
            viewPager.setCurrentItem(pageIndex, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_decrease:
                // The gap above the minimum decides the step. With a minimum of 10, a count of 12
                // becomes 11 and the icon stays normal. A count of 11 becomes 10 and the icon
                // turns gray. A count of 10 stays put and shows a toast.
                if ((count_all-Integer.valueOf(detailItem.getRooms()))>1){
                    count_all--;
                    img_decrease.setImageResource(R.mipmap.img_decrease);
                }else if ((count_all-Integer.valueOf(detailItem.getRooms()))==1){
                    count_all--;
                    img_decrease.setImageResource(R.mipmap.img_decrease_gray);
                }else{
                    img_decrease.setImageResource(R.mipmap.img_decrease_gray);
                    ToastUtils.showToast(context,"起订量不低于"+detailItem.getRooms());
                }
                // The count is shown again even when it did not change.
                txt_mun.setText(""+count_all);
                break;
            case R.id.txt_mun:
                showEditNumDialog();
                break;
            case R.id.img_add:
                // There is no upper limit, and any increase leaves room to decrease, so the icon
                // becomes normal again.
                count_all++;
                txt_mun.setText(""+count_all);
                img_decrease.setImageResource(R.mipmap.img_decrease);
                break;
        }
    }

    /**
     * ViewPager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Real images plus the two wraparound pages.
            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 选择显示的图片
            if (list_img.size() == 1) {
                // With one image, every page, including both wraparound pages, shows that image.
                setImageRes(mImageViews[position], list_img.get(0));
            } else {
                if (position == 0) {
                    setImageRes(mImageViews[position], list_img.get(list_img.size() - 1));
                } else if (position == mImageViews.length - 1) {
                    setImageRes(mImageViews[position], list_img.get(0));
                } else {
                    setImageRes(mImageViews[position], list_img.get(position - 1));
                }
            }
            ((ViewPager) container).addView(mImageViews[position]);
            return mImageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = mImageViews[position];
            ((ViewPager) container).removeView(view);
            // Clears the bitmap when a page leaves the pager. instantiateItem loads it again when
            // the page returns.
            view.setImageBitmap(null);
        }
    }

    private void setImageRes(ImageView view, String url) {
        // The default image shows until the loader finishes. A null or empty URL leaves only the
        // default.
        view.setImageResource(R.mipmap.img_default);
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage("http://img.example:9091/padb_backprogram" + url, view);
        }
    }

    /**
     * 弹出编辑订货数量Dialog
     */
    public void showEditNumDialog() {
        // The minimum is taken again each time the dialog opens. The handlers below close over it.
        final int min_count = Integer.valueOf(detailItem.getRooms());
        View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_count, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_dialog);
        TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        TextView txt_add = (TextView) view.findViewById(R.id.txt_add);
        final EditText edit_count = (EditText) view.findViewById(R.id.edit_num);

        edit_count.setText("" + count_all);
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count;
                try {
                    // The input is trimmed and parsed. Empty or non-numeric text shows the
                    // minimum-order toast and keeps the popup open.
                    count=Integer.valueOf(edit_count.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // 输入为空或不是数字
                    ToastUtils.showToast(context, "起订量不低于" + min_count);
                    return;
                }
                // A value at or above the minimum replaces count_all and closes the popup. A lower
                // value is rejected and nothing changes.
                if (count>=min_count) {
                    count_all = count;
                    txt_mun.setText("" + count_all);
                    img_decrease.setImageResource(count_all > min_count ? R.mipmap.img_decrease : R.mipmap.img_decrease_gray);
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showToast(context, "起订量不低于" + min_count);
                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus and plus buttons in the dialog write count_all and txt_mun at once.
                // Their steps stay applied even if the dialog is later cancelled.
                if (count_all > min_count) {
                    count_all--;
                } else {
                    ToastUtils.showToast(context, "起订量不低于" + min_count);
                }
                edit_count.setText("" + count_all);
                txt_mun.setText("" + count_all);
                img_decrease.setImageResource(count_all > min_count ? R.mipmap.img_decrease : R.mipmap.img_decrease_gray);
            }
        });
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count_all++;
                edit_count.setText("" + count_all);
                txt_mun.setText("" + count_all);
                img_decrease.setImageResource(count_all > min_count ? R.mipmap.img_decrease : R.mipmap.img_decrease_gray);
            }
        });

        // Touching anywhere on the full-screen popup content dismisses it and clears the field.
        // Returning false lets the touched child still handle the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Focusable lets the EditText take keyboard input. The background drawable, together with
        // outside-touchable, lets touches outside the popup dismiss it. The popup is anchored
        // below view_top.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view_root.findViewById(R.id.view_top));
    }
}
