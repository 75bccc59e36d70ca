/*
 * Shows a remote image in an ImageView through three cache levels: a memory LruCache, a map of
 * soft references that receives bitmaps the LruCache evicts, and files in the app cache directory
 * named from the URL. loadImage tries each level in turn and puts any hit back into the LruCache.
 * On a miss it calls downLoadImage, which fetches on a three-thread pool, posts the bitmap to the
 * view, then stores it in memory and on disk. The view's tag holds the last URL it was asked to
 * show, so a late download for a reused view is dropped.
 */
package com.miterel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoad {
	// 下载线程池
	public static ExecutorService pool = Executors.newFixedThreadPool(3);

	// 内存缓存
	private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			((int) Runtime.getRuntime().maxMemory()) / 8) {
		// Each entry is weighed by its pixel bytes, so the capacity (one eighth of the max heap,
		// in bytes) is a memory budget rather than an entry count; a 100x100 ARGB_8888 bitmap
		// costs 400 row bytes times 100 = 40000.
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		// Only size-driven evictions reach softMap; a put that replaces an existing key also calls
		// this with evicted false, and that old bitmap is dropped.
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (evicted) {// 将LruCache中移除的 放到 softMap引用中
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(oldValue);
				softMap.put(key, soft);
			}
		};

	};

	// 软引用
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> softMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private static Bitmap bitmap = null;

	/**
	 * Cache hits set the bitmap directly, and downLoadImage's Handler binds to the calling
	 * thread's looper, so this must run on the view's UI thread.
	 */
	public static void loadImage(Context context, String path,
			ImageView imageView) {
		// The tag is set before any lookup so the download callback can tell whether the view
		// still wants this path.
		imageView.setTag(path);
		// 1.内存 有直接显示
		Bitmap bmp = lruCache.get(path);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			// 2 软引用中 图片
			SoftReference<Bitmap> soft = softMap.get(path);
			Bitmap cacheImage = null;
			if (soft != null) {
				cacheImage = soft.get();
				if (cacheImage != null) {
					imageView.setImageBitmap(cacheImage);
					// 软引用 中图片 移动到 内存缓存中
					lruCache.put(path, cacheImage);
					return;
				}
			}
			// 3.检查本地缓存
			File f = getImagePath(context, path);
			if (f != null && f.exists()) {// 存在
				// 加载 本地缓存
				cacheImage = BitmapFactory.decodeFile(f.getPath());
				if (cacheImage != null) {
					imageView.setImageBitmap(cacheImage);
					// 更新时间
					f.setLastModified(System.currentTimeMillis());
					// 放到 内存缓存
					lruCache.put(path, cacheImage);
					return;
				}
			}
			// 4.网络下载
			downLoadImage(context, path, imageView);

		}
	}

	private static File getImagePath(Context context, String url) {
		File dir = getCacheDir(context);
		// The whole URL names the file, so URLs ending in the same name keep their own cache
		// files.
		return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
	}

	private static File getCacheDir(Context context) {
		File dir = null;
		// 优先获取外部存储的缓存目录
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// External storage is preferred when mounted; otherwise files go to internal app
			// storage, and loadImage looks them up the same way.
			dir = context.getExternalCacheDir();
		} else {
			dir = context.getCacheDir();
		}
		return dir;
	}

	// 缓存超过 10MB 时删除较旧的一半文件
	private static void deleteCacheFiles(Context context) {
		long tempFileSize = 0;
		File dir = getCacheDir(context);
		if (dir != null) {
			File[] listFiles = dir.listFiles();
			if (listFiles.length != 0) {
				for (int i = 0; i < listFiles.length; i++) {
					tempFileSize += listFiles[i].length();
				}
				// Example: 30 files totalling 12 MB exceed 10485760 bytes, so after sorting oldest
				// first the files at indices 0 to 14 are deleted; with 7 files, 7 / 2 = 3 are
				// deleted.
				if (tempFileSize > 10 * 1024 * 1024) {
					Arrays.sort(listFiles, new Comparator<File>() {
						public int compare(File lhs, File rhs) {
							// The sign of the long difference is returned instead of casting it to
							// int, which could overflow for timestamps far apart.
							long diff = lhs.lastModified() - rhs.lastModified();
							return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
						}
					});
					for (int i = 0; i < listFiles.length / 2; i++) {
						listFiles[i].delete();
					}
				}
			}
		}
	}

	/**
	 * The download runs on the pool and this method returns at once; the view is updated later
	 * through the handler.
	 */
	public static Bitmap downLoadImage(final Context context,
			final String path, final ImageView imageView) {
		final Handler handler = new Handler();
		pool.execute(new Runnable() {
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.getContent();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						// 本次下载结果，避免被其他下载线程覆盖
						final Bitmap loaded = bitmap;
						handler.post(new Runnable() {
							public void run() {
								// The bitmap is applied only if the view's tag still equals this
								// path, so a view that a later loadImage call has re-tagged keeps
								// its newer image.
								if (imageView != null) {
									String pathTag = (String) imageView.getTag();
									if (pathTag.equals(path)) {
										imageView.setImageBitmap(loaded);
									}
								}
							}
						});

						// 内存缓存及本地缓存
						if (loaded != null) {
							// 内存 LruCache缓存
							lruCache.put(path, loaded);
							// 检查本地 缓存文件大小
							deleteCacheFiles(context);
							// The file is written after the cache trim, so the new image cannot be
							// among the files just deleted.
							File file = getImagePath(context, path);
							FileOutputStream fileOutputStream = new FileOutputStream(
									file);
							// PNG is lossless and ignores the quality argument, so the cached file
							// keeps the decoded pixels exactly.
							loaded.compress(Bitmap.CompressFormat.PNG, 100,
									fileOutputStream);
							fileOutputStream.close();
						}
					}
					connection.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return bitmap;
	}

}
