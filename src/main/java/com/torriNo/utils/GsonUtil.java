/*
 * Converts JSON text with one shared Gson instance. getGsonList reads the text as a JSON array and
 * converts each element to the class in order. getGsonObject converts the whole text.
 */
package com.torriNo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON text into beans with Gson.
 */
public class GsonUtil {
	private static Gson gson = new Gson();

	public static <T> List<T> getGsonList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Text that is not an array, such as an object, throws here; an empty array gives an empty
		// list.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}

	public static <T> T getGsonObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
