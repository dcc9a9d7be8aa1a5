package com.calrarel.cnshengxian.fragment;

import android.support.v4.app.Fragment;

/**
 * 商品评价
 */
public class EvaluateFragment extends Fragment {
}
