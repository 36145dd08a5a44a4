/*
 * Checks the native mine tab that a logged-in broker or employee sees, and logging out from it.
 * openMine stores a login, starts the app, switches to the mine item and waits for the name text,
 * so it must run before any assertion that reads the activity field. The broker test checks the
 * loaded figures, the push tags, the detail cached on the application, and that each entry starts
 * a page activity. The employee test checks the employee figures and the hidden broker blocks. The
 * logout test goes from the settings row through the confirm dialog to a cleared login.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.fragment.MineFragment_;
import com.ixvenor.grandehb.fragment.MineWebFragment_;
import com.ixvenor.grandehb.sp.UserSP_;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;

public class MineTest extends AppTestBase {

	/**
	 * Set only by openMine; every test calls openMine before reading it.
	 */
	private MainActivity_ activity;

	/**
	 * Brokers are stored with the phone "138" and employees with an empty phone. The wait on a
	 * non-empty name means the later assertions read the filled-in tab, not the bare layout.
	 */
	private void openMine(String userId, boolean emp) throws Exception {
		storeLogin(userId, emp ? "" : "138", emp);
		activity = startApp();
		click(activity.findViewById(R.id.ll_bottom_mine));
		// Exact class match: with a login the mine item shows the native fragment, while after
		// logout it shows MineWebFragment_ (see the last assertion of the logout test).
		assertSame(MineFragment_.class, tab(activity).getClass());
		waitFor(() -> text(R.id.txt_name).length() > 0);
	}

	/**
	 * Reads a text view of the current tab through tabView; an id that is not a TextView fails
	 * with ClassCastException.
	 */
	private String text(int id) {
		return ((TextView) tabView(activity, id)).getText().toString();
	}

	@Test
	public void brokerSeesTheFiguresAndEachEntryOpensItsPage() throws Exception {
		openMine("u1", false);
		assertEquals("张三", text(R.id.txt_name));
		assertEquals("金牌经纪人", text(R.id.txt_level_status));
		assertEquals("已认证", text(R.id.txt_certification_status));
		assertEquals("120", text(R.id.txt_integral));
		assertEquals("¥3000", text(R.id.txt_wait_commission));
		assertEquals("0", text(R.id.txt_count_recommend_confirmed));
		assertEquals("1", text(R.id.txt_count_sell_successed));
		assertEquals(View.GONE, tabView(activity, R.id.rl_client_block_fragment_mine_emp).getVisibility());
		// u1 is verified, so the approved-broker push tag is added; the unverified u3 in the
		// logout test does not get it.
		assertTrue(XGPushManager.getTags().contains(MainApp.XG_TAG_APPRVEDBROKER));
		assertEquals("张三", ((MainApp) activity.getApplication()).getBrokerDetail().getName());

		// entries and pages are parallel arrays of 17: index i pairs a clicked view with its page
		// name. Adding to one without the other misaligns the pairs or makes pages[i] throw.
		int[] entries = {R.id.iv_user_image, R.id.rl_my_attention, R.id.ll_recommend_confirmed, R.id.ll_recommend_successed,
				R.id.ll_sell_successed, R.id.ll_importent_client, R.id.ll_sea_house, R.id.ll_wait_commission,
				R.id.ll_earned_commission, R.id.ll_grant_commission, R.id.rl_my_score, R.id.ll_recommend_emp, R.id.ll_order_emp,
				R.id.ll_signed_emp, R.id.ll_visited_emp, R.id.ll_wait_award, R.id.ll_earned_award};
		String[] pages = {"accountInfo", "myAttention", "recommendConfirmed", "recommendSuccessed", "sellSuccessed",
				"importentClient", "seaHouse", "waitCommission", "earnedCommission", "grantCommission", "myScore",
				"recommendEmp", "orderEmp", "signedEmp", "visitedEmp", "waitAward", "earnedAward"};
		// getNextStartedActivity takes each started intent off the queue, so each pass checks only
		// its own click. Example: i = 0 clicks iv_user_image and expects the URL to end in
		// "/accountInfo.html".
		for (int i = 0; i < entries.length; i++) {
			click(tabView(activity, entries[i]));
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(BuildConfig.PREFIX_DEFAULT + BuildConfig.H5_URL + "/" + pages[i] + ".html", page.getStringExtra("bUrl"));
			// The default true makes a missing "type" extra fail the assertion.
			assertFalse(page.getBooleanExtra("type", true));
		}
	}

	@Test
	public void employeeSeesTheEmployeeFigures() throws Exception {
		openMine("u2", true);
		assertEquals("置业顾问 光谷店", text(R.id.txt_current_position));
		assertEquals("0", text(R.id.txt_count_recommend_emp));
		assertEquals("1", text(R.id.txt_order_emp));
		assertEquals("1", text(R.id.txt_count_visited_emp));
		assertEquals("¥2000", text(R.id.txt_wait_award));
		// For an employee the broker client block and the level row are hidden, mirroring the
		// hidden employee block in the broker test.
		assertEquals(View.GONE, tabView(activity, R.id.rl_client_block_fragment_mine).getVisibility());
		assertEquals(View.GONE, tabView(activity, R.id.ll_level_status).getVisibility());
	}

	@Test
	public void logOutClearsTheLoginAndShowsTheLoggedOutTabs() throws Exception {
		openMine("u3", false);
		assertEquals("未认证", text(R.id.txt_certification_status));
		ImageView mark = tabView(activity, R.id.iv_certification_status);
		// getCurrent resolves the drawable's current state, and its source resource id must be the
		// platform's unchecked box for an unverified user.
		assertEquals(android.R.drawable.checkbox_off_background, shadowOf(mark.getDrawable().getCurrent()).getCreatedFromResId());
		assertFalse(XGPushManager.getTags().contains(MainApp.XG_TAG_APPRVEDBROKER));
		((MainApp) activity.getApplication()).setTag(MainApp.XG_TAG_BROKER);
		// The settings row asks for confirmation; confirm() accepts it. That clears the broker tag
		// set just before, as the later assertion shows.
		click(tabView(activity, R.id.rl_my_setting));
		confirm();
		MainApp app = (MainApp) activity.getApplication();
		assertFalse(app.isLogined());
		// The stored user id becomes the empty string, not a missing value.
		assertEquals("", new UserSP_(activity).currUserId().get());
		assertNull(app.getCurrUser());
		assertFalse(XGPushManager.getTags().contains(MainApp.XG_TAG_BROKER));
		assertSame(MineWebFragment_.class, tab(activity).getClass());
	}
}
