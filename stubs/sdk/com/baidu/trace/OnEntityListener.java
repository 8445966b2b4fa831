package com.baidu.trace;

/**
 * Stand-in for the Baidu trace SDK's OnEntityListener: only named by the app.
 */
public abstract class OnEntityListener {
}
