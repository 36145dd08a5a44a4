package com.ixvenor.grandehb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.sp.UserSP_;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Runs the app under Robolectric against a fresh server stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("grandehb.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the background loads go on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Starts the app as the launcher does. */
	protected static MainActivity_ startApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
	}

	/** Stores a login, as LoginActivity does, before the app starts. */
	protected static void storeLogin(String userId, String phone, boolean emp) {
		UserSP_ userSP = new UserSP_(RuntimeEnvironment.getApplication());
		userSP.currUserId().put(userId);
		userSP.currPhone().put(phone);
		userSP.isEmp().put(emp);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(android.app.Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
}
