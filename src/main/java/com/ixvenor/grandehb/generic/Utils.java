package com.ixvenor.grandehb.generic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.ixvenor.grandehb.MainApp;

public class Utils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device's id, read once and then kept on MainApp.
	 */
	public static String getDeviceId(Context context) {
		MainApp app = (MainApp) context.getApplicationContext();
		if (app.getDeviceToken() == null) {
			app.setDeviceToken(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		return app.getDeviceToken();
	}

	/**
	 * Opens the dialer on the number; the user still places the call.
	 */
	public static void startDIAL(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * Shows the message whatever Constant.NO_TOAST says.
	 */
	public static void toastMessageForce(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
