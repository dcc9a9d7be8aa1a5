/*
 * Builds a vertical home-page section of three stacked children: an inflated title holding a
 * WebView banner, a RecyclerView laid out as a two-column grid, and an inflated bottom layout.
 * Every constructor stores the context and then calls init, so the children exist before a caller
 * can reach setAdapter. Grid items come from outside through setAdapter, and tapping the banner
 * opens the details screen for one fixed item id.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.DetailsActivity;

public class HomeGridView extends LinearLayout
{

	private Context mContext;

	private RecyclerView mGridView;

	public HomeGridView(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public HomeGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.mContext = context;
		init();
	}

	public HomeGridView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		this.mContext = context;
		init();
	}

	public void init()
	{
		setOrientation(LinearLayout.VERTICAL);

		// Both layouts are inflated with a null parent, so their XML root layout params are
		// dropped and addView later gives each one this LinearLayout's default params.
		View layout_title = LayoutInflater.from(mContext).inflate(R.layout.layout_title, null);
		View layout_bottom = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom, null);

		WebView webview = (WebView) layout_title.findViewById(R.id.webview);
		// The initial scale is a percentage, so 5 starts the page far zoomed out; wide viewport
		// and overview mode below let the page fit the view's width.
		webview.setInitialScale(5);
		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webview.loadUrl("http://www.shop.example/banner/two.png");
		// The intent is started from mContext, so that context must be able to launch an activity.
		webview.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent_detail = new Intent(mContext, DetailsActivity.class);
				intent_detail.putExtra("id", "100000977");
				mContext.startActivity(intent_detail);
			}
		});

		// The same pixel offset becomes the grid's left and right margin; top and bottom stay 0.
		int magin = getResources().getDimensionPixelOffset(R.dimen.order_tip_size);

		mGridView = new RecyclerView(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(magin, 0, magin, 0);
		mGridView.setLayoutParams(lp);
		mGridView.setHasFixedSize(true);

		// A span count of 2 puts items in two columns, filled row by row.
		GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
		mGridView.setLayoutManager(mLayoutManager);

		// The order of the addView calls sets the top-to-bottom order: title, grid, bottom.
		addView(layout_title);
		addView(mGridView);
		addView(layout_bottom);
	}

	public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter)
	{
		// mGridView is assigned in init, which every constructor calls, so it is non-null after
		// construction.
		if (mGridView != null)
		{
			mGridView.setAdapter(adapter);
		}
	}
}
