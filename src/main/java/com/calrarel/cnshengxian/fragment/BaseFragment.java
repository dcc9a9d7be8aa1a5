/*
 * Stores the host activity in context on attach, so subclasses can use it from then until detach.
 */
package com.calrarel.cnshengxian.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /** 所在的 Activity */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }
}
