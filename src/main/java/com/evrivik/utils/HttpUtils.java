/*
 * Sends form-encoded POSTs on one shared OkHttp client and delivers each outcome to a CallBack on
 * the main thread, because OkHttp runs its own callbacks on a worker thread. A network failure and
 * a non-2xx status both end in onRequestFail with the request built here. A success passes the
 * whole body as a string.
 */
package com.evrivik.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Form POSTs through OkHttp. The answer reaches the CallBack on the main thread.
 */
public class HttpUtils {
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper, so CallBack methods may touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface CallBack {
		void onRequestComplete(String result);
		void onRequestFail(Request request);
	}

	public static void okHttpPostRequest(String url, Map<String, String> params, Context context,
			final CallBack callBack) {
		FormEncodingBuilder body = new FormEncodingBuilder();
		// Fields are written in the map's iteration order. A MapBuilder map keeps put order,
		// giving bodies like login_type=qq&openid=o1&….
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.add(param.getKey(), param.getValue());
		}
		final Request request = new Request.Builder().url(url).post(body.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request failed, IOException e) {
				// Reports the request built above, not the one OkHttp passes in.
				fail(request, callBack);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					// Closes the unread body so the connection is released.
					response.body().close();
					fail(request, callBack);
					return;
				}
				// Reads the body on the worker thread; only the finished string crosses to the
				// main thread.
				final String result = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onRequestComplete(result);
					}
				});
			}
		});
	}

	private static void fail(final Request request, final CallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onRequestFail(request);
			}
		});
	}
}
