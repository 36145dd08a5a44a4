/*
 * Gives each test a fresh StubServer whose URL is published as the grandehb.server system
 * property. Helpers launch activities, press views, rows, links and dialogs, and read back toasts,
 * strings and loaded URLs. The helpers that act on the UI idle the main looper afterwards, and
 * waitFor keeps idling it while background work finishes.
 */
package com.ixvenor.grandehb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import com.ixvenor.grandehb.activity.MainActivity_;
import com.ixvenor.grandehb.sp.UserSP_;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Runs the app under Robolectric against a fresh server stand-in for each test, with no push tags set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Every existing push tag is deleted one by one before the server starts.
		for (String tag : XGPushManager.getTags()) {
			XGPushManager.deleteTag(null, tag);
		}
		server = StubServer.start();
		// Set before any activity is built, and replaced in each test with the new server's URL.
		System.setProperty("grandehb.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the background loads go on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The ten-second deadline is in wall-clock time and is checked after the condition, so a
		// success on the last round still counts.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling delivers whatever background work has posted to the main thread, which the
			// condition may depend on.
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

	protected static ActivityController<MainActivity_> app;

	/** Starts the app as the launcher does. */
	protected static MainActivity_ startApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the activity through create, start and resume until it is visible.
		app = Robolectric.buildActivity(MainActivity_.class, intent).setup();
		return app.get();
	}

	/** Starts the activity that the given one started last. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue of started activities, so each one
		// can be followed only once.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Stores a login, as LoginActivity does, before the app starts. */
	protected static void storeLogin(String userId, String phone, boolean emp) {
		UserSP_ userSP = new UserSP_(RuntimeEnvironment.getApplication());
		userSP.currUserId().put(userId);
		userSP.currPhone().put(phone);
		userSP.isEmp().put(emp);
	}

	/** The tab that MainActivity shows. */
	protected static Fragment tab(Activity activity) {
		// The first fragment that is not hidden counts as the shown tab, and the result is null if
		// all are hidden.
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T tabView(Activity activity, int id) {
		return (T) tab(activity).getView().findViewById(id);
	}

	protected static void click(View view) {
		view.performClick();
		// Idling runs whatever the click posted before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickRow(android.widget.AdapterView<?> list, int position) {
		// getChildAt counts visible children, so position matches the adapter position only while
		// the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows a link of the page as the WebView would. */
	protected static void followLink(WebView webView, String url) {
		// The client's return value is ignored, so only what the client itself loads shows up in
		// lastUrl.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	protected static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static void confirm() {
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the test has shown this message. */
	protected static boolean toasted(String text) {
		// Unlike toast, this checks every toast shown in the test, not just the latest one.
		return ShadowToast.showedToast(text);
	}

	protected static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** Answers a contact pick: one contact "O'Neil" with the number "138 0000 9999". */
	public static class Contacts extends ContentProvider {

		public static void install() {
			// It is registered under the contacts authority, so contact queries from the app reach
			// this provider.
			Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query gets this same single row, whatever its uri or selection, and _id 7
			// matches the contact URI that the tests return.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
			cursor.addRow(new Object[] {"7", "O'Neil", "138 0000 9999"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
