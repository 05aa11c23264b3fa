/*
 * Tests of the call history screen. Calls placed from the main screen are listed newest first, and
 * a tapped row is dialled again through the server. Its buttons clear the history, open the
 * account screen and close it.
 */
package com.jalnerex.meeting;

import static com.jalnerex.meeting.MeetingCallTest.ALICE;
import static com.jalnerex.meeting.MeetingCallTest.BOB;
import static com.jalnerex.meeting.MeetingCallTest.call;
import static com.jalnerex.meeting.MeetingCallTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerex.model.SystemInfo;
import com.jalnerex.sqlite.SQLiteHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The call history. */
public class CallListTest extends Host {

	@Test
	public void historyListsCallsNewestFirstAndCallsARowAgain() throws Exception {
		Activity m = signedIn(12500);
		tapRow(m, ALICE);
		call(m);
		// Moving the last call's time back 31 s gets past the app's 30-second gap between calls.
		SystemInfo.callTime -= 31000;
		tapRow(m, ALICE);
		tapRow(m, BOB);
		call(m);
		m.findViewById(R.id.BtnList).performClick();
		Activity list = follow(m);
		ListView lst = (ListView) list.findViewById(R.id.LstCall);
		// populateItems lays out the adapter's rows, so getChildAt can reach them.
		shadowOf(lst).populateItems();
		assertEquals(2, lst.getChildCount());
		assertEquals("13900000002;", ((TextView) lst.getChildAt(0).findViewById(R.id.TxtCallNbr)).getText());
		assertEquals("13900000001;", ((TextView) lst.getChildAt(1).findViewById(R.id.TxtCallNbr)).getText());

		SystemInfo.callTime -= 31000;
		// Row 1 holds the older call. Redialling it sends the stored number with 86 added as n2,
		// in the third request the server accepts.
		lst.performItemClick(lst.getChildAt(1), 1, lst.getItemIdAtPosition(1));
		assertEquals("呼叫成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8613900000001", server.calls.get(2).get("n2"));
		// This second tap comes within 30 s of the first, so it is refused without a request and
		// the server still holds three calls.
		lst.performItemClick(lst.getChildAt(1), 1, lst.getItemIdAtPosition(1));
		assertEquals("已经发起呼叫请等30秒", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.calls.size());
	}

	@Test
	public void buttonsDeleteAllOpenTheAccountAndGoBack() throws Exception {
		Activity m = signedIn(12500);
		tapRow(m, ALICE);
		call(m);
		m.findViewById(R.id.BtnList).performClick();
		Activity list = follow(m);
		list.findViewById(R.id.BtnDel).performClick();
		assertNull(((ListView) list.findViewById(R.id.LstCall)).getAdapter());
		assertEquals(0, new SQLiteHelper(list).selectAll("call_list").getCount());
		list.findViewById(R.id.BtnSetting).performClick();
		assertTrue(follow(list) instanceof ActSetting);
		list.findViewById(R.id.BtnBack).performClick();
		assertTrue(list.isFinishing());
	}
}
