/*
 * Shows eight tappable tiles inflated from one layout and routes each tap to a screen. The view
 * itself is the single click listener for all eight tiles, and onClick switches on the tapped
 * view's id. Five tiles open CategoryFirstActivity with a "type" label, one shows a toast instead
 * of navigating, and two open CoopetateActivity told apart by a "from" extra. Clicks from any
 * other id fall through to the default case and do nothing.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.CategoryFirstActivity;
import com.calrarel.cnshengxian.activity.CoopetateActivity;
import com.calrarel.cnshengxian.utils.ToastUtils;

public class HomeTypeView extends LinearLayout implements View.OnClickListener
{

	private LinearLayout layout_type_1;

	private LinearLayout layout_type_2;

	private LinearLayout layout_type_3;

	private LinearLayout layout_type_4;

	private LinearLayout layout_type_11;

	private LinearLayout layout_type_22;

	private LinearLayout layout_type_33;

	private LinearLayout layout_type_44;

	private Context mContext;

	public HomeTypeView(Context context)
	{
		super(context);
		init(context);
	}

	public HomeTypeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public HomeTypeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{

		// Kept because onClick builds intents and toasts long after construction.
		this.mContext = context;

		// The inflated layout becomes the only child of this view, so the tiles sit one level
		// below it.
		View view = LayoutInflater.from(context).inflate(R.layout.home_type, null);

		// If a tile id is missing from the layout, findViewById returns null and the
		// setOnClickListener call below throws a NullPointerException.
		layout_type_1 = (LinearLayout) view.findViewById(R.id.layout_type_1);
		layout_type_2 = (LinearLayout) view.findViewById(R.id.layout_type_2);
		layout_type_3 = (LinearLayout) view.findViewById(R.id.layout_type_3);
		layout_type_4 = (LinearLayout) view.findViewById(R.id.layout_type_4);

		layout_type_11 = (LinearLayout) view.findViewById(R.id.layout_type_11);
		layout_type_22 = (LinearLayout) view.findViewById(R.id.layout_type_22);
		layout_type_33 = (LinearLayout) view.findViewById(R.id.layout_type_33);
		layout_type_44 = (LinearLayout) view.findViewById(R.id.layout_type_44);

		// Registering this view on all eight tiles means every tap goes through onClick, which
		// tells the tiles apart by id.
		layout_type_1.setOnClickListener(this);
		layout_type_2.setOnClickListener(this);
		layout_type_3.setOnClickListener(this);
		layout_type_4.setOnClickListener(this);

		layout_type_11.setOnClickListener(this);
		layout_type_22.setOnClickListener(this);
		layout_type_33.setOnClickListener(this);
		layout_type_44.setOnClickListener(this);

		addView(view);
	}

	@Override
	public void onClick(View view)
	{
		// Each case matches one tile's resource id; the braces give each case its own scope for
		// its intent variable.
		switch (view.getId())
		{
		case R.id.layout_type_1:
		{
			Intent intent_1 = new Intent(mContext, CategoryFirstActivity.class);
			// The label string is passed as the "type" extra; each of the five category tiles
			// sends a different label to the same activity.
			intent_1.putExtra("type", "新鲜水果");
			mContext.startActivity(intent_1);
		}
			break;
		case R.id.layout_type_2:
		{
			Intent intent_2 = new Intent(mContext, CategoryFirstActivity.class);
			intent_2.putExtra("type", "新鲜蔬菜");
			mContext.startActivity(intent_2);
		}
			break;
		case R.id.layout_type_3:
		{
			Intent intent_3 = new Intent(mContext, CategoryFirstActivity.class);
			intent_3.putExtra("type", "干货杂粮");
			mContext.startActivity(intent_3);
		}
			break;
		case R.id.layout_type_4:
		{
			Intent intent_4 = new Intent(mContext, CategoryFirstActivity.class);
			intent_4.putExtra("type", "冷冻肉类");
			mContext.startActivity(intent_4);
		}
			break;
		case R.id.layout_type_11:
		{
			Intent intent_5 = new Intent(mContext, CategoryFirstActivity.class);
			intent_5.putExtra("type", "海鲜水产");
			mContext.startActivity(intent_5);
		}
			break;
		case R.id.layout_type_22:
			// This tile does not open a screen; it only shows a short message through ToastUtils.
			ToastUtils.showToast(mContext, "新功能正在开发中，敬请期待");
			break;
		case R.id.layout_type_33:
		{
			Intent intent_33 = new Intent(mContext, CoopetateActivity.class);
			// Tiles 33 and 44 start the same activity and differ only in the "from" value, so that
			// extra is the only thing that separates them.
			intent_33.putExtra("from", "gongyi");
			mContext.startActivity(intent_33);
		}
			break;
		case R.id.layout_type_44:
		{
			Intent intent_44 = new Intent(mContext, CoopetateActivity.class);
			intent_44.putExtra("from", "hezuo");
			mContext.startActivity(intent_44);
		}
			break;
		default:
			break;
		}
	}

}
