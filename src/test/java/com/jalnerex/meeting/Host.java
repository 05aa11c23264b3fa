/*
 * Base class for the app's Robolectric tests. Before each test it starts OperatorServer on a local
 * port, points the app's static addresses at it, and fakes the phone's contacts, line number,
 * phone-state permission, device id and mounted storage. Tests launch the app with start or
 * signedIn and move between screens with follow. restart must run after anything that changes
 * state the app reads at launch, and stopHost frees the port after every test.
 */
package com.jalnerex.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Contacts;
import android.telephony.TelephonyManager;

import com.jalnerex.model.PhoneNumber;
import com.jalnerex.model.SystemInfo;
import com.jalnerex.model.UserInfo;
import com.jalnerex.service.impl.SystemInitImpl;
import com.jalnerex.util.HttpTools;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import operator.OperatorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a run: the phone (its contacts, line number, network and SD card) and the
 * operator's stand-in server on 127.0.0.1, the port given by -Dmeeting.port (0: any free one).
 * SystemInfo's server addresses are pointed at it; the static app state is reset for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	public static final String LINE = "+8613800138000";
	public static final String PHONE = "13800138000";
	/**
	 * Rows are id, name and number, in the order the provider returns them. The raw numbers
	 * exercise the app's clean-up: dashes, spaces, a leading 86 and a number that is too short.
	 */
	static Object[][] contacts = { { 1, "Alice", "13900000001" }, { 2, "Bob", "139-0000-0002" },
			{ 3, "Carol", "8613900000003" }, { 4, "Dan", "12345" },
			{ 5, "Eve", "139 0000 0005" } };

	protected OperatorServer server;
	protected Context app;

	/**
	 * Answers every query with all the contacts, whatever URI, projection or selection is asked
	 * for, and ignores writes.
	 */
	public static class ContactsProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "number" });
			for (Object[] row : contacts) {
				c.addRow(row);
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the OS pick a free port, and base() then reports the port that was bound.
		server = new OperatorServer(Integer.getInteger("meeting.port", 0));
		restart();

		Robolectric.setupContentProvider(ContactsProvider.class, Contacts.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("358240051111110");
		shadowOf(tm).setLine1Number(LINE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Sets the app's static state as a new process has it, with the server addresses pointed here. */
	protected void restart() {
		// The pay, banner and download addresses set here differ from the /webmeeting ones
		// MSInfo.jsp returns. So the tests that expect the /webmeeting forms show that the app
		// took the server's values.
		String base = server.base();
		SystemInfo.callUrl = base + "/webmeeting/MCall.jsp?os=a&userid=86";
		SystemInfo.uInfoUrl = base + "/webmeeting/MUInfo.jsp?userid=86";
		SystemInfo.sInfoUrl = base + "/webmeeting/MSInfo.jsp";
		SystemInfo.regUserUrl = base + "/conference/RegisterService.do?os=a&";
		SystemInfo.regMobUrl = base + "/webmeeting/MReg.jsp";
		SystemInfo.countUrl = base + "/android_count.html";
		SystemInfo.downloadUrl = base + "/mcall.apk";
		SystemInfo.bannerUrl = base + "/banner.html";
		SystemInfo.payUrl = base + "/pay.html";
		SystemInfo.setupDir = SystemInfo.verName = SystemInfo.remark = SystemInfo.message = "";
		SystemInfo.localVer = SystemInfo.serverVer = SystemInfo.oldMsgVer = SystemInfo.newMsgVer = 0;
		SystemInfo.callTime = 0;
		UserInfo.caller = UserInfo.roomPwd = UserInfo.actPwd = UserInfo.room = "";
		UserInfo.balance = UserInfo.userNbr = UserInfo.callInNbr = UserInfo.androidId = "";
		UserInfo.meetNbr = 2;
		UserInfo.contact = 0;
		PhoneNumber.clear();
	}

	/** Signs PHONE up with the server as another phone would, and returns its room. */
	protected String signUp(String pwd) {
		// Returns the new room for a new phone, -3 or -5 for a known one, and HttpTools.FAIL when
		// the server cannot be reached.
		return HttpTools.httpGet(SystemInfo.regUserUrl + "phone=" + PHONE + "&pwd=" + pwd + "&cpwd=" + pwd);
	}

	/** Starts the app with an account stored on the phone, credited with balance thousandths. */
	protected Activity signedIn(long balance) {
		UserInfo.room = signUp("1234");
		if (balance > 0) {
			// credit fails on an unknown phone, so it must follow signUp.
			server.credit(PHONE, balance);
		}
		UserInfo.caller = PHONE;
		UserInfo.actPwd = "1234";
		UserInfo.roomPwd = server.roomPwd(PHONE);
		// The account values set above are written out before restart wipes the static copies.
		// start must then read them back, as a relaunch would.
		new SystemInitImpl(app).writeRegStatus();
		restart();
		return start();
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Launches the app as the launcher does and returns the screen it lands on, if any. */
	protected Activity start() {
		Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Moves the main looper's clock 1.5 s ahead, so work that Loading posted with a delay up
		// to that runs before its next activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Activity landed = follow(loading);
		System.out.println("Loading -> " + (landed == null ? "splash" : landed.getClass().getSimpleName()));
		return landed;
	}

	/** Opens the activity that from asked for last, as Android would, or returns null. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// An intent with no component, such as an ACTION_VIEW link, has no activity to open here,
		// so null is returned.
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup takes the new activity through create, start and resume, as a real launch
			// would.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until done holds, then once more for what was posted by then. */
	protected static void settle(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s in all. Each round idles the main looper, so
		// results that background threads posted get delivered.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the app did not finish its work", done.getAsBoolean());
		// This last idle runs whatever was posted just as the condition turned true, such as a
		// toast or an activity start.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
