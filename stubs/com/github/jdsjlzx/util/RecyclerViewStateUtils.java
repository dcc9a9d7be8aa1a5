// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves: the footer state setter.
package com.github.jdsjlzx.util;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    public static void setFooterViewState(LRecyclerView recyclerView, LoadingFooter.State state) {
        // The stand-in list draws no loading footer, so there is nothing to change.
    }
}
