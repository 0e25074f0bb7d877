package com.github.jdsjlzx.interfaces;

/** Stand-in for the LRecyclerView list library: told when the network-error footer is tapped. */
public interface OnNetWorkErrorListener {
    void reload();
}
