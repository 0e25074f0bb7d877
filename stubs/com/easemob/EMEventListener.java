package com.easemob;

/**
 * Stand-in for the older chat SDK's event listener. The stand-in delivers no events.
 */
public interface EMEventListener {
}
