package com.zentafen.common.map.callback;

/**
 * Base of the order map's callback listeners; a listener overrides only the callbacks it needs.
 */
public abstract class MapCallbackAdapter {
}
