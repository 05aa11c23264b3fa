/*
 * Tests of the main screen: picking contacts by row or by check box, the number and party limits,
 * and placing a call through the server and recording it. They also cover why a call can be
 * refused and where the banner loads from. CallListTest reuses the static helpers here.
 */
package com.jalnerex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.webkit.WebView;

import com.jalnerex.model.PhoneNumber;
import com.jalnerex.model.SystemInfo;
import com.jalnerex.sqlite.SQLiteHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pick contacts, start a conference call, the banner. */
public class MeetingCallTest extends Host {
	/**
	 * Row positions, in the order Host's provider returns the contacts.
	 */
	static final int ALICE = 0, BOB = 1, CAROL = 2, DAN = 3, EVE = 4;

	static View row(Activity m, int position) {
		ListView lst = (ListView) m.findViewById(R.id.LstContact);
		shadowOf(lst).populateItems();
		return lst.getChildAt(position);
	}

	static void tapRow(Activity m, int position) {
		ListView lst = (ListView) m.findViewById(R.id.LstContact);
		// The id passed is position + 1, which matches the _id column of Host's contacts.
		lst.performItemClick(row(m, position), position, position + 1);
	}

	static boolean tapBox(Activity m, int position) {
		CheckBox cb = (CheckBox) row(m, position).findViewById(R.id.checkBox);
		cb.performClick();
		return cb.isChecked();
	}

	static boolean checked(Activity m, int position) {
		return ((CheckBox) row(m, position).findViewById(R.id.checkBox)).isChecked();
	}

	static String call(Activity m) throws Exception {
		ShadowToast.reset();
		m.findViewById(R.id.BtnCall).performClick();
		// The wait ends once the latest toast is no longer the in-progress one. Refusals shown at
		// once and results from the background request both end it.
		settle(() -> !"正在发起呼叫请稍等……".equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rowTapAndBoxTapSelectAndDrop() {
		Activity m = signedIn(0);
		tapRow(m, ALICE);
		assertTrue(checked(m, ALICE));
		assertEquals("13900000001", PhoneNumber.number.get("Alice"));
		// Dashes here, and spaces for EVE below, are removed before a number is kept.
		assertTrue(tapBox(m, BOB));
		assertEquals("13900000002", PhoneNumber.number.get("Bob"));
		tapRow(m, ALICE);
		assertFalse(tapBox(m, BOB));
		assertEquals(0, PhoneNumber.size());
		assertFalse(checked(m, ALICE));
		tapRow(m, EVE);
		assertEquals("13900000005", PhoneNumber.number.get("Eve"));
	}

	@Test
	public void badNumbersAndPicksPastTheLimitAreRefused() {
		Activity m = signedIn(0);
		// 12345 is too short, and it is refused from both the row and the box.
		tapRow(m, DAN);
		assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(tapBox(m, DAN));
		assertEquals(0, PhoneNumber.size());

		// With the default limit of 2 picks besides the caller, the third pick is refused. A row
		// tap and a box tap give different toasts.
		tapRow(m, ALICE);
		tapRow(m, BOB);
		tapRow(m, CAROL);
		assertEquals("目前支持3方，充值后可支持更多", ShadowToast.getTextOfLatestToast());
		assertFalse(tapBox(m, CAROL));
		assertEquals("目前支持3方，充值后可添加4方以上", ShadowToast.getTextOfLatestToast());
		assertFalse(checked(m, CAROL));
		assertEquals(2, PhoneNumber.size());
	}

	@Test
	public void callBringsThePicksIntoTheRoomAndIsRecorded() throws Exception {
		Activity m = signedIn(12500);
		tapRow(m, CAROL);
		assertEquals("呼叫成功", call(m));
		// The server gets the caller and each pick with 86 added, plus the room from sign-up. The
		// history stores the pick without 86, each number followed by a semicolon.
		assertEquals("86" + PHONE, server.calls.get(0).get("n1"));
		assertEquals("8613900000003", server.calls.get(0).get("n2"));
		assertEquals("1001", server.calls.get(0).get("room"));
		Cursor c = new SQLiteHelper(m).selectAll("call_list");
		assertTrue(c.moveToFirst());
		assertEquals("13900000003;", c.getString(c.getColumnIndex("call_nbr")));
		assertTrue(c.getString(c.getColumnIndex("call_url")).endsWith("&n1=86" + PHONE + "&n2=8613900000003"));
		assertFalse(c.getString(c.getColumnIndex("call_date")).isEmpty());
		assertEquals(1, c.getCount());
	}

	@Test
	public void accountAllowingThreePicksCallsThemAll() throws Exception {
		// Raising the server's meetNbr to 3 allows a third pick, which is sent as n4.
		server.meetNbr = 3;
		Activity m = signedIn(12500);
		tapRow(m, ALICE);
		tapRow(m, BOB);
		tapRow(m, CAROL);
		assertEquals("呼叫成功", call(m));
		assertEquals("8613900000003", server.calls.get(0).get("n4"));
	}

	@Test
	public void callRefusals() throws Exception {
		Activity m = signedIn(0);
		// The refusals come in order: no pick; a zero balance, which the server answers with 2; a
		// repeat within 30 s; and no network, reported as -9. The server records none of them.
		assertEquals("请正确添加1位用户", call(m));
		tapRow(m, ALICE);
		assertEquals("账户密码错误或余额不足", call(m));
		assertEquals("已经发起呼叫请等30秒", call(m));
		SystemInfo.callTime -= 31000;
		offline();
		assertEquals("呼叫失败,错误ID=-9", call(m));
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void bannerLoadsTheServersAddress() {
		Activity m = signedIn(0);
		WebView banner = (WebView) m.findViewById(R.id.webview);
		// The banner loads the server's /webmeeting address, not the one restart set.
		assertEquals(server.base() + "/webmeeting/banner.html", shadowOf(banner).getLastLoadedUrl());
	}
}
