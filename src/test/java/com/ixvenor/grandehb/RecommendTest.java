/*
 * Exercises the native recommend form for brokers and employees: validation toasts in field order,
 * list pickers, a confirmed submit, refusal of a repeat recommendation, and narrowing of the house
 * list by district and city. openForm stores a login and waits until the application has both a
 * current city id and a current user before switching to the recommend item. choose opens a picker
 * list, picks an item and returns the list's row count, which the narrowing test uses to see how
 * many houses remain. showMineTabAndWaitForConfirmed reads the confirmed count on the mine tab to
 * check whether a submit was stored.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.fragment.RecomRecommendFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RecommendTest extends AppTestBase {

	/**
	 * Set only by openForm; each test calls it first.
	 */
	private MainActivity_ activity;

	/** Opens the recommend tab of a logged-in user, once the home tab has its city. */
	private void openForm(String userId, boolean emp) throws Exception {
		// Brokers get a phone number and employees an empty one; the emp flag decides which extra
		// form rows show.
		storeLogin(userId, emp ? "" : "13800000001", emp);
		activity = startApp();
		// The form's intent city is later compared with the current city, so the tab is opened
		// only after both city and user exist.
		waitFor(() -> ((MainApp) activity.getApplication()).getCurrCity().getId() != null
				&& ((MainApp) activity.getApplication()).getCurrUser() != null);
		click(activity.findViewById(R.id.ll_bottom_rec));
		assertSame(RecomRecommendFragment_.class, tab(activity).getClass());
	}

	private TextView field(int id) {
		return tabView(activity, id);
	}

	/** Opens a list, when it has been loaded, and picks its item. */
	private int choose(int opener, int item) throws Exception {
		// Clears the last shown dialog so dialog() cannot return a list left from an earlier
		// choose; without it the wait would end at once on the stale list.
		ShadowDialog.reset();
		// Clicks the opener only while no dialog is up, so a list that is not loaded yet gets
		// clicked again, and a shown one is not opened twice.
		waitFor(() -> {
			if (dialog() == null) {
				click(tabView(activity, opener));
			}
			return dialog() != null;
		});
		AlertDialog list = dialog();
		shadowOf(list).clickOnItem(item);
		// Row count of the picked list, e.g. 12 houses before any district is chosen.
		return list.getListView().getCount();
	}

	/** Shows the mine tab until it shows the count of confirmed recommendations, then the form again. */
	private void showMineTabAndWaitForConfirmed(String count) throws Exception {
		// Run before a submit expecting "0" and after it expecting "1", so the count loaded by the
		// mine tab shows the recommendation was stored.
		click(activity.findViewById(R.id.ll_bottom_mine));
		waitFor(() -> count.equals(field(R.id.txt_count_recommend_confirmed).getText().toString()));
		click(activity.findViewById(R.id.ll_bottom_rec));
	}

	private void submitAndConfirm() throws Exception {
		// Reset so the wait below sees only the confirm dialog from this click.
		ShadowDialog.reset();
		click(field(R.id.btn_recommend_immediate));
		waitFor(() -> dialog() != null);
		confirm();
	}

	@Test
	public void brokerRecommendsAClientOnceForAHouse() throws Exception {
		openForm("u1", false);
		// The card number row is hidden for a broker and shown for an employee.
		assertEquals(View.GONE, tabView(activity, R.id.rl_card_no).getVisibility());
		showMineTabAndWaitForConfirmed("0");
		assertEquals("武汉", field(R.id.edt_intent_city).getText().toString());
		field(R.id.edt_man_recommended).setText("赵六");
		field(R.id.edt_contact_way).setText("1371111222");
		// Validation runs in field order and its toast is read without waiting: the 10-digit
		// number is refused before the missing house is reported.
		click(field(R.id.btn_recommend_immediate));
		assertEquals("请输入11位手机号码", toast());
		field(R.id.edt_contact_way).setText("13711112222");
		click(field(R.id.btn_recommend_immediate));
		assertEquals("请选择意向楼盘", toast());

		choose(R.id.rl_intent_house_right, 0);
		assertEquals("光谷壹号", field(R.id.edt_intent_houses).getText().toString());
		// The exhibition row becomes visible only after a house is picked, hence the wait before
		// choosing in it.
		waitFor(() -> tabView(activity, R.id.rl_intent_exhibition).getVisibility() == View.VISIBLE);
		choose(R.id.rl_intent_exhibition_right, 1);
		assertEquals("二号展厅", field(R.id.edt_intent_exhibition).getText().toString());
		submitAndConfirm();
		// The success toast comes after the request, so it is waited for; the form is then
		// emptied.
		waitFor(() -> toasted("推荐成功"));
		assertEquals("", field(R.id.edt_man_recommended).getText().toString());
		assertEquals("", field(R.id.edt_intent_houses).getText().toString());
		showMineTabAndWaitForConfirmed("1");

		// Same client, phone and house again. No confirm is accepted before the refusal toast, so
		// the repeat is caught on the submit click itself.
		field(R.id.edt_man_recommended).setText("赵六");
		field(R.id.edt_contact_way).setText("13711112222");
		choose(R.id.rl_intent_house_right, 0);
		click(field(R.id.btn_recommend_immediate));
		waitFor(() -> toasted("该客户已被推荐到此楼盘"));
	}

	@Test
	public void employeeRecommendsWithCardRelationAndVisit() throws Exception {
		openForm("u2", true);
		assertEquals(View.VISIBLE, tabView(activity, R.id.rl_card_no).getVisibility());
		field(R.id.edt_man_recommended).setText("钱七");
		field(R.id.edt_contact_way).setText("13733334444");
		choose(R.id.rl_intent_house_right, 4);
		// Employee validation order: card number first, then relation.
		click(field(R.id.btn_recommend_immediate));
		assertEquals("请输入推荐卡号", toast());
		field(R.id.edt_card_no).setText("K001");
		click(field(R.id.btn_recommend_immediate));
		assertEquals("请选择与客户的关系", toast());
		choose(R.id.edt_relation, 1);
		assertEquals("同事", field(R.id.edt_relation).getText().toString());
		click(field(R.id.edt_visit_date));
		// updateDate takes a zero-based month, so 11 shows as 12 in the field text.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 11, 24);
		click(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		assertEquals("2026-12-24", field(R.id.edt_visit_date).getText().toString());
		// The address list refuses to open before an area is chosen.
		click(field(R.id.edt_visit_address));
		assertEquals("请选择到访区域", toast());
		choose(R.id.edt_visit_area, 0);
		// The chosen area has 2 addresses; item 1 is the second.
		assertEquals(2, choose(R.id.edt_visit_address, 1));
		assertEquals("江夏售楼部", field(R.id.edt_visit_address).getText().toString());
		submitAndConfirm();
		waitFor(() -> toasted("推荐成功"));
		assertEquals("", field(R.id.edt_card_no).getText().toString());
	}

	@Test
	public void cityAndDistrictChoicesNarrowTheHousesAndAContactFillsTheClient() throws Exception {
		// The contact pick at the end expects the name and number behind data row 7, which this
		// test relies on Contacts.install to provide.
		Contacts.install();
		openForm("u1", false);
		// 12 houses with no filter; district item 1 narrows them to 7, and city item 1 gives 18.
		assertEquals(12, choose(R.id.rl_intent_house_right, 0));
		choose(R.id.edt_intent_district, 1);
		assertEquals("江夏区", field(R.id.edt_intent_district).getText().toString());
		// Each check reopens the house list and picks item 0, repeating until the reloaded list
		// has the expected rows. The last pick also fills the house field read below.
		waitFor(() -> choose(R.id.rl_intent_house_right, 0) == 7);
		choose(R.id.edt_intent_city, 1);
		assertEquals("长沙", field(R.id.edt_intent_city).getText().toString());
		waitFor(() -> choose(R.id.rl_intent_house_right, 0) == 18);
		assertEquals("岳麓公馆", field(R.id.edt_intent_houses).getText().toString());

		click(tabView(activity, R.id.iv_contact_man_recommended));
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The pick's result carries a contact data URI. The form copies the name with its
		// apostrophe unchanged and the number without spaces.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("O'Neil", field(R.id.edt_man_recommended).getText().toString());
		assertEquals("13800009999", field(R.id.edt_contact_way).getText().toString());
	}
}
