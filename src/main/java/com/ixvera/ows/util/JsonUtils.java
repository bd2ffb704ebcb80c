/*
 * Converts objects to pretty-printed JSON and back via Flexjson, creating a new serializer or
 * deserializer per call.
 */
package com.ixvera.ows.util;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.List;
import java.util.Map;

public class JsonUtils {
	public static String toJson(Object obj) {
		// The cast passes a null array, which the varargs overload treats as no includes.
		return toJson(obj, (String[]) null);
	}

	public static String toJson(Object obj, String... params) {
		JSONSerializer serializer = new JSONSerializer();
		if (params != null) {
			serializer = serializer.include(params);
		}

		// Drops every nested object's class property from the output.
		serializer.exclude(new String[] { "*.class" });
		serializer.prettyPrint(true);
		return serializer.deepSerialize(obj);
	}

	public static <T> T toObject(String source, Class<T> bean) {
		return (T) new JSONDeserializer().deserialize(source, bean);
	}

	public static <K, V> Map<K, V> toMap(String source) {
		return (Map<K, V>) new JSONDeserializer().deserialize(source, Map.class);
	}

	public static <T> List<T> toList(String source) {
		return (List<T>) new JSONDeserializer().deserialize(source, List.class);
	}
}
