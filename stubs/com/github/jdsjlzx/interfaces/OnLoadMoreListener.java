package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView list library: told when the end of the list comes into view. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
