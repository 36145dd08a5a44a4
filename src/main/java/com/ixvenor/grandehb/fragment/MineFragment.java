/*
 * Shows the logged-in user's figures, laid out for a broker or for an employee according to the
 * stored isEmp flag. Each load fetches the broker detail by the stored user id, saves it in
 * MainApp on success and binds the layout for the stored mode. The load runs when the views are
 * ready and again when the tab comes back into view. Each entry opens a page of the app's own web
 * site, and the setting entry asks for confirmation and then logs out.
 */
package com.ixvenor.grandehb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.BuildConfig;
import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.activity.MainActivity;
import com.ixvenor.grandehb.generic.interfaces.IImageUtils;
import com.ixvenor.grandehb.model.XcfcBrokerDetail;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcBrokerDetailResult;
import com.ixvenor.grandehb.sp.UserSP_;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The mine tab when logged in: a broker's or an employee's figures, the entries to their pages, and
 * log out. MineFragment_ binds the views and clicks and runs the load in the background.
 */
public class MineFragment extends BaseFragment {

	RelativeLayout rl_client_block_fragment_mine_emp;
	RelativeLayout llSeaHouse;
	TextView txtLevelStatus;
	TextView txtCountSeaHouse;
	TextView txtGrantCommission;
	LinearLayout llEarnedCommission;
	RelativeLayout rlMySetting;
	ImageView ivMyAttention;
	RelativeLayout rlBlock;
	TextView txtWaitCommission;
	LinearLayout rlCurrentPlace;
	TextView txtIntegral;
	TextView txt_award_total;
	TextView txtCountRecommendSuccessed;
	TextView txtCountRecommendConfirmed;
	RelativeLayout llSellSuccessed;
	TextView txt_count_visited_emp;
	LinearLayout ll_wait_award;
	TextView txtCurrentPosition;
	RelativeLayout rlMyAttention;
	RelativeLayout ll_recommend_emp;
	ImageView ivMyScore;
	TextView txtCommissionTotal;
	TextView txt_earned_award;
	RelativeLayout ll_order_emp;
	LinearLayout llCurrentPlace;
	TextView txt_signed_emp;
	TextView txt_order_emp;
	LinearLayout rl_award_info;
	ImageView ivCertificationStatus;
	TextView txt_wait_award;
	LinearLayout ll_earned_award;
	RelativeLayout ll_visited_emp;
	TextView txtCountImportentClient;
	RelativeLayout rl_client_block_fragment_mine;
	LinearLayout rlCertificationStatus;
	ImageView ivStar;
	ImageView ivMyScoreIndicator;
	LinearLayout rlNameDetail;
	TextView txt_count_recommend_emp;
	RelativeLayout llImportentClient;
	LinearLayout rl_name_detail;
	RelativeLayout llRecommendConfirmed;
	LinearLayout llWaitCommission;
	TextView txtCountSellSuccessed;
	LinearLayout llClientBlockFragmentMine;
	RelativeLayout rlUserImage;
	TextView txtCertificationStatus;
	LinearLayout llGrantCommission;
	ImageView ivMySetting;
	LinearLayout llLevelStatus;
	TextView txtEarnedCommission;
	RelativeLayout ll_signed_emp;
	RelativeLayout rlPersonalInfo;
	TextView txtName;
	LinearLayout rlCommissionInfo;
	RelativeLayout rlMyScore;
	RelativeLayout llRecommendSuccessed;
	ImageView ivUserImage;

	UserSP_ userSP;
	MainApp mApp;
	IImageUtils imageUtils;
	INetHandler netHandler;

	/**
	 * The last reply, read by both bind methods after the load.
	 */
	private XcfcBrokerDetailResult detailResult;

	void afterViews() {
		// The flag read here was stored by LoginActivity; it picks which blocks are visible and,
		// in doLoadDataAndBindData, which bind runs.
		boolean emp = userSP.isEmp().get();
		// Broker-only blocks are clients, commission, certification, level and score; the employee
		// blocks are the reverse.
		rl_client_block_fragment_mine.setVisibility(emp ? View.GONE : View.VISIBLE);
		rlCommissionInfo.setVisibility(emp ? View.GONE : View.VISIBLE);
		rlCertificationStatus.setVisibility(emp ? View.GONE : View.VISIBLE);
		llLevelStatus.setVisibility(emp ? View.GONE : View.VISIBLE);
		rlMyScore.setVisibility(emp ? View.GONE : View.VISIBLE);
		rl_client_block_fragment_mine_emp.setVisibility(emp ? View.VISIBLE : View.GONE);
		rl_award_info.setVisibility(emp ? View.VISIBLE : View.GONE);
		rlCurrentPlace.setVisibility(emp ? View.VISIBLE : View.GONE);
		// The first load runs once the views are bound; later loads come from onHiddenChanged.
		doLoadDataAndBindData();
	}

