package com.ixvera.ows.util;

import java.util.TreeMap;

/**
 * Map whose String keys match ignoring case.
 */
public class CaseInsensitiveMap<V> extends TreeMap<String, V> {

	private static final long serialVersionUID = 1L;

	public CaseInsensitiveMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
