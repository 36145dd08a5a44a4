package com.ixvenor.grandehb.fragment;

import android.app.Fragment;

import com.ixvenor.grandehb.BuildConfig;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.activity.InfoDetailWebActivity_;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.protocol.XcfcResult;

/**
 * A tab of MainActivity.
 */
public class BaseFragment extends Fragment {

	/**
	 * Returns true when the tab used the back press, false to leave it to the activity.
	 */
	public boolean onBack() {
		return false;
	}

	/**
	 * True for a successful reply; otherwise shows the server's message, or error_server_went_wrong
	 * when there was no reply.
	 */
	boolean checkResult(XcfcResult<?> result) {
		if (result == null) {
			Utils.toastMessageForce(getActivity(), getString(R.string.error_server_went_wrong));
			return false;
		} else if (!result.getResultSuccess()) {
			Utils.toastMessageForce(getActivity(), result.getResultMsg());
			return false;
		}
		return true;
	}

	/**
	 * Opens a web page; an http link outside the app's own pages goes as type true.
	 */
	void openLink(String url) {
		InfoDetailWebActivity_.intent(getActivity()).bUrl(url)
				.type(url.startsWith("http") && !url.startsWith(BuildConfig.PREFIX_DEFAULT + BuildConfig.H5_URL)).start();
	}
}