	/**
	 * The figures are loaded again each time the tab is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// MainActivity hides and shows tabs instead of replacing them, so this is where a
		// returning tab refreshes.
		if (!hidden) {
			doLoadDataAndBindData();
		}
	}

	public void doLoadDataAndBindData() {
		// The same request serves both modes; only the binding differs.
		detailResult = netHandler.postForGetBrokerDetail(userSP.currUserId().get());
		// A failed load leaves MainApp's last broker detail in place, and the bind methods below
		// still show the error.
		if (detailResult != null && detailResult.getResultSuccess()) {
			mApp.setBrokerDetail(detailResult.getObjValue());
		}
		if (userSP.isEmp().get()) {
			bindingEmpData();
		} else {
			doBindData();
		}
	}

	/**
	 * Binds name and picture; false when the load failed, after showing why.
	 */
	private boolean bindPersonal() {
		// Both layouts stop here on failure, leaving the previous figures on screen.
		if (!checkResult(detailResult)) {
			return false;
		}
		txtName.setText(detailResult.getObjValue().getName());
		ImageLoader.getInstance().displayImage(detailResult.getObjValue().getPicUrl(), ivUserImage);
		return true;
	}

	public void doBindData() {
		if (!bindPersonal()) {
			return;
		}
		XcfcBrokerDetail detail = detailResult.getObjValue();
		txtLevelStatus.setText(detail.getLevel());
		// Certification sets both the label and the icon's selected state.
		txtCertificationStatus.setText(detail.isCertified() ? R.string.certified : R.string.not_certified);
		ivCertificationStatus.setSelected(detail.isCertified());
		txtIntegral.setText(String.valueOf(detail.getScore()));
		// Commission amounts are set as the detail gives them, while counts are turned into text
		// with String.valueOf.
		txtCommissionTotal.setText(detail.getCommissionTotal());
		txtWaitCommission.setText(detail.getWaitCommission());
		txtEarnedCommission.setText(detail.getEarnedCommission());
		txtGrantCommission.setText(detail.getGrantCommission());
		txtCountRecommendConfirmed.setText(String.valueOf(detail.getRecommendConfirmed()));
		txtCountRecommendSuccessed.setText(String.valueOf(detail.getRecommendSuccessed()));
		txtCountSellSuccessed.setText(String.valueOf(detail.getSellSuccessed()));
		txtCountImportentClient.setText(String.valueOf(detail.getImportentClient()));
		txtCountSeaHouse.setText(String.valueOf(detail.getSeaHouse()));
		// A certified broker also gets the approved-broker push tag.
		if (detail.isCertified()) {
			mApp.setTag(MainApp.XG_TAG_APPRVEDBROKER);
		}
	}

	public void bindingEmpData() {
		if (!bindPersonal()) {
			return;
		}
		XcfcBrokerDetail detail = detailResult.getObjValue();
		// Position and place are shown in one line, joined by a space.
		txtCurrentPosition.setText(detail.getPosition() + " " + detail.getPlace());
		txt_count_recommend_emp.setText(String.valueOf(detail.getRecommendEmp()));
		txt_order_emp.setText(String.valueOf(detail.getOrderEmp()));
		txt_signed_emp.setText(String.valueOf(detail.getSignedEmp()));
		txt_count_visited_emp.setText(String.valueOf(detail.getVisitedEmp()));
		// Award amounts are set as given, like the broker's commission amounts.
		txt_award_total.setText(detail.getAwardTotal());
		txt_wait_award.setText(detail.getWaitAward());
		txt_earned_award.setText(detail.getEarnedAward());
	}

	/**
	 * Opens one of the app's own web pages.
	 */
	private void openPage(String page) {
		// For example, accountInfo.html gives PREFIX_DEFAULT + H5_URL + "/accountInfo.html". Since
		// that starts with the app's own prefix, openLink passes type false even for an http link.
		openLink(BuildConfig.PREFIX_DEFAULT + BuildConfig.H5_URL + "/" + page);
	}

	/**
	 * Each entry below maps a view click to one page name under the app's web root.
	 */
	void ivUserImage() {
		openPage("accountInfo.html");
	}

	void rlMyAttention() {
		openPage("myAttention.html");
	}

	void llRecommendConfirmed() {
		openPage("recommendConfirmed.html");
	}

	void llRecommendSuccessed() {
		openPage("recommendSuccessed.html");
	}

	void llSellSuccessed() {
		openPage("sellSuccessed.html");
	}

	void llImportentClient() {
		openPage("importentClient.html");
	}

	void llSeaHouse() {
		openPage("seaHouse.html");
	}

	void llWaitCommission() {
		openPage("waitCommission.html");
	}

	void llEarnedCommission() {
		openPage("earnedCommission.html");
	}

	void llGrantCommission() {
		openPage("grantCommission.html");
	}

	void rlMyScore() {
		openPage("myScore.html");
	}

	void ll_recommend_emp() {
		openPage("recommendEmp.html");
	}

	void ll_order_emp() {
		openPage("orderEmp.html");
	}

	void ll_signed_emp() {
		openPage("signedEmp.html");
	}

	void ll_visited_emp() {
		openPage("visitedEmp.html");
	}

	void ll_wait_award() {
		openPage("waitAward.html");
	}

	void ll_earned_award() {
		openPage("earnedAward.html");
	}

	void rlMySetting() {
		// Logout runs only after the confirm button; cancel just closes the dialog.
		new AlertDialog.Builder(getActivity()).setMessage(R.string.logout_confirm)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Clears the stored login and the user, removes the push tags, and lets MainActivity show the
	 * logged-out tabs.
	 */
	private void logout() {
		// The stored login and the user are cleared before refreshLogin, which rebuilds the tabs
		// only if mApp.isLogined() now differs from MainActivity's saved flag. In that case this
		// tab is removed and the mine tab comes back in its logged-out form.
		userSP.clear();
		mApp.setCurrUser(null);
		mApp.deleteTagAll();
		((MainActivity) getActivity()).refreshLogin();
	}
}
