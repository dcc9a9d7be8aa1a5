/*
 * Callback that receives the view tapped in a panel menu.
 */
package com.calrarel.cnshengxian.utils;

import android.view.View;

public interface OnPanelClickLisener {
    void onMenuListener(View v);
}
