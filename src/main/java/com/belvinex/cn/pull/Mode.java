package com.belvinex.cn.pull;

/**
 * The directions in which a PullToRefreshBase can be pulled.
 */
public enum Mode {
	/** Pulled down from the top only. */
	PULL_FROM_START,
	/** Pulled up from the bottom only. */
	PULL_FROM_END,
	/** Both ways. */
	BOTH
}
