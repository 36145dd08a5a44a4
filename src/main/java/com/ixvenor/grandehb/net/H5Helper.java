package com.ixvenor.grandehb.net;

import android.content.Context;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.sp.CitySP_;

/**
 * The parameters that the app's H5 pages expect, the same that the screens' own loadWeb send.
 */
public class H5Helper {

	/**
	 * The parameters as a query string, without a leading "?".
	 */
	public static String getH5Parameter(Context context) {
		MainApp app = (MainApp) context.getApplicationContext();
		return "vheader=1&companyId=" + new CitySP_(context).cityId().get() + "&from=Android" + "&version="
				+ Utils.getVersionName(context) + "&deviceToken=" + Utils.getDeviceId(context) + "&h5Version="
				+ app.getH5Version();
	}

	/**
	 * The link with the parameters merged into its query; a key that the link already has keeps its
	 * value.
	 */
	public static String getH5Parameter(Context context, String url) {
		int query = url.indexOf('?');
		String keys = "&" + (query < 0 ? "" : url.substring(query + 1)) + "&";
		StringBuilder result = new StringBuilder(url);
		for (String pair : getH5Parameter(context).split("&")) {
			String key = pair.substring(0, pair.indexOf('='));
			if (!keys.contains("&" + key + "=") && !keys.contains("&" + key + "&")) {
				result.append(result.indexOf("?") < 0 ? "?" : "&").append(pair);
			}
		}
		return result.toString();
	}
}
