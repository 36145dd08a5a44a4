/*
 * Covers the app shell around the tabs: what start-up installs, the bottom bar, choosing a tab by
 * click or by the "page" intent extra, and the back key stepping through a web tab's history. It
 * also checks the recommend web tab's link rewriting and contact pick, the login screen and what a
 * login stores, the push-tag rules on the application, and the crash handler. Tests drive the real
 * activities and read results from shadows, stored preferences and the application object.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.grandehb.activity.BuildDetailWebActivity_;
import com.ixvenor.grandehb.activity.LoginActivity_;
import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.constant.Constant;
import com.ixvenor.grandehb.fragment.HousesFragment_;
import com.ixvenor.grandehb.fragment.InfoWebFragment_;
import com.ixvenor.grandehb.fragment.MineWebFragment_;
import com.ixvenor.grandehb.fragment.RecomRecommendFragment_;
import com.ixvenor.grandehb.fragment.RecomWebFragment_;
import com.ixvenor.grandehb.sp.UserSP_;
import com.ixvenor.grandehb.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShellTest extends AppTestBase {

	/**
	 * A bottom item counts as highlighted when the icon inside it is selected.
	 */
	private static boolean highlighted(Activity activity, int item) {
		return activity.findViewById(item).findViewById(R.id.icon).isSelected();
	}

	@Test
	public void startOpensTheHomeTabWithTheBottomBar() throws Exception {
		MainActivity_ activity = startApp();
		// Start-up has replaced the default uncaught-exception handler, started the image loader
		// and given the guest push tag.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(XGPushManager.getTags().contains(MainApp.XG_TAG_GUEST));
		assertSame(HousesFragment_.class, tab(activity).getClass());
		int[] items = {R.id.ll_bottom_home, R.id.ll_bottom_info, R.id.ll_bottom_rec, R.id.ll_bottom_mine};
		String[] titles = {"楼盘", "资讯", "推荐", "我的"};
		for (int i = 0; i < items.length; i++) {
			assertEquals(titles[i], ((TextView) activity.findViewById(items[i]).findViewById(R.id.title)).getText().toString());
			// Only the first item, home, is highlighted at start.
			assertEquals(i == 0, highlighted(activity, items[i]));
		}
		// The home list fills exactly one page of Constant.LISTVIEW_PAGE_SIZE rows.
		waitFor(() -> ((ListView) activity.findViewById(R.id.lv)).getCount() == Constant.LISTVIEW_PAGE_SIZE);
	}

	@Test
	public void bottomItemsAndThePageExtraChooseTheTabAndBackStepsThroughItsPages() throws Exception {
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_info));
		assertSame(InfoWebFragment_.class, tab(activity).getClass());
		assertTrue(highlighted(activity, R.id.ll_bottom_info));
		WebView info = tabView(activity, R.id.webview);
		// The info tab loads its list page with vheader=1 and companyId appended.
		assertTrue(lastUrl(info).startsWith("https://h5.example/wechatPage/newsList.html?vheader=1&companyId="));

		// Delivers a new intent to the running activity; as the assertions show, page 8004 selects
		// the mine web tab and 8003 the recommend web tab.
		app.newIntent(new Intent(activity, MainActivity_.class).putExtra("page", 8004));
		assertSame(MineWebFragment_.class, tab(activity).getClass());
		assertTrue(lastUrl(tabView(activity, R.id.webview)).startsWith("https://app.example/wechatPage/myAccount.html?vheader=1"));
		app.newIntent(new Intent(activity, MainActivity_.class).putExtra("page", 8003));
		assertSame(RecomWebFragment_.class, tab(activity).getClass());

		WebView rec = tabView(activity, R.id.webview);
		// Two history entries make the first back press go back inside the web view (one goBack)
		// instead of finishing. The second press finishes the activity.
		shadowOf(rec).pushEntryToHistory("https://recommend.example/wechatPage/recommendPage.html");
		shadowOf(rec).pushEntryToHistory("https://recommend.example/wechatPage/accountInfo.html");
		activity.onBackPressed();
		assertEquals(1, shadowOf(rec).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendWebTabSwitchesBottomItemAndTitleAndGetsTheContactPick() throws Exception {
		Contacts.install();
		MainActivity_ activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_rec));
		WebView rec = tabView(activity, R.id.webview);
		TextView title = tabView(activity, R.id.title);
		// On the recommend tab, an account page link moves the highlight to the mine item and sets
		// the title. The load gets vheader and companyId appended.
		followLink(rec, "https://recommend.example/wechatPage/accountInfo.html");
		assertTrue(highlighted(activity, R.id.ll_bottom_mine));
		assertEquals("账户信息", title.getText().toString());
		assertTrue(lastUrl(rec).startsWith("https://recommend.example/wechatPage/accountInfo.html?vheader=1&companyId="));
		// A URL that already has a query keeps it, and vheader=1 and from=Android are joined with
		// "&".
		followLink(rec, "https://recommend.example/wechatPage/recommendPage.html?companyId=9");
		assertTrue(highlighted(activity, R.id.ll_bottom_rec));
		assertEquals("推荐", title.getText().toString());
		assertTrue(lastUrl(rec).startsWith("https://recommend.example/wechatPage/recommendPage.html?companyId=9&vheader=1&from=Android"));

		// This link starts an ACTION_PICK for result instead of loading.
		followLink(rec, "javascrript:getLocalTel;");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The picked contact goes to the page as a script call. The apostrophe is
		// backslash-escaped so it does not end the quoted string, and the number is spaced unlike
		// the form's plain digits.
		assertEquals("javascript:window.addPhone('O\\'Neil', '138 0000 9999')", lastUrl(rec));

		// The back icon of a web tab returns to the houses tab.
		click(tabView(activity, R.id.iv_back));
		assertSame(HousesFragment_.class, tab(activity).getClass());
	}

	@Test
	public void loginChecksFieldsAndPasswordThenStoresTheUserAndTheTabsFollow() throws Exception {
		MainActivity_ main = startApp();
		ListView houses = main.findViewById(R.id.lv);
		waitFor(() -> houses.getCount() > 0);
		// A guest reaches login through a house row, its detail page and the favourite icon.
		clickRow(houses, 0);
		BuildDetailWebActivity_ detail = startNext(main, BuildDetailWebActivity_.class);
		click(detail.findViewById(R.id.iv_fav));
		LoginActivity_ login = startNext(detail, LoginActivity_.class);

		TextView account = login.findViewById(R.id.edt_account);
		TextView password = login.findViewById(R.id.edt_password);
		// Empty fields are refused at once with a toast. A wrong password is refused only after
		// the request, and the login screen stays open.
		click(login.findViewById(R.id.btn_login));
		assertEquals("请输入账号和密码", toast());
		account.setText("13800000001");
		password.setText("wrong");
		click(login.findViewById(R.id.btn_login));
		waitFor(() -> toasted("账号或密码错误"));
		assertFalse(login.isFinishing());

		// The right password finishes the screen and stores the phone, the user id, the
		// application's current user and the broker tag.
		password.setText("123456");
		click(login.findViewById(R.id.btn_login));
		waitFor(login::isFinishing);
		UserSP_ userSP = new UserSP_(login);
		assertEquals("13800000001", userSP.currPhone().get());
		assertEquals("u1", userSP.currUserId().get());
		assertEquals("u1", ((MainApp) login.getApplication()).getCurrUser().getId());
		assertTrue(XGPushManager.getTags().contains(MainApp.XG_TAG_BROKER));

		// the detail's bottom bar opens the recommend tab, made for the new login once
		click(detail.findViewById(R.id.ll_bottom_rec));
		// The intent the detail started is handed to the paused main activity as a new intent. The
		// recommend item then shows the native form, since a user is now logged in.
		app.pause().newIntent(shadowOf(detail).getNextStartedActivity()).resume();
		assertSame(RecomRecommendFragment_.class, tab(main).getClass());
		waitFor(() -> ((TextView) tabView(main, R.id.edt_intent_city)).length() > 0);
		// After the form has its city, the sleep and the looper idle run whatever the tab posted
		// in the meantime before the test ends.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void employeeLoginStoresTheEmployeeFlag() throws Exception {
		// Login is started on its own, without the main activity.
		LoginActivity_ login = org.robolectric.Robolectric.buildActivity(LoginActivity_.class).setup().get();
		((TextView) login.findViewById(R.id.edt_account)).setText("E1001");
		((TextView) login.findViewById(R.id.edt_password)).setText("654321");
		click(login.findViewById(R.id.btn_login));
		waitFor(login::isFinishing);
		UserSP_ userSP = new UserSP_(login);
		// An employee login sets the employee flag and stores an empty phone with the user id.
		assertTrue(userSP.isEmp().get());
		assertEquals("", userSP.currPhone().get());
		assertEquals("u2", userSP.currUserId().get());
	}

	@Test
	public void setTagKeepsOneRoleTagAndRemembersTheLastOtherTag() {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		// Each call adds its tag, so all three are present before deleteTagAll.
		app.setTag(MainApp.XG_TAG_BROKER);
		app.setTag(MainApp.XG_TAG_GUEST);
		app.setTag(MainApp.XG_TAG_APPRVEDBROKER);
		assertTrue(XGPushManager.getTags().containsAll(Arrays.asList("broker", "guest", "apprvedBroker")));
		app.deleteTagAll();
		// only the remembered tag and the role tags are deleted
		assertEquals(Arrays.asList("guest"), Arrays.asList(XGPushManager.getTags().toArray()));
	}

	@Test
	public void crashHandlerWritesTheCrashLogAndHandsTheExceptionOn() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<>();
		// The recorder is made the default before init, and the assertion below shows the crash is
		// handed on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
		try {
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			IllegalStateException crash = new IllegalStateException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn.get());
			// Reads the last file listFiles returns from the crash directory, which must hold at
			// least one file.
			File[] logs = new File(Constant.SD_DATA).listFiles();
			String log = new String(Files.readAllBytes(logs[logs.length - 1].toPath()), "UTF-8");
			assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		} finally {
			// the crash handler hands on to the JVM's default again, as after the start
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		}
	}
}
