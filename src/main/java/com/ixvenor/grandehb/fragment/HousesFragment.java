/*
 * Loads the city list and picks the stored city, then fetches that city's houses, recommended
 * houses, banners, advert, hot news and unread count, each reply updating its own part of the
 * screen. Replies land in fields that the bind methods read, so a later bind can redraw from the
 * last results. The house list and the search list share one loader that pages on scroll, with a
 * loading flag and server totals deciding when another page may be asked for. A select panel swaps
 * between cities and the company's houses, and several header items only switch MainActivity's
 * tab.
 */
package com.ixvenor.grandehb.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.activity.BuildDetailWebActivity_;
import com.ixvenor.grandehb.activity.InfoDetailWebActivity_;
import com.ixvenor.grandehb.activity.MainActivity;
import com.ixvenor.grandehb.adapter.HomeBuildingAdapter;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.generic.interfaces.IImageUtils;
import com.ixvenor.grandehb.model.XcfcBanner;
import com.ixvenor.grandehb.model.XcfcCity;
import com.ixvenor.grandehb.model.XcfcHouse;
import com.ixvenor.grandehb.model.XcfcNews;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcAdvResult;
import com.ixvenor.grandehb.net.protocol.XcfcBannersResult;
import com.ixvenor.grandehb.net.protocol.XcfcCitiesResult;
import com.ixvenor.grandehb.net.protocol.XcfcHousesResult;
import com.ixvenor.grandehb.net.protocol.XcfcNewsNumResult;
import com.ixvenor.grandehb.net.protocol.XcfcNewsResult;
import com.ixvenor.grandehb.sp.CitySP_;
import com.ixvenor.grandehb.views.BorderScrollView;
import com.ixvenor.grandehb.views.CirclePageIndicator;
import com.ixvenor.grandehb.views.GridViewExt;
import com.ixvenor.grandehb.views.ListViewExt;
import com.ixvenor.grandehb.views.LoadDataListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the city's houses, banners, hot news, search and the city and building chooser.
 * HousesFragment_ binds the views, wires the clicks and runs the loads in the background; each load
 * hands its reply to the matching method that it posts to the main thread.
 */
public class HousesFragment extends BaseFragment {

	/**
	 * Delay in milliseconds between automatic banner page turns.
	 */
	static final int BANNER_SWITCH_DELAY = 4000;

	RelativeLayout rlSearchHorizontal;
	TextView tvLocation;
	LinearLayout llOthers;
	TextView txtOthersActivitiesDetail;
	ImageView ivMessage;
	ImageView ivSearchHint;
	View go_recommend;
	RelativeLayout rlSlideHint;
	ImageView ivLocation;
	RelativeLayout rlUnread;
	ImageView ivSlideHint;
	View go_switch_city;
	RelativeLayout rlMessage;
	ImageView ivOthersTools;
	RelativeLayout rlSearchBind;
	ImageView ivEarnScore;
	TextView txtEarnScore;
	RelativeLayout rlEarnScoreExternal;
	RelativeLayout rlRecommendHouses;
	RelativeLayout rlEarnCommission;
	TextView txtUnread;
	RelativeLayout rlIndBuild;
	TextView moreNews;
	LinearLayout hotNews;
	TextView tvCity;
	RelativeLayout rlSearchBtn;
	ListViewExt listView;
	LinearLayout llLocation;
	LinearLayout llEarnButtons;
	RelativeLayout rlTop;
	TextView txtOthersActivities;
	TextView txtEarnCommission;
	ImageView ivAdvClose;
	GridViewExt gv_choose_city;
	TextView txtAdv;
	TextView txtLocation;
	RelativeLayout rlEarnScore;
	ImageView ivRecommendHousesMore;
	CirclePageIndicator circleIndicator;
	TextView txtSlideHint;
	TextView txtEarnCommissionDetail;
	RelativeLayout rlEarnCommissionExternal;
	RelativeLayout rlAdv;
	LinearLayout rlSearchHint;
	TextView txtEarnScoreDetail;
	LoadDataListView lvSearchResult;
	RelativeLayout rlOthersActivities;
	ImageView ivEarnCommission;
	LinearLayout rlSelectCityBuild;
	ImageView ivAdv;
	RelativeLayout rlIndCity;
	TextView txtSearchHint;
	BorderScrollView scrollView;
	TextView current_city_name;
	TextView txtOthersToolsDetail;
	RelativeLayout rlBody;
	TextView tvSearchNum;
	ImageView ivOthersActivities;
	LinearLayout llHotMore;
	ViewPager vpPublicity;
	RelativeLayout rlOthersTools;
	TextView txtRecommendHousesMore;
	HorizontalScrollView hsvRecommendHouses;
	View rl_bl;
	ImageView ivRecommendHouses;
	TextView tvSearOk;
	TextView txtRecommendHouses;
	ImageView ivRecommendHousesCicle;
	LinearLayout llRecommendHouses;
	EditText edtSearchString;
	ImageView banner_dafault;
	TextView txtOthersTools;
	RelativeLayout rlSearch;

