// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves: only the footer states the
// app names.
package com.github.jdsjlzx.view;

public class LoadingFooter {

    public enum State {
        Normal
    }
}
