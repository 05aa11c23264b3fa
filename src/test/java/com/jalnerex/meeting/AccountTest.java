/*
 * Robolectric tests on the Host fixture for five features: the account screen opened from the
 * signed-in main screen, the About screen, the server's message prompt, the update prompt and
 * DownloadService. Each test first sets fields on the fixture server and then drives the app by
 * clicking views. It checks dialogs, started intents and files through Robolectric shadows.
 */
package com.jalnerex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jalnerex.model.SystemInfo;
import com.jalnerex.util.DownloadService;

import java.io.File;

import operator.OperatorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowService;

/** Server message, update, account and About. */
public class AccountTest extends Host {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// A dialog button's click is handled through the main looper, so the looper is idled
		// before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity account() {
		// 12500 thousandths are shown as 12.50 on the account screen.
		Activity m = signedIn(12500);
		m.findViewById(R.id.BtnSetting).performClick();
		return follow(m);
	}

	@Test
	public void accountShowsTheServersValuesAndOpensItsPages() {
		Activity a = account();
		assertEquals("12.50", text(a, R.id.EdtBalance));
		assertEquals(OperatorServer.CALL_IN_NBR, text(a, R.id.EdtCallInNbr));
		assertEquals(PHONE, text(a, R.id.EdtPhone));
		assertEquals("1001", text(a, R.id.EdtRoom));
		assertEquals(server.roomPwd(PHONE), text(a, R.id.EdtRoomPwd));
		a.findViewById(R.id.BtnRecharge).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals(server.base() + "/webmeeting/pay.html", pay.getDataString());
		a.findViewById(R.id.BtnFeedback).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.BtnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsTheInstalledVersion() {
		Activity a = account();
		a.findViewById(R.id.BtnAbout).performClick();
		assertEquals("1.0", text(follow(a), R.id.TxtSoftVer));
	}

	@Test
	public void messageShowsUntilOkStoresItsCode() {
		signedIn(0);
		// With the server's message code still 0, start-up shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.msgCode = 3;
		server.message = "系统维护通知";
		restart();
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统维护通知", shadowOf(d).getMessage());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
		// The answered dialog is forgotten here. Then, even though restart clears the static
		// fields, a null below shows that the accepted code was kept beyond them.
		ShadowAlertDialog.reset();
		restart();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateIsOfferedForANewerVersionAndCancelOnlyCloses() {
		// A server version code of 2 makes start-up offer the update, and the offer's text carries
		// verName.
		server.verCode = 2;
		server.verName = "2.0";
		Activity m = signedIn(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本2.0发布请更新！", shadowOf(d).getMessage());
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		// Cancel closes the offer without starting the download service.
		assertNull(shadowOf(m).getNextStartedService());
	}

	@Test
	public void confirmedUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
		// The package lands in /sdcard/download/mcall.apk on the host's file system. The test
		// creates /sdcard if it is absent and later removes only what it created.
		File sdcard = new File("/sdcard");
		boolean hadCard = sdcard.exists();
		File dir = new File(sdcard, "download");
		File apk = new File(dir, "mcall.apk");
		boolean hadDir = dir.exists();
		sdcard.mkdir();
		try {
			server.verCode = 2;
			Activity m = signedIn(0);
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			Intent update = shadowOf(m).getNextStartedService();
			assertEquals(DownloadService.class.getName(), update.getComponent().getClassName());
			// The started intent is only recorded, so the service is built from it by hand. Its
			// download then really runs, and settle waits until the service stops itself.
			ShadowService service = shadowOf(Robolectric.buildService(DownloadService.class, update).create().get());
			settle(service::isStoppedBySelf);
			Intent installer = service.getNextStartedActivity();
			assertEquals(Uri.fromFile(apk), installer.getData());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The server sends 64 KiB for any .apk path, so this length shows the whole body was
			// saved.
			assertEquals(64 * 1024, apk.length());
		} finally {
			apk.delete();
			if (!hadDir) {
				dir.delete();
			}
			if (!hadCard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void failedDownloadEndsTheService() throws Exception {
		signedIn(0);
		// The server answers this path with 404, so the download fails. The service must still
		// stop itself and open no installer.
		SystemInfo.downloadUrl = server.base() + "/webmeeting/missing";
		ShadowService service = shadowOf(Robolectric.buildService(DownloadService.class).create().get());
		settle(service::isStoppedBySelf);
		assertNull(service.getNextStartedActivity());
	}
}
