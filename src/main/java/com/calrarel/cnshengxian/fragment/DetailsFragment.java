/*
 * Shows one product's details in seven text views plus a WebView image. newInstance stores the
 * item and image list both in static fields and in the argument bundle. onCreateView falls back to
 * the bundle only when the static item is null. It then calls initView to find and configure the
 * views, setupView to copy the item's getters into the text views, and setImage to load the last
 * image path. setupView reads detailItem directly, so a non-null item must be in place before it
 * runs.
 */
package com.calrarel.cnshengxian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.model.Detail;

import java.io.Serializable;
import java.util.List;

public class DetailsFragment extends BaseFragment {

    /**
     * Static, so every DetailsFragment shares them. Each newInstance call overwrites them, and
     * every instance shows whatever the latest call stored. The arguments keep them for a
     * fragment that the system recreates.
     */
    private static Detail.DetailItem detailItem;

    private static List<Detail.IMGItem> img_list;

    /**
     * 品种
     */
    private TextView txt_pinzhong;

    /**
     * id
     */
    private TextView txt_id;

    /**
     * 包装
     */
    private TextView txt_baozhuang;

    /**
     * 产地
     */
    private TextView txt_chandi;

    /**
     * 单重
     */
    private TextView txt_danzhong;

    /**
     * Filled from getChuschool() in setupView.
     */
    private TextView txt_cunchu;

    /**
     * 规格
     */
    private TextView txt_guige;

    private WebView webview;

    /**
     * The cast to Serializable throws ClassCastException at once if mList is a List class that
     * does not implement Serializable.
     */
    public static DetailsFragment newInstance(Detail.DetailItem item, List<Detail.IMGItem> mList) {
        DetailsFragment detailsFragment = new DetailsFragment();
        detailItem = item;
        img_list = mList;
        Bundle args = new Bundle(); // 进程重建时从参数取回
        args.putSerializable("item", item);
        args.putSerializable("images", (Serializable) mList);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static item is checked first, so the bundle is read only while the statics are null,
        // for example in a fresh process after the system recreates the fragment.
        if (detailItem == null) {
            detailItem = (Detail.DetailItem) getArguments().getSerializable("item");
            // Unchecked cast: it holds only if the value stored under "images" was a List of
            // Detail.IMGItem, as newInstance stores it.
            img_list = (List<Detail.IMGItem>) getArguments().getSerializable("images");
        }

        View view = inflater.inflate(R.layout.frame_details, container, false);

        initView(view);

        setupView();

        setImage();

        return view;

    }

    private void initView(View view) {

        txt_pinzhong = (TextView) view.findViewById(R.id.txt_pinzhong);

        txt_id = (TextView) view.findViewById(R.id.txt_id);

        txt_baozhuang = (TextView) view.findViewById(R.id.txt_baozhuang);

        txt_chandi = (TextView) view.findViewById(R.id.txt_chandi);

        txt_danzhong = (TextView) view.findViewById(R.id.txt_danzhong);

        txt_cunchu = (TextView) view.findViewById(R.id.txt_cunchu);

        txt_guige = (TextView) view.findViewById(R.id.txt_guige);

        webview = (WebView) view.findViewById(R.id.webview);

        // SINGLE_COLUMN, a wide viewport and overview mode together make the loaded page render
        // zoomed out to the WebView's width.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
    }

    private void setupView() {
        txt_pinzhong.setText(detailItem.getStateb());

        // Prefixing "" gives setText a CharSequence. A bare int would be taken as a string
        // resource id.
        txt_id.setText("" + detailItem.getId());

        txt_baozhuang.setText(detailItem.getBathroom());

        txt_chandi.setText(detailItem.getAddress());

        txt_danzhong.setText(detailItem.getXiaoschool());

        txt_cunchu.setText(detailItem.getChuschool());

        txt_guige.setText(detailItem.getCity());

    }

    private void setImage() {
        // Requires at least two images; with a null list or one of size 0 or 1 nothing is loaded
        // and the WebView stays empty. Example: with three images, index 2 (the last) is used.
        if (null != img_list && img_list.size() > 1) {
            // getImage() is appended unchanged to the fixed base address.
            String url = "http://www.images.example:9091/padb_backprogram" + img_list.get(img_list.size() - 1).getImage();
            webview.loadUrl(url);
        }
    }
}
