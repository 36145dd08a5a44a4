/*
 * Checks the house detail, opened from the first home row once the city is known. It checks the
 * page URL, rewritten links, dialing, the contact pick, the SMS share, back, the bottom tab and
 * favourite toggling. It also checks a news detail opened from hot news and an outside page opened
 * with type true, each against its own URL rules.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixvenor.grandehb.activity.BuildDetailWebActivity_;
import com.ixvenor.grandehb.activity.InfoDetailWebActivity_;
import com.ixvenor.grandehb.activity.LoginActivity_;
import com.ixvenor.grandehb.activity.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailTest extends AppTestBase {

	/** Starts the app and opens the first house of its list. */
	private BuildDetailWebActivity_ openFirstHouse() throws Exception {
		MainActivity_ main = startApp();
		ListView houses = main.findViewById(R.id.lv);
		// The city id is awaited too, because the detail URL carries it as companyId.
		waitFor(() -> houses.getCount() > 0 && ((MainApp) main.getApplication()).getCurrCity().getId() != null);
		clickRow(houses, 0);
		return startNext(main, BuildDetailWebActivity_.class);
	}

	private static int likeIcon(Activity detail) {
		return shadowOf(detail.findViewById(R.id.iv_fav).getBackground()).getCreatedFromResId();
	}

	@Test
	public void buildDetailLoadsItsPageDialsRewritesLinksFillsThePickedContactAndShares() throws Exception {
		// Installed before the detail opens, so the contact lookup after the pick reaches it.
		Contacts.install();
		BuildDetailWebActivity_ detail = openFirstHouse();
		WebView web = detail.findViewById(R.id.webview);
		// The prefix stops at deviceToken=, so the token's value is not checked.
		assertTrue(lastUrl(web).startsWith(BuildConfig.SHARE_URL + "?vheader=1&companyId=1&id=h1&from=Android&version=1.0&deviceToken="));

		followLink(web, "tel:02700000001");
		// A tel link first asks, showing the bare number, and dials only after it is confirmed.
		assertEquals("02700000001", shadowOf(dialog()).getMessage().toString());
		confirm();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02700000001", dial.getDataString());

		// A link to an outside page is reloaded with vheader, companyId and from appended as a new
		// query.
		followLink(web, "https://portal.example/wechatPage/house.html");
		assertTrue(lastUrl(web).startsWith("https://portal.example/wechatPage/house.html?vheader=1&companyId=1&from=Android"));

		// This link starts a contact pick for a result, and the returned URI names contact 7 of
		// the Contacts provider.
		followLink(web, "javascrript:getLocalTel;");
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The picked name and number go into a JavaScript call, with the apostrophe in the name
		// escaped by a backslash.
		assertEquals("javascript:window.addPhone('O\\'Neil', '138 0000 9999')", lastUrl(web));

		click(detail.findViewById(R.id.iv_share));
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the sale point, a line break and the share link, which carries from=H5
		// and no vheader.
		assertEquals("地铁口精装\n" + BuildConfig.SHARE_URL + "?companyId=1&id=h1&from=H5", sms.getStringExtra("sms_body"));

		shadowOf(web).pushEntryToHistory("a");
		shadowOf(web).pushEntryToHistory("b");
		// With two history entries, the back icon goes back inside the page and leaves the
		// activity open.
		click(detail.findViewById(R.id.iv_back));
		assertFalse(detail.isFinishing());
		click(detail.findViewById(R.id.ll_bottom_mine));
		// The bottom mine tab reopens the main screen with page 8004 and closes the detail.
		assertEquals(8004, shadowOf(detail).getNextStartedActivity().getIntExtra("page", 0));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void favouriteNeedsLoginIsReadOnOpenTogglesAndShowsFailures() throws Exception {
		BuildDetailWebActivity_ loggedOut = openFirstHouse();
		click(loggedOut.findViewById(R.id.iv_fav));
		// With no stored login, the favourite icon sends the user to LoginActivity.
		assertEquals(LoginActivity_.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		storeLogin("u1", "13800000001", false);
		BuildDetailWebActivity_ detail = openFirstHouse();
		waitFor(() -> ((MainApp) detail.getApplication()).getCurrUser() != null);
		// The icon starts unliked, and the toggle then turns it liked.
		assertEquals(R.drawable.btn_like, likeIcon(detail));
		click(detail.findViewById(R.id.iv_fav));
		waitFor(() -> likeIcon(detail) == R.drawable.btn_like_ok);

		((MainApp) detail.getApplication()).setCurrUser(null);
		// The current user is cleared and the same intent reopened, so the liked state must come
		// from what is read when the page opens.
		BuildDetailWebActivity_ again = Robolectric.buildActivity(BuildDetailWebActivity_.class, detail.getIntent()).setup().get();
		waitFor(() -> likeIcon(again) == R.drawable.btn_like_ok);
		click(again.findViewById(R.id.iv_fav));
		waitFor(() -> likeIcon(again) == R.drawable.btn_like);

		// An id that the server does not know makes the toggle show the server's own message.
		BuildDetailWebActivity_ unknown = Robolectric.buildActivity(BuildDetailWebActivity_.class,
				new Intent(detail.getIntent()).putExtra("id", "none")).setup().get();
		click(unknown.findViewById(R.id.iv_fav));
		waitFor(() -> toasted("用户或楼盘不存在"));
		// With the server stopped, the toggle shows the generic server error and the icon stays
		// unliked.
		server.stop();
		click(again.findViewById(R.id.iv_fav));
		waitFor(() -> toasted(string(R.string.error_server_went_wrong)));
		assertEquals(R.drawable.btn_like, likeIcon(again));
	}

	@Test
	public void infoDetailLoadsItsPagesRewritesLinksAndSharesTheInvite() throws Exception {
		MainActivity_ main = startApp();
		ViewGroup hotNews = main.findViewById(R.id.hot_news);
		waitFor(() -> hotNews.getChildCount() > 0);
		click(hotNews.getChildAt(0));
		InfoDetailWebActivity_ news = startNext(main, InfoDetailWebActivity_.class);
		WebView web = news.findViewById(R.id.webview);
		// The news page URL carries companyId and newsId and ends with the comeFrom and bUrl
		// parameters.
		assertTrue(lastUrl(web).startsWith("https://app-host.example/wechatPage/noticeDetail.html?vheader=1&companyId=1&newsId=n1&"));
		assertTrue(lastUrl(web).endsWith("&comeFrom=AppHomePage&bUrl="));
		followLink(web, "https://app-host.example/wechatPage/list.html?page=2");
		// A link that already has a query gets the parameters joined with & instead of ?.
		assertTrue(lastUrl(web).startsWith("https://app-host.example/wechatPage/list.html?page=2&vheader=1"));

		// The user id is stored only after the page has opened, and the invite still picks it up.
		new com.ixvenor.grandehb.sp.UserSP_(news).currUserId().put("u1");
		followLink(web, "https://app-host.example/wechatPage/invite.html?javascrript:inviteRegist;");
		// The invite link becomes an SMS whose body ends with the register page link for user u1,
		// and the bottom recommend tab asks for page 8003.
		assertEquals("示例地产邀您来搬砖。注册置业佳，轻松赚佣金[https://app-host.example/wechatPage/shareRegister.html?id=u1&from=Android]",
				shadowOf(news).getNextStartedActivity().getStringExtra("sms_body"));
		click(news.findViewById(R.id.ll_bottom_rec));
		assertEquals(8003, shadowOf(news).getNextStartedActivity().getIntExtra("page", 0));

		InfoDetailWebActivity_ outside = Robolectric.buildActivity(InfoDetailWebActivity_.class,
				new Intent().putExtra("bUrl", "https://www.example.org/fair").putExtra("type", true)).setup().get();
		WebView outsideWeb = outside.findViewById(R.id.webview);
		// An outside page, marked by type true, still gets vheader and companyId on its first
		// load, joined with & when its start URL has a query.
		assertTrue(lastUrl(outsideWeb).startsWith("https://www.example.org/fair?vheader=1&companyId="));
		followLink(outsideWeb, "https://www.example.org/fair/day2");
		// Links followed inside it get only comeFrom, added with ? or & depending on whether a
		// query is already there.
		assertEquals("https://www.example.org/fair/day2?comeFrom=AppHomePage", lastUrl(outsideWeb));
		followLink(outsideWeb, "https://www.example.org/fair/day2?hall=3");
		assertEquals("https://www.example.org/fair/day2?hall=3&comeFrom=AppHomePage", lastUrl(outsideWeb));
		WebView queryWeb = Robolectric.buildActivity(InfoDetailWebActivity_.class, new Intent()
				.putExtra("bUrl", "https://www.example.org/fair?day=1").putExtra("type", true)).setup().get().findViewById(R.id.webview);
		assertTrue(lastUrl(queryWeb).startsWith("https://www.example.org/fair?day=1&vheader=1&companyId="));
		shadowOf(outsideWeb).pushEntryToHistory("a");
		shadowOf(outsideWeb).pushEntryToHistory("b");
		outside.onBackPressed();
		// Here back finishes the activity even with history, unlike the back icon of the house
		// detail.
		assertTrue(outside.isFinishing());
	}
}
