package com.evrivik.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter map of a request, in the order the parameters are put.
 */
public class MapBuilder {
	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public static MapBuilder create() {
		return new MapBuilder();
	}

	public MapBuilder put(String key, String value) {
		map.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return map;
	}
}
