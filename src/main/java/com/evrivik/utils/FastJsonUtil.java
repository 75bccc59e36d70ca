/*
 * Unwraps JSON responses shaped as an object with a "result" field and a payload under "info" or
 * "data", and turns the payload into a list or a single object of the given class. Each of the
 * four methods parses the whole string, checks that "result" equals "success", then turns the
 * payload back into text and binds it with fastjson. A failed check, a missing payload or a
 * fastjson parse error gives null instead of an exception.
 */
package com.evrivik.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FastJsonUtil
{
	public static <T> List<T> jsonListFromInfo(String result, Class<T> clazz)
	{
		List<T> list = null;
		try
		{
			JSONObject obj = JSONObject.parseObject(result);
			// The match is case-sensitive, so "Success" or a missing "result" field skips parsing
			// and the method returns null.
			boolean flag = obj != null && "success".equals(obj.getString("result"));
			if (flag)
			{
				JSONArray info = obj.getJSONArray("info");
				if (info != null)
					list = JSONArray.parseArray(info.toString(), clazz);
			}
		} catch (com.alibaba.fastjson.JSONException e)
		{
			// 解析失败时返回null
		}
		return list;
	}

	public static <T> T jsonObjectFromInfo(String result, Class<T> clazz)
	{
		T data = null;
		try
		{
			JSONObject obj = JSONObject.parseObject(result);
			boolean flag = obj != null && "success".equals(obj.getString("result"));
			if (flag)
			{
				JSONObject info = obj.getJSONObject("info");
				// The payload must be a JSON object here; a null info leaves data null rather than
				// building an empty instance.
				if (info != null)
					data = JSONArray.parseObject(info.toString(), clazz);
			}
		} catch (com.alibaba.fastjson.JSONException e)
		{
			// 解析失败时返回null
		}
		return data;
	}

	public static <T> List<T> jsonListFromData(String result, Class<T> clazz)
	{
		List<T> list = null;
		try
		{
			JSONObject obj = JSONObject.parseObject(result);
			boolean flag = obj != null && "success".equals(obj.getString("result"));
			if (flag)
			{
				JSONArray info = obj.getJSONArray("data");
				if (info != null)
					list = JSONArray.parseArray(info.toString(), clazz);
			}
		} catch (com.alibaba.fastjson.JSONException e)
		{
			// 解析失败时返回null
		}
		return list;
	}

	public static <T> T jsonObjectFromdata(String result, Class<T> clazz)
	{
		T data = null;
		try
		{
			JSONObject obj = JSONObject.parseObject(result);
			boolean flag = obj != null && "success".equals(obj.getString("result"));
			if (flag)
			{
				JSONObject info = obj.getJSONObject("data");
				if (info != null)
					data = JSONArray.parseObject(info.toString(), clazz);
			}
		} catch (com.alibaba.fastjson.JSONException e)
		{
			// 解析失败时返回null
		}
		return data;
	}

}
