/*
 * Stacks an inflated title layout above a RecyclerView laid out as a two-column grid. Every
 * constructor calls init to build both children, and the grid's items come from the adapter handed
 * to setAdapter.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrarel.cnshengxian.R;

public class JCYPGridView extends LinearLayout {

	private RecyclerView mGridView;

	private ImageView img_title;

	public JCYPGridView(Context context, String type) {
		super(context);
		init(context);
	}

	public JCYPGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JCYPGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		View layout_title = LayoutInflater.from(context).inflate(R.layout.layout_jcyp_title, null);

		img_title = (ImageView) layout_title.findViewById(R.id.img_title);

		// The offset becomes the grid's left and right margin; top and bottom stay 0.
		int magin = getResources().getDimensionPixelOffset(R.dimen.order_tip_size);

		mGridView = new RecyclerView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(magin, 0, magin, 0);
		mGridView.setLayoutParams(lp);
		mGridView.setHasFixedSize(true);

		// A span count of 2 fills items into two columns, row by row.
		GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
		mGridView.setLayoutManager(mLayoutManager);

		// Title is added first, so it sits above the grid.
		addView(layout_title);
		addView(mGridView);
	}

	public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
		// mGridView is set by init in every constructor, so the adapter always reaches the grid
		// once construction has finished.
		if (mGridView != null) {
			mGridView.setAdapter(adapter);
		}
	}
}
