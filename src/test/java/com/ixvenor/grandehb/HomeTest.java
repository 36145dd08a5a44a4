/*
 * Checks the home tab of MainActivity against the StubServer: the paged house list with its phone
 * and row clicks, recommended houses, switching city and building in the select panel, and
 * auto-advancing banners. It also covers hot news, the unread count, the advert strip, search, the
 * shortcut buttons and a failed load. Every test but the last first waits in startAndWait for all
 * five home loads to show, because they return separately. started reads the next started intent
 * and consumes it, so each intent is checked once.
 */
package com.ixvenor.grandehb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.adapter.HomeBuildingAdapter;
import com.ixvenor.grandehb.constant.Constant;
import com.ixvenor.grandehb.fragment.InfoWebFragment_;
import com.ixvenor.grandehb.fragment.MineWebFragment_;
import com.ixvenor.grandehb.fragment.RecomWebFragment_;
import com.ixvenor.grandehb.model.XcfcHouse;
import com.ixvenor.grandehb.sp.CitySP_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class HomeTest extends AppTestBase {

	/**
	 * Set by startAndWait and read by the helpers.
	 */
	private MainActivity_ activity;

	private void startAndWait() throws Exception {
		activity = startApp();
		// Waits until houses, hot news, banners, the advert strip and the unread badge have all
		// shown.
		waitFor(() -> ((ListView) activity.findViewById(R.id.lv)).getCount() > 0
				&& ((ViewGroup) activity.findViewById(R.id.hot_news)).getChildCount() > 0
				&& ((ViewPager) activity.findViewById(R.id.vp_publicity)).getAdapter().getCount() > 0
				&& activity.findViewById(R.id.rl_adv).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.rl_unread).getVisibility() == View.VISIBLE);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheCitysHousesPageByPageDialsAndOpensThem() throws Exception {
		startAndWait();
		ListView houses = activity.findViewById(R.id.lv);
		// The first page fills exactly the page size.
		assertEquals(Constant.LISTVIEW_PAGE_SIZE, houses.getCount());
		// Scrolling past the end asks for the next page, after which all 12 of the server's houses
		// are listed.
		activity.findViewById(R.id.sv).scrollTo(0, 100000);
		waitFor(() -> houses.getCount() == 12);
		// Scrolling up and down again after the last page must not add rows, and the sleep gives
		// any stray load time to arrive.
		activity.findViewById(R.id.sv).scrollTo(0, 0);
		activity.findViewById(R.id.sv).scrollTo(0, 100000);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, houses.getCount());
		// An adapter made with no first page still accepts added rows.
		HomeBuildingAdapter noFirstPage = new HomeBuildingAdapter(activity, null);
		noFirstPage.addData(new XcfcHouse[] {new XcfcHouse()});
		assertEquals(1, noFirstPage.getCount());

		// The phone icon on a row dials through the same confirm dialog as the detail page.
		click(houses.getChildAt(0).findViewById(R.id.img_tel));
		assertEquals("02700000001", shadowOf(dialog()).getMessage().toString());
		confirm();
		assertEquals("tel:02700000001", started().getDataString());
		// A row click passes the house's id, name and sale point to the detail page.
		clickRow(houses, 1);
		Intent detail = started();
		assertEquals("h2", detail.getStringExtra("id"));
		assertEquals("东湖春晓", detail.getStringExtra("buildName"));
		assertEquals("湖景洋房", detail.getStringExtra("salePoint"));

		// Two recommended houses are listed, and each opens its own detail.
		ViewGroup recommended = activity.findViewById(R.id.ll_recommend_houses);
		assertEquals(2, recommended.getChildCount());
		click(recommended.getChildAt(1));
		assertEquals("h5", started().getStringExtra("id"));
	}

	/**
	 * Native graphics gives real text measures, so names that wrap make cells of different heights
	 * for the scroll check below.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void choosingACityOrABuildingInTheSelectPanel() throws Exception {
		startAndWait();
		assertEquals("武汉", text(R.id.tv_city));
		// A search is run first, so that the city change can be shown to clear its results.
		click(activity.findViewById(R.id.rl_search));
		((TextView) activity.findViewById(R.id.edt_search_string)).setText("湖");
		click(activity.findViewById(R.id.tv_sear_ok));
		ListView results = activity.findViewById(R.id.lv_search_result);
		waitFor(() -> results.getCount() == 4);
		click(activity.findViewById(R.id.go_switch_city));
		View panel = activity.findViewById(R.id.rl_select_city_build);
		GridView grid = activity.findViewById(R.id.gv_choose_city);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(2, grid.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Picking the second city closes the panel and the search, stores city id 2 and renames
		// the city label.
		clickRow(grid, 1);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_search_bind).getVisibility());
		assertEquals("2", new CitySP_(activity).cityId().get());
		assertEquals("长沙", ((MainApp) activity.getApplication()).getCurrCity().getName());
		assertEquals("长沙", text(R.id.tv_city));
		ListView houses = activity.findViewById(R.id.lv);
		// the loads of the new city come back in any order, the old city's houses staying until theirs
		waitFor(() -> houses.getCount() == Constant.LISTVIEW_PAGE_SIZE && activity.findViewById(R.id.banner_dafault).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.rl_adv).getVisibility() == View.GONE
				&& activity.findViewById(R.id.rl_unread).getVisibility() == View.GONE
				&& "岳麓公馆".equals(((XcfcHouse) houses.getItemAtPosition(0)).getName()));
		click(activity.findViewById(R.id.rl_search));
		// The old city's search results and count line are gone.
		assertEquals(0, results.getCount());
		assertEquals("", text(R.id.tv_search_num));
		// Back closes the search again before the building panel is opened.
		activity.onBackPressed();

		click(activity.findViewById(R.id.ll_select_building));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ind_build).getVisibility());
		// The same grid now lists the city's 18 buildings.
		waitFor(() -> grid.getCount() == 18);
		// the last of the cells, some of whose names wrap, can be scrolled on screen
		ScrollView scroll = (ScrollView) grid.getParent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolling by the grid's height goes as far down as the ScrollView allows.
		scroll.scrollTo(0, grid.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View last = grid.getChildAt(grid.getChildCount() - 1);
		// The last laid-out cell is position 17, so the grid has laid out every one of its rows.
		assertEquals(17, grid.getPositionForView(last));
		assertTrue(scroll.getScrollY() > 0);
		// The bottom edge of that cell lies within the visible part of the ScrollView.
		assertTrue(grid.getTop() + last.getBottom() - scroll.getScrollY() <= scroll.getHeight());
		clickRow(grid, 17);
		assertEquals("h38", started().getStringExtra("id"));
	}

	@Test
	public void bannersSwitchByThemselvesAndOpenTheirLinks() throws Exception {
		startAndWait();
		ViewPager banners = activity.findViewById(R.id.vp_publicity);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(0, banners.getCurrentItem());
		// 4.1 seconds of looper time is enough for the pager to move to the second banner by
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, banners.getCurrentItem());
		// The second banner opens its link with type true, the flag for an outside page.
		click(banners.getChildAt(1));
		Intent link = started();
		assertEquals("https://www.example.org/fair", link.getStringExtra("bUrl"));
		assertTrue(link.getBooleanExtra("type", false));
	}

	@Test
	public void hotNewsUnreadCountAndAdvertOpenTheirPages() throws Exception {
		startAndWait();
		// The unread badge shows the server's count of 2.
		assertEquals("2", text(R.id.txt_unread));
		// More news and the message row each switch to the info tab, and each loads a different
		// list page.
		click(activity.findViewById(R.id.more_news));
		assertSame(InfoWebFragment_.class, tab(activity).getClass());
		assertTrue(lastUrl((WebView) tabView(activity, R.id.webview)).startsWith("https://h5.example/wechatPage/hotNewsList.html?"));
		click(activity.findViewById(R.id.ll_bottom_home));
		click(activity.findViewById(R.id.rl_message));
		assertTrue(lastUrl((WebView) tabView(activity, R.id.webview)).startsWith("https://h5.example/wechatPage/newsList.html?"));
		click(activity.findViewById(R.id.ll_bottom_home));

		// The advert strip shows its text and opens its link with type false.
		assertEquals("推荐客户成交奖三千", text(R.id.txt_adv));
		click(activity.findViewById(R.id.rl_adv));
		Intent advert = started();
		assertEquals("https://portal.example/wechatPage/activity.html", advert.getStringExtra("bUrl"));
		assertFalse(advert.getBooleanExtra("type", true));
		// the houses end above the strip, and take its room once it is closed
		View houses = activity.findViewById(R.id.sv);
		View strip = activity.findViewById(R.id.rl_adv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Before the strip is closed, the house scroll view's bottom meets the strip's top.
		assertEquals(strip.getTop(), houses.getBottom());
		click(activity.findViewById(R.id.iv_adv_close));
		assertEquals(View.GONE, strip.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After the strip is closed, the scroll view reaches the bottom of its parent.
		assertEquals(((View) houses.getParent()).getHeight(), houses.getBottom());
	}

	@Test
	public void searchChecksTheKeywordListsTheResultsWithTheirCountAndBackClosesIt() throws Exception {
		startAndWait();
		click(activity.findViewById(R.id.rl_search));
		View search = activity.findViewById(R.id.rl_search_bind);
		assertEquals(View.VISIBLE, search.getVisibility());
		// An empty keyword only shows a toast.
		click(activity.findViewById(R.id.tv_sear_ok));
		assertEquals("请输入搜索关键字", toast());
		((TextView) activity.findViewById(R.id.edt_search_string)).setText("光谷");
		click(activity.findViewById(R.id.tv_sear_ok));
		ListView results = activity.findViewById(R.id.lv_search_result);
		waitFor(() -> results.getCount() == 3);
		// The count line reports the number of results found.
		assertEquals("共找到 3 个楼盘", text(R.id.tv_search_num));
		// Back closes the search panel instead of the activity.
		activity.onBackPressed();
		assertEquals(View.GONE, search.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shortcutsOpenTheirTabs() throws Exception {
		startAndWait();
		// Each shortcut switches to its own tab, and the home tab is reselected before the next
		// shortcut is pressed.
		click(activity.findViewById(R.id.go_recommend));
		assertSame(RecomWebFragment_.class, tab(activity).getClass());
		click(activity.findViewById(R.id.ll_bottom_home));
		click(activity.findViewById(R.id.rl_earn_score_external));
		assertSame(MineWebFragment_.class, tab(activity).getClass());
		click(activity.findViewById(R.id.ll_bottom_home));
		click(activity.findViewById(R.id.rl_others_activities));
		assertSame(InfoWebFragment_.class, tab(activity).getClass());
		click(activity.findViewById(R.id.ll_bottom_home));
		click(activity.findViewById(R.id.rl_earn_commission_external));
		assertSame(RecomWebFragment_.class, tab(activity).getClass());
		click(activity.findViewById(R.id.ll_bottom_home));
		// The location label opens the city panel.
		click(activity.findViewById(R.id.tv_location));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select_city_build).getVisibility());
	}

	@Test
	public void aFailedLoadShowsTheMessage() throws Exception {
		// The server is stopped before the app starts, so the home loads fail and the generic
		// error is toasted.
		server.stop();
		activity = startApp();
		waitFor(() -> toasted(string(R.string.error_server_went_wrong)));
	}
}
