/*
 * Runs the same expectations against the classes of both packages. Image tests serve a real PNG
 * from a MockWebServer and predict each cache file from its URL. They count server requests to
 * tell network loads apart from memory and file loads. JSON tests feed result envelopes and expect
 * payloads only for success, and the WebView test calls the client callbacks directly.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ImageLoad, FastJsonUtil and PBWebView, in both packages. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One server per test instance, shut down after each test; each test that uses it calls start
	 * first.
	 */
	private final MockWebServer server = new MockWebServer();

	/**
	 * Lets the two packages' static loadImage methods be called through one array.
	 */
	interface Loader {
		void load(Context context, String url, ImageView view);
	}

	private static final Loader[] LOADERS = {com.evrivik.utils.ImageLoad::loadImage, com.miterel.utils.ImageLoad::loadImage};

	/**
	 * Target type for the JSON tests; its public name field is filled from the parsed object.
	 */
	public static class Item {
		public String name;
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private File cacheDir() {
		// Chooses the external cache when storage is mounted and the internal one otherwise, the
		// folder the loaders are expected to write to.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? app.getExternalCacheDir() : app.getCacheDir();
	}

	/** The cache file of a URL: its name comes from the whole URL. */
	private File cacheFile(String url) {
		// nameUUIDFromBytes gives a name-based UUID from the MD5 of the URL bytes, so one URL
		// always maps to one file name and the same name in another folder maps to another file.
		return new File(cacheDir(), UUID.nameUUIDFromBytes(url.getBytes()).toString());
	}

	private MockResponse image() throws Exception {
		// The body is a real PNG from the app's resources, served with a generic content type.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/guid1.png"));
		return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(png));
	}

	@Test
	public void imageLoadsFromTheNetworkThenMemoryThenFileAndSkipsAFailedAnswer() throws Exception {
		server.start();
		for (int i = 0; i < LOADERS.length; i++) {
			// Request count before this loader's pass; the whole pass must add exactly two
			// requests.
			int requests = server.getRequestCount();
			server.enqueue(image());
			String url = server.url("/net" + i + ".png").toString();
			ImageView first = new ImageView(app);
			LOADERS[i].load(app, url, first);
			File cached = cacheFile(url);
			// Waits until the network load has both set the drawable and written the cache file.
			idleUntil(() -> first.getDrawable() != null && cached.length() > 0);
			assertNotNull(first.getDrawable());
			// With the file deleted, the second load can only use memory, and its drawable must be
			// set at once, with no waiting.
			assertTrue(cached.delete());
			ImageView again = new ImageView(app);
			LOADERS[i].load(app, url, again);
			assertNotNull(again.getDrawable());
			String fileUrl = server.url("/file" + i + ".png").toString();
			// A file placed under the cache name of a URL that was never requested is served from
			// disk. The count check that follows proves that neither of these two loads reached
			// the server.
			Files.copy(Paths.get("src/main/res/mipmap-mdpi/guid2.png"), cacheFile(fileUrl).toPath());
			ImageView fromFile = new ImageView(app);
			LOADERS[i].load(app, fileUrl, fromFile);
			assertNotNull(fromFile.getDrawable());
			assertEquals(requests + 1, server.getRequestCount());
			// A 404 must leave the view empty and write no cache file; the short sleep and the
			// idle give any late callback the chance to run first.
			server.enqueue(new MockResponse().setResponseCode(404));
			ImageView missing = new ImageView(app);
			String missingUrl = server.url("/missing" + i + ".png").toString();
			LOADERS[i].load(app, missingUrl, missing);
			idleUntil(() -> server.getRequestCount() == requests + 2);
			Thread.sleep(100);
			idle();
			assertNull(missing.getDrawable());
			assertFalse(cacheFile(missingUrl).exists());
		}
	}

	@Test
	public void cacheOverTenMegabytesLosesItsOlderHalf() throws Exception {
		server.start();
		for (int i = 0; i < LOADERS.length; i++) {
			// Four 3 MB files make 12 MB, over ten megabytes, and their times of 1,000,000 to
			// 4,000,000 ms make old0 the oldest. Adding the fresh image should delete old0 and
			// old1 and keep old2 and old3.
			File[] old = new File[4];
			for (int f = 0; f < old.length; f++) {
				old[f] = new File(cacheDir(), "old" + i + f);
				try (RandomAccessFile file = new RandomAccessFile(old[f], "rw")) {
					file.setLength(3 * 1024 * 1024);
				}
				old[f].setLastModified(1_000_000L * (f + 1));
			}
			server.enqueue(image());
			String freshUrl = server.url("/fresh" + i + ".png").toString();
			File fresh = cacheFile(freshUrl);
			LOADERS[i].load(app, freshUrl, new ImageView(app));
			idleUntil(fresh::exists);
			assertTrue(fresh.exists());
			assertFalse(old[0].exists() || old[1].exists());
			assertTrue(old[2].exists() && old[3].exists());
			// Empties the cache so the next loader starts clean.
			for (File f : cacheDir().listFiles()) f.delete();
		}
	}

	@Test
	public void imagesNamedAlikeInOtherFoldersKeepTheirOwnCacheFiles() throws Exception {
		server.start();
		for (int i = 0; i < LOADERS.length; i++) {
			for (File f : cacheDir().listFiles()) f.delete();
			// The same file name under /a/ and /b/ must give two cache files, because the name
			// comes from the whole URL.
			for (String folder : new String[] {"/a/", "/b/"}) {
				server.enqueue(image());
				LOADERS[i].load(app, server.url(folder + "same" + i + ".png").toString(), new ImageView(app));
			}
			idleUntil(() -> cacheDir().listFiles().length == 2);
			assertEquals(2, cacheDir().listFiles().length);
		}
	}

	@Test
	public void fastJsonGivesThePayloadOnlyForSuccess() {
		// Success envelopes; the replace calls reuse them with a data key for the data readers.
		String info = "{\"result\":\"success\",\"info\":{\"name\":\"a\"}}";
		String infoList = "{\"result\":\"success\",\"info\":[{\"name\":\"a\"}]}";
		assertEquals("a", com.evrivik.utils.FastJsonUtil.jsonObjectFromInfo(info, Item.class).name);
		assertEquals("a", com.evrivik.utils.FastJsonUtil.jsonListFromInfo(infoList, Item.class).get(0).name);
		assertEquals("a", com.evrivik.utils.FastJsonUtil.jsonObjectFromdata(info.replace("info", "data"), Item.class).name);
		assertEquals("a", com.evrivik.utils.FastJsonUtil.jsonListFromData(infoList.replace("info", "data"), Item.class).get(0).name);
		assertEquals("a", com.miterel.utils.FastJsonUtil.jsonObject(info, Item.class).name);
		assertEquals("a", com.miterel.utils.FastJsonUtil.jsonList(infoList, Item.class).get(0).name);
		// A failed result, a missing payload, a missing result, empty input and non-JSON input
		// must each give null rather than throw.
		for (String bad : new String[] {info.replace("success", "fail"), "{\"result\":\"success\"}", "{\"info\":{\"name\":\"a\"}}", "", "not json"}) {
			assertNull(com.evrivik.utils.FastJsonUtil.jsonObjectFromInfo(bad, Item.class));
			assertNull(com.evrivik.utils.FastJsonUtil.jsonListFromData(bad, Item.class));
			assertNull(com.miterel.utils.FastJsonUtil.jsonObject(bad, Item.class));
			assertNull(com.miterel.utils.FastJsonUtil.jsonList(bad, Item.class));
		}
	}

	@Test
	public void webViewWithoutListenerLoadsLinksShowsTheErrorPageAndCancelsSslErrors() {
		for (WebView web : List.of(new com.evrivik.view.PBWebView(app), new com.miterel.view.PBWebView(app))) {
			assertTrue(web.getSettings().getJavaScriptEnabled());
			assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
			WebViewClient client = shadowOf(web).getWebViewClient();
			// With no listener, the client is expected to load the link into this WebView itself
			// and report it as handled.
			assertTrue(client.shouldOverrideUrlLoading(web, "https://www.shop.example/m/list.html"));
			assertEquals("https://www.shop.example/m/list.html", loadedUrl(web));
			// A connection error should replace the page with local error HTML, loaded with a base
			// URL.
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", "https://www.shop.example/m/list.html");
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("访问失败"));
			final boolean[] cancelled = {false};
			// Only cancel is overridden, to record the call; the SslError passed is null, so the
			// client must cancel without reading it.
			client.onReceivedSslError(web, new SslErrorHandler() {
				public void cancel() {
					cancelled[0] = true;
				}
			}, (SslError) null);
			assertTrue(cancelled[0]);
		}
	}
}
