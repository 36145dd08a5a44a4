/*
 * Reads account and password, posts them to the server in the background, and hands the outcome to
 * the main thread. There a failure is toasted, and a success is saved to UserSP_ and MainApp
 * before the activity closes.
 */
package com.ixvenor.grandehb.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.model.XcfcUser;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.NetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcUserResult;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Logs in with account and password, stores the login and goes back to the screen that asked.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity {

	@ViewById(R.id.edt_account)
	EditText edtAccount;
	@ViewById(R.id.edt_password)
	EditText edtPassword;

	@App
	MainApp mApp;

	@Pref
	UserSP_ userSP;

	@Bean(NetHandler.class)
	INetHandler netHandler;

	@Click
	void btnLogin() {
		// The account is trimmed, but the password is kept exactly as typed, spaces included.
		String account = edtAccount.getText().toString().trim();
		String password = edtPassword.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Utils.toastMessageForce(this, getString(R.string.login_empty));
			return;
		}
		doLogin(account, password);
	}

	@Background
	void doLogin(String account, String password) {
		XcfcUserResult result = netHandler.postForLogin(account, password);
		// A null reply means no usable answer from the server, and a failed one carries its own
		// message; on success the message is unused and the user is passed on.
		if (result == null) {
			goBackMainThreadLogin(getString(R.string.error_server_went_wrong), null);
		} else if (!result.getResultSuccess()) {
			goBackMainThreadLogin(result.getResultMsg(), null);
		} else {
			goBackMainThreadLogin("", result.getObjValue());
		}
	}

	@UiThread
	void goBackMainThreadLogin(String msg, XcfcUser user) {
		// A null user is doLogin's failure case, with msg holding the reason.
		if (user == null) {
			Utils.toastMessageForce(this, msg);
			return;
		}
		// An employee login stores the isEmp flag, and other users store their phone instead. Both
		// store the user id, which MainActivity later uses to reload the user.
		if (user.isEmp()) {
			userSP.isEmp().put(true);
		} else {
			userSP.currPhone().put(user.getPhone());
		}
		userSP.currUserId().put(user.getId());
		mApp.setCurrUser(user);
		mApp.setTag(MainApp.XG_TAG_BROKER);
		finish();
	}
}
