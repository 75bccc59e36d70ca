/*
 * Loads images into ImageView widgets through three tiers: an in-memory LRU cache, a
 * soft-reference map that holds bitmaps evicted from it, and files in the app's cache directory.
 * Only when all three miss does it download over HTTP on a three-thread pool. The view is tagged
 * with its URL first, so a late download paints the view only if it still wants that URL.
 * Downloaded bitmaps go into the LRU cache and are written as PNG files named by a name-based UUID
 * of the URL. Before each write the directory is trimmed by deleting the older half of its files
 * once they total more than 10 MB.
 */
package com.evrivik.utils;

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

public class ImageLoad
{
	/**
	 * Downloads share three worker threads, and further requests wait in the pool's queue.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(3);
	// 创建硬引用缓存
	private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			(int) Runtime.getRuntime().maxMemory() / 8)
	{
		@Override
		// 重写sizeof方法
		protected int sizeOf(String key, Bitmap value)
		{
			// Counts entries in bytes to match the maxMemory()/8 capacity; for example, a
			// 1000x1000 ARGB_8888 bitmap has 4000 row bytes and counts as 4,000,000.
			return value.getRowBytes() * value.getHeight(); // 每行字节数 * 高度
		}

		@Override
		protected void entryRemoved(
				final boolean evicted,
				final String key,
				final Bitmap oldValue,
				final Bitmap newValue)
		{
			super.entryRemoved(evicted, key, oldValue, newValue);
			// Only entries pushed out for space move to the soft map; entries removed or replaced
			// through put are dropped.
			if (evicted)
			{
				SoftReference<Bitmap> soft = new SoftReference<>(oldValue);
				softMap.put(key, soft);
			}
		}// 利用LruCache的回调方法，把即将移除的bitmap放到软引用缓存中
	};
	// 创建软引用的缓存
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> softMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * Written by each finished download and returned by downLoadImage.
	 */
	private static Bitmap bitmap = null;

	public static void loadImage(
			final Context context, final String path,
			final ImageView imageView)
	{
		// The tag is set before any lookup so that the download callback can tell whether this
		// view has since been given another URL.
		imageView.setTag(path);

		Bitmap bmp = lruCache.get(path);
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		else
		{
			SoftReference<Bitmap> soft = softMap.get(path);
			if (soft != null)
			{
				Bitmap decoded = soft.get();
				if (decoded != null)
				{
					imageView.setImageBitmap(decoded);
					// A bitmap recovered from its soft reference goes back into the LRU cache, so
					// later hits skip the soft map.
					lruCache.put(path, decoded);
					return;
				}
			}

			File file = getImagePath(context, path);
			if (file != null && file.exists())
			{
				Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
				if (decoded != null)
				{
					imageView.setImageBitmap(decoded);
					// Touching the file marks it as recently used, which keeps it out of the
					// oldest-first deletion in deleteCacheFiles.
					file.setLastModified(System.currentTimeMillis());
					lruCache.put(path, decoded);
					return;
				}
			}

			downLoadImage(context, path, imageView);
		}
	}

	private static File getImagePath(Context context, String path)
	{
		File cacheDir = getCacheDir(context);
		// The file name comes from the whole URL, so two URLs ending in the same name keep their
		// own files.
		return new File(cacheDir, UUID.nameUUIDFromBytes(path.getBytes()).toString());
	}

	private static File getCacheDir(Context context)
	{
		File cacheDir = null;
		// Uses the external cache directory only while external storage is mounted, and the
		// internal cache otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = context.getExternalCacheDir();
		else
			cacheDir = context.getCacheDir();
		return cacheDir;
	}

	// 删除缓存文件
	private static void deleteCacheFiles(Context context)
	{
		File desDir = getCacheDir(context);
		if (desDir == null)
			return;
		File[] files = desDir.listFiles();
		if (files.length == 0)
			return;
		long desSize = 0;
		for (int i = 0; i < files.length; i++)
		{
			desSize += files[i].length();
		}
		// Trims only above 10 MB, and then deletes the older half by count, not by size: with 9
		// files, files.length / 2 is 4, so the 4 least recently modified are removed.
		long cacheSize = 10 * 1024 * 1024;
		if (desSize > cacheSize)
		{
			Arrays.sort(files, new Comparator<File>()
			{
				@Override
				// 比较方法return 0则不交换，return负值则不交换，返回正值则交换
				public int compare(File lhs, File rhs)
				{
					// The long difference is reduced to -1, 0 or 1 because casting it to int could
					// overflow and flip the sign; ascending order puts the oldest file first.
					long diff = lhs.lastModified() - rhs.lastModified();
					return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
				}
			});
			for (int i = 0; i < files.length / 2; i++)
				files[i].delete();
		}
	}

	public static Bitmap downLoadImage(
			final Context context, final String path,
			final ImageView imageView)
	{
		// 创建一个跟主线程有关的Handler
		final Handler handler = new Handler();
		// The Handler above binds to the calling thread's Looper, so this must be called from a
		// thread that has one, normally the UI thread, for the posted update to run there.
		pool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only connecting has a 5-second timeout; no read timeout is set.
					conn.setConnectTimeout(5000);
					conn.getContent();
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						InputStream is = conn.getInputStream();
						// decodeStream gives null for data it cannot decode; the view is then
						// still set with that null, but nothing is cached or written.
						final Bitmap downloaded = BitmapFactory.decodeStream(is);
						is.close();
						bitmap = downloaded;

						// 更新UI
						// 通过这个Handler将对UI的操作封装到Runnable里面再执行
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (imageView != null)
								{
									String tag = (String) imageView.getTag();
									// Skips the view if its tag changed while downloading, as
									// happens when list rows reuse ImageView instances.
									if (tag.equals(path))
									{
										imageView.setImageBitmap(downloaded);
									}
								}
							}
						});
						// The trim runs before the new file is written, so this pass never counts
						// or deletes the file being added.
						if (downloaded != null)
						{
							// 3,写入内存缓存
							lruCache.put(path, downloaded);
							// 4,便利缓存文件
							deleteCacheFiles(context);
							// 5,写入本地缓存
							File file = getImagePath(context, path);
							FileOutputStream os = new FileOutputStream(file);
							downloaded.compress(Bitmap.CompressFormat.PNG, 100, os);
							os.close();
						}
					}
					conn.disconnect();
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});

		return bitmap;
	}

}
