/*
 * Tests the web-view tabs: link rewriting and SSL error handling on the info tab, and the mine
 * tab's bridge links. The bridge links store the user id from app pages only, send an invite SMS
 * once per share, and return a chosen file to the page's upload. Each test starts the app as a
 * guest, switches to a web tab and follows links on its WebView, then checks the loaded URL,
 * stored preferences, started intents or callbacks.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.fragment.HousesFragment_;
import com.ixvenor.grandehb.sp.UserSP_;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class WebTabsTest extends AppTestBase {

	@Test
	public void infoTabRewritesLinksAndCancelsOnSslErrors() {
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_info));
		WebView web = tabView(activity, R.id.webview);
		// A normal link is loaded with vheader=1 and companyId appended.
		followLink(web, "https://h5.example/wechatPage/news.html");
		assertTrue(lastUrl(web).startsWith("https://h5.example/wechatPage/news.html?vheader=1&companyId="));
		// The share bridge link loads nothing on the info tab; the news page stays the last URL.
		followLink(web, "javascrript:getShare&u1");
		assertTrue(lastUrl(web).startsWith("https://h5.example/wechatPage/news.html"));
		AtomicBoolean cancelled = new AtomicBoolean();
		// The handler only records cancel; the web view client cancels on any SSL error, here with
		// a null error.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled.set(true);
			}
		}, null);
		assertTrue(cancelled.get());
	}

	@Test
	public void mineTabStoresTheUserOfAppPagesOnlyAndLoginResetsIt() {
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_mine));
		WebView web = tabView(activity, R.id.webview);
		UserSP_ userSP = new UserSP_(activity);
		// An empty id after "&" stores nothing; "u7" is stored, and the invite view stays hidden.
		followLink(web, "javascrript:getShare&");
		assertEquals("", userSP.currUserId().get());
		followLink(web, "javascrript:getShare&u7");
		assertEquals("u7", userSP.currUserId().get());
		assertEquals(View.GONE, tabView(activity, R.id.invite_registration).getVisibility());

		// Once the page is off the app host, a share link no longer replaces the stored id.
		web.loadUrl("https://elsewhere.example/wechatPage/myAccount.html");
		followLink(web, "javascrript:getShare&u8");
		assertEquals("u7", userSP.currUserId().get());

		// Opening the login page clears the stored id, and the load gets vheader=1.
		followLink(web, "https://app.example/wechatPage/login.html");
		assertEquals("", userSP.currUserId().get());
		assertTrue(lastUrl(web).startsWith("https://app.example/wechatPage/login.html?vheader=1"));

		click(tabView(activity, R.id.iv_back));
		assertSame(HousesFragment_.class, tab(activity).getClass());
	}

	@Test
	public void mineTabInvitesOnceUntilTheShareIsOver() {
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_mine));
		WebView web = tabView(activity, R.id.webview);
		followLink(web, "javascrript:getShare&u1");
		followLink(web, "javascrript:inviteRegist;");
		// The SMS text embeds the registration link built from the stored id, here u1.
		assertEquals("示例地产邀您来搬砖。注册置业佳，轻松赚佣金[https://app.example/wechatPage/shareRegister.html?id=u1&from=Android]",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		// A second invite in the same share starts nothing until the activity is paused and
		// resumed.
		followLink(web, "javascrript:inviteRegist;");
		assertNull(shadowOf(activity).getNextStartedActivity());

		app.pause().resume();
		// After resuming, the QR view is hidden and inviting works again.
		assertEquals(View.GONE, tabView(activity, R.id.rl_qr).getVisibility());
		followLink(web, "javascrript:inviteRegist;");
		assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void mineTabAnswersThePagesUploadWithTheChosenImageOrNothing() {
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_mine));
		WebView web = tabView(activity, R.id.webview);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		AtomicReference<Uri[]> uploaded = new AtomicReference<>();
		// The client takes over the file chooser and starts an ACTION_CHOOSER for result; an OK
		// result with data gives the page a one-element array.
		assertTrue(chrome.onShowFileChooser(web, uploaded::set, null));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri image = Uri.parse("content://media/external/images/media/3");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] {image}, uploaded.get());

		chrome.onShowFileChooser(web, uploaded::set, null);
		// A cancelled result with no data calls back with null. The earlier value was the image
		// array, so the null shows the callback ran.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(uploaded.get());
	}
}