	CitySP_ citySP;
	MainApp mApp;
	IImageUtils imageUtils;
	INetHandler netHandler;

	/**
	 * Last replies, kept so the bind methods and click handlers can read them after the load ends.
	 */
	private XcfcCitiesResult citiesResult;
	private XcfcHousesResult buildingsResult;
	/** The select panel shows the company's houses rather than the cities. */
	private boolean chooseBuilding;
	/** The search's keyword; null while the list shows the city's houses. */
	private String keyword;
	/**
	 * Pages of the city list and of the search, starting at 1; each goes back to 1 when a new city
	 * or keyword starts.
	 */
	private int pageNo = 1;
	private int searchPageNo = 1;
	/**
	 * Totals reported by the server for each list, compared with the adapter's row count to stop
	 * paging.
	 */
	private int listTotal;
	private int searchTotal;
	/**
	 * True from the moment a page is asked for until doBindData runs, so scroll events cannot
	 * start a second load of the same page.
	 */
	private boolean loading;
	/**
	 * Which list the stored housesResult belongs to, fixed when its load began, since keyword may
	 * change before it is bound.
	 */
	private boolean resultForSearch;
	private XcfcHousesResult housesResult;
	private XcfcHousesResult recommendResult;
	private XcfcBannersResult bannersResult;
	private XcfcAdvResult advResult;
	private XcfcNewsResult hotNewsResult;
	private XcfcNewsNumResult newsNumResult;
	/**
	 * Starts empty rather than null, so the pager and the banner click see zero banners before the
	 * first reply.
	 */
	private XcfcBanner[] banners = new XcfcBanner[0];
	private ProgressDialog processingDialog;

	/**
	 * One shared Runnable, so removeCallbacks can cancel the pending turn before a new one is
	 * posted and only one timer runs.
	 */
	private final Runnable nextBanner = new Runnable() {
		@Override
		public void run() {
			switchPage();
		}
	};

