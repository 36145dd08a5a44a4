/*
 * Hosts the home, info, recommend and mine tabs as fragments in one container, switching them with
 * hide and show so each keeps its state once made. Bottom bar clicks, the page extra and calls
 * from the tabs all go through select, which records the current index. refreshLogin compares a
 * saved login flag with MainApp and rebuilds the two login-dependent tabs when it has changed.
 */
package com.ixvenor.grandehb.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.fragment.BaseFragment;
import com.ixvenor.grandehb.fragment.HousesFragment_;
import com.ixvenor.grandehb.fragment.InfoWebFragment;
import com.ixvenor.grandehb.fragment.InfoWebFragment_;
import com.ixvenor.grandehb.fragment.MineFragment_;
import com.ixvenor.grandehb.fragment.MineWebFragment;
import com.ixvenor.grandehb.fragment.MineWebFragment_;
import com.ixvenor.grandehb.fragment.RecomRecommendFragment_;
import com.ixvenor.grandehb.fragment.RecomWebFragment;
import com.ixvenor.grandehb.fragment.RecomWebFragment_;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.NetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcUserResult;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The four tabs and their bottom bar. The "page" extra (8001 home, 8002 info, 8003 recommend, 8004
 * mine) chooses the tab; the recommend and mine tabs are native screens when logged in, web pages
 * otherwise.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {

	@ViewById(R.id.ll_bottom_home)
	LinearLayout llBottomHome;
	@ViewById(R.id.ll_bottom_info)
	LinearLayout llBottomInfo;
	@ViewById(R.id.ll_bottom_rec)
	LinearLayout llBottomRec;
	@ViewById(R.id.ll_bottom_mine)
	LinearLayout llBottomMine;

	@App
	MainApp mApp;

	@Pref
	UserSP_ userSP;

	@Bean(NetHandler.class)
	INetHandler netHandler;

	/**
	 * Fragments by tab index 0 to 3, each null until its tab is first shown or after refreshLogin
	 * drops it.
	 */
	private final BaseFragment[] tabs = new BaseFragment[4];
	/**
	 * Index of the shown tab: -1 before the first select, and briefly during refreshLogin so that
	 * select does not hide a removed fragment.
	 */
	private int current = -1;
	/**
	 * The login state the tabs were built for; refreshLogin compares it with mApp.isLogined() to
	 * see a change.
	 */
	private boolean logined;

	@AfterViews
	void afterViews() {
		initBottom();
		// Guests get the guest push tag, and a logged-in user is refreshed from the server with
		// the stored user id.
		logined = mApp.isLogined();
		if (logined) {
			loadCurrUser();
		} else {
			mApp.setTag(MainApp.XG_TAG_GUEST);
		}
	}

	/**
	 * The tab is chosen once the fragments can have views, so that a web tab loads its page.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		showPage(getIntent().getIntExtra("page", 8001));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that started
		// the activity.
		setIntent(intent);
		refreshLogin();
		showPage(intent.getIntExtra("page", 8001));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Catches a login state that changed while another screen was in front.
		refreshLogin();
		// the invite share is over once the app is back in front
		if (MineWebFragment.shareFromHere) {
			MineWebFragment.closeQR();
		}
	}

	private void showPage(int page) {
		// Any value other than 8002 to 8004, including the 8001 default, shows the home tab.
		if (page == 8002) {
			llBottomInfo();
		} else if (page == 8003) {
			llBottomRec();
		} else if (page == 8004) {
			llBottomMine();
		} else {
			llBottomHome();
		}
	}

	@Background
	void loadCurrUser() {
		XcfcUserResult result = netHandler.postForGetUser(userSP.currUserId().get());
		// On failure, the current user in MainApp is left as it was.
		if (result != null && result.getResultSuccess()) {
			mApp.setCurrUser(result.getObjValue());
		}
	}

	/**
	 * After a login or logout, the recommend and mine tabs are made again for the new state.
	 */
	public void refreshLogin() {
		if (logined == mApp.isLogined()) {
			return;
		}
		logined = !logined;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Only indexes 2 and 3 depend on login; the home and info tabs stay as they are.
		for (int i = 2; i < tabs.length; i++) {
			if (tabs[i] != null) {
				transaction.remove(tabs[i]);
				tabs[i] = null;
			}
		}
		transaction.commitAllowingStateLoss();
		// When a removed tab was showing, it is shown again under the new state. For example, with
		// current 3, current is set to -1 and showPage(8004) makes the new mine tab.
		if (current >= 2) {
			int page = current;
			current = -1;
			showPage(8001 + page);
		}
	}

	private BaseFragment newTab(int index) {
		if (index == 0) {
			return HousesFragment_.builder().build();
		} else if (index == 1) {
			return InfoWebFragment_.builder().build();
		} else if (index == 2) {
			// The login state is read when the tab is made, so a tab made before a login change
			// stays until refreshLogin drops it.
			return mApp.isLogined() ? RecomRecommendFragment_.builder().build() : RecomWebFragment_.builder().build();
		}
		return mApp.isLogined() ? MineFragment_.builder().build() : MineWebFragment_.builder().build();
	}

	/**
	 * Shows the tab, made on its first use, and highlights its bottom item.
	 */
	private Fragment select(int index) {
		highlight(index);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The old tab is hidden, not removed, so its views and data remain for the next time it is
		// chosen.
		if (current >= 0 && tabs[current] != null && current != index) {
			transaction.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			transaction.add(R.id.fl_content, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commitAllowingStateLoss();
		// The commit runs at once, so the returned fragment is already added when callers such as
		// llBottomInfo call loadWeb on it.
		getFragmentManager().executePendingTransactions();
		current = index;
		return tabs[index];
	}

	private LinearLayout[] bottomItems() {
		return new LinearLayout[] {llBottomHome, llBottomInfo, llBottomRec, llBottomMine};
	}

	private void initBottom() {
		LinearLayout[] items = bottomItems();
		int[] icons = {R.drawable.selector_bottom_home, R.drawable.selector_bottom_info, R.drawable.selector_bottom_rec,
				R.drawable.selector_bottom_mine};
		int[] titles = {R.string.txt_houses_activity_main, R.string.txt_info_activity_main, R.string.txt_recom_activity_main,
				R.string.txt_mine_activity_main};
		// The four arrays share the home, info, recommend, mine order that the tab indexes use.
		for (int i = 0; i < items.length; i++) {
			((ImageView) items[i].findViewById(R.id.icon)).setImageResource(icons[i]);
			((TextView) items[i].findViewById(R.id.title)).setText(titles[i]);
			items[i].setClickable(true);
		}
	}

	private void highlight(int index) {
		LinearLayout[] items = bottomItems();
		for (int i = 0; i < items.length; i++) {
			// Only the chosen item is selected and yellow; the other three turn grey.
			items[i].findViewById(R.id.icon).setSelected(i == index);
			((TextView) items[i].findViewById(R.id.title)).setTextColor(getResources().getColor(
					i == index ? R.color.yellow : R.color.grey));
		}
	}

	@Click
	public void llBottomHome() {
		select(0);
	}

	@Click
	public void llBottomInfo() {
		((InfoWebFragment) select(1)).loadWeb();
	}

	/**
	 * The info tab with the hot news list.
	 */
	public void showHotNews() {
		((InfoWebFragment) select(1)).loadWebNewsList();
	}

	@Click
	public void llBottomRec() {
		Fragment tab = select(2);
		if (tab instanceof RecomWebFragment) {
			((RecomWebFragment) tab).loadWeb();
		}
	}

	@Click
	public void llBottomMine() {
		Fragment tab = select(3);
		if (tab instanceof MineWebFragment) {
			((MineWebFragment) tab).loadWeb();
		}
	}

	/**
	 * Highlights the recommend item without changing the shown tab.
	 */
	public void changeToRecBottom() {
		highlight(2);
	}

	public void changeToMineInfoBottom() {
		highlight(3);
	}

	@Override
	public void onBackPressed() {
		// Before any tab is shown, or when the tab does not use the press, the activity handles
		// back as usual.
		if (current < 0 || !tabs[current].onBack()) {
			super.onBackPressed();
		}
	}

	/**
	 * The recommend web tab starts its contact pick (5201) on this activity; its result goes back
	 * to that tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is dropped when the recommend tab has not been made.
		if (requestCode == 5201 && tabs[2] != null) {
			tabs[2].onActivityResult(requestCode, resultCode, data);
		}
	}
}
