package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView list library: told when the list is refreshed. */
public interface OnRefreshListener {
    void onRefresh();
}
