/*
 * Wraps one inflated advert layout in a vertical LinearLayout; every constructor calls init, which
 * adds that layout as the only child.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrarel.cnshengxian.R;

public class JCYPAdvertView extends LinearLayout
{

	private Context mContext;

	public JCYPAdvertView(Context context)
	{
		super(context);
		init(context);
	}

	public JCYPAdvertView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public JCYPAdvertView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);

		// A null parent means the XML root's layout params are dropped and addView applies this
		// view's defaults.
		View layout_advert = LayoutInflater.from(context).inflate(R.layout.jcyp_advert_view, null);
		ImageView view = (ImageView) layout_advert.findViewById(R.id.img_1);
		ImageView view1 = (ImageView) layout_advert.findViewById(R.id.img_2);

		addView(layout_advert);
	}

}
