/*
 * Stand-in for ShareSDK's entry point: the share service is not rebuilt here; OnekeyShare hands a
 * share to the phone's SMS app.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
