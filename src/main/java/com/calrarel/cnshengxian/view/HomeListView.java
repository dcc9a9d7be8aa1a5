/*
 * Builds a vertical home-page section of a WebView banner title above a RecyclerView that scrolls
 * horizontally. Every constructor stores the context and calls init before anything else can use
 * the view. Items come from the adapter passed to setAdapter, and tapping the banner opens the
 * details screen for one fixed item id.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.DetailsActivity;

public class HomeListView extends LinearLayout
{

	private Context mContext;

	private RecyclerView mListView;

	public HomeListView(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public HomeListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.mContext = context;
		init();
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		this.mContext = context;
		init();
	}

	public void init()
	{
		setOrientation(LinearLayout.VERTICAL);

		// Inflated with a null parent, so the title's XML root layout params are dropped and
		// addView applies this LinearLayout's defaults.
		View layout_title = LayoutInflater.from(mContext).inflate(R.layout.layout_title, null);

		WebView webview = (WebView) layout_title.findViewById(R.id.webview);
		// A scale of 5 percent starts the page far zoomed out; wide viewport and overview mode let
		// it fit the view's width.
		webview.setInitialScale(5);
		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webview.loadUrl("http://www.shop.example/banner/one.png");

		// Same flow as the grid section's banner, but with a different fixed id; mContext must be
		// able to start an activity.
		webview.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				Intent intent_detail = new Intent(mContext, DetailsActivity.class);
				intent_detail.putExtra("id", "100000837");
				mContext.startActivity(intent_detail);
			}
		});

		// The pixel offset is used as left and right margin only.
		int magin = getResources().getDimensionPixelOffset(R.dimen.order_tip_size);

		mListView = new RecyclerView(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(magin, 0, magin, 0);
		mListView.setLayoutParams(lp);
		mListView.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		// Horizontal orientation makes the items form one row that scrolls sideways instead of a
		// vertical list.
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mListView.setLayoutManager(mLayoutManager);

		// Unlike the grid section, no bottom layout is added, so this view has exactly two
		// children.
		addView(layout_title);
		addView(mListView);
	}

	public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter)
	{
		// init assigns mListView in every constructor path, so this is non-null after
		// construction.
		if (mListView != null)
		{
			mListView.setAdapter(adapter);
		}
	}
}