	void afterViews() {
		setTitle();
		// Both house lists open a house's detail page from its row.
		AdapterView.OnItemClickListener houseClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBuild((XcfcHouse) parent.getItemAtPosition(position));
			}
		};
		listView.setOnItemClickListener(houseClick);
		lvSearchResult.setOnItemClickListener(houseClick);
		gv_choose_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rlSelectCityBuild.setVisibility(View.GONE);
				// The position indexes the same array that showCityList turned into the grid's
				// names, so the grid must be rebuilt whenever that array changes.
				if (chooseBuilding) {
					openBuild(buildingsResult.getObjValue()[position]);
				} else {
					// Picking a city ends any search: its panel, results and count are cleared.
					rlSearchBind.setVisibility(View.GONE);
					lvSearchResult.setAdapter(null);
					tvSearchNum.setText(null);
					selectCity(mApp.getCities()[position]);
				}
			}
		});
		scrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onBottom() {
				// Reaching the bottom of the scroll view pages the city list; the search list
				// pages itself through its own listener.
				loadMore(false);
			}
		});
		lvSearchResult.setOnLoadDataListener(new LoadDataListView.OnLoadDataListener() {
			@Override
			public void onLoadData() {
				loadMore(true);
			}
		});
		tvSearOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		rlAdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This strip is only visible when advResult holds an object, as
				// goBackMainThreadBanner decides.
				openLink(advResult.getObjValue().getLinkUrl());
			}
		});
		// The dialog stays up until the first house page is bound, or until the city load fails.
		showProcessingDialogForUIThread();
		getCityFromServer();
	}

	private MainActivity main() {
		return (MainActivity) getActivity();
	}

	public void getCityFromServer() {
		citiesResult = netHandler.postForGetCities();
		// An empty city list counts as failure: the dialog is dismissed and no city is chosen.
		if (citiesResult != null && citiesResult.getResultSuccess() && citiesResult.getObjValue().length > 0) {
			XcfcCity[] cities = citiesResult.getObjValue();
			mApp.setCities(cities);
			// the stored city, else the first one
			XcfcCity city = cities[0];
			// The loop does not stop at a match, so the last city with the stored id is chosen;
			// with no match, the first city stays.
			for (XcfcCity c : cities) {
				if (c.getId().equals(citySP.cityId().get())) {
					city = c;
				}
			}
			selectCity(city);
		} else {
			dismissProcessingDialogForUIThread();
		}
		// The grid is filled either way; on failure checkResult shows the error instead.
		showCityList();
	}

	/**
	 * Stores the city, shows it and loads the tab for it.
	 */
	void selectCity(XcfcCity city) {
		// The id is stored first because every load below reads it back from citySP.
		citySP.cityId().put(city.getId());
		mApp.setCurrCity(city);
		setTitle();
		// Clearing keyword and setting loading make the next load the city list's first page, and
		// keep scroll events from asking for another.
		keyword = null;
		pageNo = 1;
		loading = true;
		doLoadDataAndBindData();
		doLoadHouseBannerData();
		queryHotNews();
		getNewsNum();
		getJumpUrl();
	}

	/**
	 * Fills the select panel's grid with the cities, or with the company's houses on its building
	 * side.
	 */
	public void showCityList() {
		List<String> names = new ArrayList<String>();
		if (chooseBuilding) {
			// On failure the grid keeps what it had and the error is shown.
			if (!checkResult(buildingsResult)) {
				return;
			}
			for (XcfcHouse house : buildingsResult.getObjValue()) {
				names.add(house.getName());
			}
		} else {
			if (!checkResult(citiesResult)) {
				return;
			}
			for (XcfcCity city : mApp.getCities()) {
				names.add(city.getName());
			}
		}
		gv_choose_city.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	public void setTitle() {
		tvCity.setText(mApp.getCurrCity().getName());
		current_city_name.setText(mApp.getCurrCity().getName());
		// Without a successful reply the count is 0 and the badge is hidden.
		int unread = newsNumResult != null && newsNumResult.getResultSuccess() ? newsNumResult.getObjValue() : 0;
		txtUnread.setText(String.valueOf(unread));
		rlUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	private void openSelectPanel(boolean building) {
		chooseBuilding = building;
		rlSelectCityBuild.setVisibility(View.VISIBLE);
		rlIndCity.setVisibility(building ? View.INVISIBLE : View.VISIBLE);
		rlIndBuild.setVisibility(building ? View.VISIBLE : View.INVISIBLE);
		// Clearing the grid keeps the other side's names from showing while the new list loads.
		gv_choose_city.setAdapter(null);
	}

	void llSelectCity() {
		openSelectPanel(false);
		showCityList();
	}

	void goSwitchCity() {
		llSelectCity();
	}

	void tvLocation() {
		llSelectCity();
	}

	void llSelectBuilding() {
		openSelectPanel(true);
		// The stored city id is passed as the company id.
		getBuilingCityByCompanyId(citySP.cityId().get());
	}

	public void getBuilingCityByCompanyId(String companyId) {
		buildingsResult = netHandler.postForGetHouses(companyId, null, null, false, 0);
		showCityList();
	}

	/**
	 * Loads the next page of the city's houses, or of the search's results.
	 */
	public void doLoadDataAndBindData() {
		// A non-null keyword sends the search page instead of the city page. For example, keyword
		// "x" with searchPageNo 2 asks for the second page of matches in the stored city.
		boolean search = keyword != null;
		String cityId = citySP.cityId().get();
		XcfcHousesResult result = netHandler.postForGetHouses(cityId, null, keyword, false, search ? searchPageNo : pageNo);
		// Recommended houses are fetched only with the city list's first page, so paging does not
		// reload them.
		if (!search && pageNo == 1) {
			recommendResult = netHandler.postForGetHouses(cityId, null, null, true, 0);
		}
		resultForSearch = search;
		housesResult = result;
		doBindData();
		dismissProcessingDialogForUIThread();
	}

	public void doBindData() {
		// Cleared before the check, so a failed page does not block later loads.
		loading = false;
		if (!checkResult(housesResult)) {
			return;
		}
		ListView list = resultForSearch ? lvSearchResult : listView;
		// Page 1 replaces the adapter, dropping old rows; later pages append to the adapter
		// already set.
		if ((resultForSearch ? searchPageNo : pageNo) == 1) {
			HomeBuildingAdapter adapter = new HomeBuildingAdapter(getActivity(), housesResult.getObjValue());
			adapter.setDialOnClickListener(new HomeBuildingAdapter.DialOnClickListener() {
				@Override
				public void startDial(final String phone) {
					new AlertDialog.Builder(getActivity()).setMessage(phone)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Utils.startDIAL(getActivity(), phone);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			list.setAdapter(adapter);
		} else {
			((HomeBuildingAdapter) list.getAdapter()).addData(housesResult.getObjValue());
		}
		if (resultForSearch) {
			searchTotal = housesResult.getTotal();
			tvSearchNum.setText(getString(R.string.txt_search_num, searchTotal));
		} else {
			listTotal = housesResult.getTotal();
			// The recommended row is rebuilt only with page 1, the only load that fetched it.
			if (pageNo == 1) {
				bindRecommendHouses();
			}
		}
	}

	private void bindRecommendHouses() {
		// Old items are removed first, so a failed reply leaves the row empty instead of showing
		// the previous city's houses.
		llRecommendHouses.removeAllViews();
		if (recommendResult == null || !recommendResult.getResultSuccess()) {
			return;
		}
		for (final XcfcHouse house : recommendResult.getObjValue()) {
			TextView item = (TextView) View.inflate(getActivity(), R.layout.item_text, null);
			item.setText(house.getName());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBuild(house);
				}
			});
			llRecommendHouses.addView(item);
		}
	}

	/**
	 * Asks for the next page when the list has fewer houses than the query finds.
	 */
	private void loadMore(boolean search) {
		ListView list = search ? lvSearchResult : listView;
		// Paging stops while a load runs, when this list is not the active one, before its first
		// page, or once it holds the total. For example, 20 rows of 25 with pageNo 1 moves pageNo
		// to 2 and loads again.
		if (loading || search != (keyword != null) || list.getAdapter() == null
				|| list.getAdapter().getCount() >= (search ? searchTotal : listTotal)) {
			return;
		}
		loading = true;
		if (search) {
			searchPageNo++;
		} else {
			pageNo++;
		}
		doLoadDataAndBindData();
	}

	void rlSearch() {
		rlSearchBind.setVisibility(View.VISIBLE);
	}

	private void search() {
		String key = edtSearchString.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			Utils.toastMessageForce(getActivity(), getString(R.string.search_empty));
			return;
		}
		// A new keyword restarts the search at page 1 in the stored city.
		keyword = key;
		searchPageNo = 1;
		loading = true;
		doLoadDataAndBindData();
	}

	private void openBuild(XcfcHouse house) {
		BuildDetailWebActivity_.intent(getActivity()).id(house.getId()).buildName(house.getName())
				.salePoint(house.getSalePoint()).sharePicUrl(house.getPicsrc()).start();
	}

	public void doLoadHouseBannerData() {
		bannersResult = netHandler.postForGetBanners(citySP.cityId().get());
		// Banners and the advert are bound together, so each of their two replies redraws both
		// from whatever is stored.
		goBackMainThreadBanner();
	}

	public void getJumpUrl() {
		advResult = netHandler.postForGetJumpUrl(citySP.cityId().get());
		goBackMainThreadBanner();
	}

	/**
	 * Binds the banner pages (the default banner when there are none) and the advert strip, shown
	 * when the server gives one.
	 */
	public void goBackMainThreadBanner() {
		rlAdv.setVisibility(advResult != null && advResult.getResultSuccess() && advResult.getObjValue() != null
				? View.VISIBLE : View.GONE);
		if (rlAdv.getVisibility() == View.VISIBLE) {
			txtAdv.setText(advResult.getObjValue().getTitle());
		}
		// A failed or missing reply gives zero banners, which shows the default image in place of
		// the pager.
		banners = bannersResult != null && bannersResult.getResultSuccess() ? bannersResult.getObjValue() : new XcfcBanner[0];
		banner_dafault.setVisibility(banners.length == 0 ? View.VISIBLE : View.GONE);
		vpPublicity.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return banners.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(banners[position].getPicUrl(), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vpPublicity();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		circleIndicator.setViewPager(vpPublicity);
		// The timer is restarted so the first turn comes a full delay after the new pages are
		// bound.
		vpPublicity.removeCallbacks(nextBanner);
		vpPublicity.postDelayed(nextBanner, BANNER_SWITCH_DELAY);
	}

	/**
	 * Moves the banners to their next page, and again after BANNER_SWITCH_DELAY.
	 */
	public void switchPage() {
		PagerAdapter adapter = vpPublicity.getAdapter();
		// With 3 banners on page 2, the next page is (2 + 1) % 3 = 0, back to the first; with one
		// banner or none, the page stays.
		if (adapter != null && adapter.getCount() > 1) {
			vpPublicity.setCurrentItem((vpPublicity.getCurrentItem() + 1) % adapter.getCount());
		}
		// The next turn is posted even when the page did not move, so the timer keeps running for
		// later banners.
		vpPublicity.removeCallbacks(nextBanner);
		vpPublicity.postDelayed(nextBanner, BANNER_SWITCH_DELAY);
	}

	void vpPublicity() {
		// The current item indexes banners, which the pager's adapter also reads, so the two stay
		// in step.
		if (banners.length > 0) {
			openLink(banners[vpPublicity.getCurrentItem()].getLinkUrl());
		}
	}

	public void queryHotNews() {
		hotNewsResult = netHandler.postForGetHotNews(citySP.cityId().get());
		setHotNewsLyaout();
	}

	public void setHotNewsLyaout() {
		// Rows are cleared first; on failure the section stays empty after the error is shown.
		hotNews.removeAllViews();
		if (!checkResult(hotNewsResult)) {
			return;
		}
		for (final XcfcNews news : hotNewsResult.getObjValue()) {
			TextView row = (TextView) View.inflate(getActivity(), R.layout.item_text, null);
			row.setText(news.getTitle());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoDetailWebActivity_.intent(getActivity()).id(news.getId()).start();
				}
			});
			hotNews.addView(row);
		}
	}

	public void getNewsNum() {
		newsNumResult = netHandler.postForGetNewsNum(citySP.cityId().get());
		setTitle();
	}

	public void showProcessingDialogForUIThread() {
		processingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
	}

	public void dismissProcessingDialogForUIThread() {
		// Set to null after dismissing, so a second call does nothing.
		if (processingDialog != null) {
			processingDialog.dismiss();
			processingDialog = null;
		}
	}

	void rlMessage() {
		// Header shortcuts call MainActivity's tab methods, so the bottom bar highlight and web
		// loading follow just as for a bottom bar click.
		main().llBottomInfo();
	}

	void moreNews() {
		main().showHotNews();
	}

	void llHotMore() {
		main().showHotNews();
	}

	void goRecommend() {
		main().llBottomRec();
	}

	void rlEarnCommissionExternal() {
		main().llBottomRec();
	}

	void rlEarnScoreExternal() {
		main().llBottomMine();
	}

	void rlOthersActivities() {
		main().llBottomInfo();
	}

	/**
	 * Scrolls the whole list of houses into view.
	 */
	void ivRecommendHousesMore() {
		scrollView.smoothScrollTo(0, listView.getTop());
	}

	void ivAdvClose() {
		rlAdv.setVisibility(View.GONE);
	}

	/**
	 * Back closes the select panel or the search first.
	 */
	@Override
	public boolean onBack() {
		if (rlSelectCityBuild.getVisibility() == View.VISIBLE) {
			rlSelectCityBuild.setVisibility(View.GONE);
			return true;
		} else if (rlSearchBind.getVisibility() == View.VISIBLE) {
			rlSearchBind.setVisibility(View.GONE);
			// Leaving the search clears keyword, so search paging stops and later loads go to the
			// city list.
			keyword = null;
			return true;
		}
		return false;
	}
}
