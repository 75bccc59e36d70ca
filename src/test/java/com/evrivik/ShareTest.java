/*
 * Checks that a share link tapped in MainActivity's first two tabs opens the share panel on that
 * activity and leaves the tab unchanged. The title, text, image and target are filled from the
 * link's fields. Outcomes posted to the social service are checked through their toasts, and links
 * with fewer fields through empty values.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.RadioGroup;

import com.evrivik.activity.MainActivity;
import com.evrivik.controller.ShareController;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share links in the home and goods tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String LINK = "https://www.shop.example/m/goods.jpg,Red%20Cup,"
			+ "https://www.shop.example/img/cup.png,https://www.shop.example/m/goods-7.html";
	/**
	 * Fetched with the same descriptor that ScreensTest uses, so the panel and share state are
	 * read from what MainActivity configured.
	 */
	private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Selects the tab by clicking its radio button, taps the link in that tab's WebView, then
	 * asserts that the panel opened on this activity and the tab did not change.
	 */
	private MainActivity shareFrom(int tab, String link) {
		MainActivity main = startMain();
		((RadioGroup) main.findViewById(R.id.tabBar)).getChildAt(tab).performClick();
		idle();
		tapLink(webView(main), link);
		assertSame(main, service.getPanelActivity());
		assertEquals(tab, checkedTab(main));
		return main;
	}

	@Test
	public void shareLinkOpensPanelAndCopiesLinkInHomeAndGoodsTabs() {
		for (int tab = 0; tab < 2; tab++) {
			MainActivity main = shareFrom(tab, LINK);
			assertEquals("Red Cup", service.getShareMedia().getTitle());
			assertEquals("Red Cuphttps://www.shop.example/img/cup.png", service.getShareContent());
			assertEquals("https://www.shop.example/m/goods-7.html", service.getShareMedia().getTargetUrl());
			assertEquals("https://www.shop.example/img/cup.png", service.getShareMedia().toUrl());
			assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA), service.getConfig().getPlatforms());
			// Copy link should place the target URL on the clipboard as a URI item and show the
			// success toast.
			service.clickCustomPlatform(ShareController.COPY_LINK);
			ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("https://www.shop.example/m/goods-7.html", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
			assertEquals("复制链接成功", toast());
			// Setting a new title and image replaces the shared image URL.
			main.setShareController("Blue Mug", "https://www.shop.example/img/mug.png");
			assertEquals("https://www.shop.example/img/mug.png", service.getShareMedia().toUrl());
		}
	}

	@Test
	public void shareOutcomesToast() {
		for (int tab = 0; tab < 2; tab++) {
			shareFrom(tab, LINK);
			// idle lets each posted toast appear before it is read; a failure toast may carry more
			// text after its fixed start.
			service.postShare(SHARE_MEDIA.WEIXIN, StatusCode.ST_CODE_SUCCESSED);
			idle();
			assertEquals("分享成功", toast());
			service.postShare(SHARE_MEDIA.QQ, StatusCode.ST_CODE_ERROR);
			idle();
			assertTrue(toast().startsWith("分享失败"));
			service.postShare(SHARE_MEDIA.SINA, StatusCode.ST_CODE_ERROR_CANCEL);
			idle();
			assertEquals("分享取消", toast());
		}
	}

	@Test
	public void shareLinkWithFewerFieldsKeepsTheFieldsItHas() {
		for (int tab = 0; tab < 2; tab++) {
			// With two fields the title is also the text, and the target and image become empty
			// strings; with one field the title is empty as well.
			shareFrom(tab, "https://www.shop.example/m/a.jpg,Only%20Title");
			assertEquals("Only Title", service.getShareMedia().getTitle());
			assertEquals("Only Title", service.getShareContent());
			assertEquals("", service.getShareMedia().getTargetUrl());
			assertEquals("", service.getShareMedia().toUrl());
			shareFrom(tab, "https://www.shop.example/m/a.jpg");
			assertEquals("", service.getShareMedia().getTitle());
			assertEquals("", service.getShareMedia().toUrl());
		}
	}
}
