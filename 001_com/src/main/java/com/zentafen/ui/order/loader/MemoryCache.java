/*
 * String-keyed text cache: lookup, removal, insertion reporting success, clearing, key listing and
 * size.
 */
package com.zentafen.ui.order.loader;

import java.util.Collection;

public interface MemoryCache {
	
	String get(String index);

	String remove(String index);

	boolean put(String index ,String text);
	
	void clear();
	
	Collection<String> keys();
	
	int size();
}
