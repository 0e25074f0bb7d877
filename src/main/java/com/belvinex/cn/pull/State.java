package com.belvinex.cn.pull;

/**
 * The states that a pull goes through.
 */
public enum State {
	RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
}
