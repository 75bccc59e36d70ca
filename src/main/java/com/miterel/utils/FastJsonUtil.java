/*
 * Unwraps a JSON reply shaped like {"result":"success","info":...} into typed beans. jsonList
 * binds an array under "info" to a list, and jsonObject binds an object under "info" to one bean.
 * Both return null when the text throws a JSONException, "result" is not "success", or "info" is
 * absent.
 */
package com.miterel.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FastJsonUtil {

	public static <T> List<T> jsonList(String result, Class<T> clazz) {
		List<T> list = null;
		try {
			JSONObject obj = JSONObject.parseObject(result);
			// Calling equals on the literal keeps a reply without a "result" key on the null path
			// instead of throwing.
			if (obj != null && "success".equals(obj.getString("result"))) {
				JSONArray info = obj.getJSONArray("info");
				if (info != null) {
					// "info" is turned back into text and parsed again against the target class,
					// so its fields map onto the class by name.
					list = JSONArray.parseArray(info.toString(), clazz);
				}
			}
		} catch (JSONException e) {

		}

		return list;
	}

	public static <T> T jsonObject(String result, Class<T> clazz) {
		T bean = null;
		try {
			JSONObject obj = JSONObject.parseObject(result);
			if (obj != null && "success".equals(obj.getString("result"))) {
				JSONObject info = obj.getJSONObject("info");
				if (info != null) {
					bean = JSONArray.parseObject(info.toString(), clazz);
				}
			}
		} catch (JSONException e) {

		}
		return bean;
	}
}
