/*
 * Tests of the Register screen that a fresh install lands on. They cover the input checks, signing
 * up a new phone, signing in a known one and the server's refusals. A restart afterwards shows
 * whether the account was kept.
 */
package com.jalnerex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jalnerex.model.UserInfo;

import operator.OperatorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign up and sign in from a fresh install. */
public class RegisterTest extends Host {

	private String register(Activity r, String phone, String pwd, String confirm) throws Exception {
		((EditText) r.findViewById(R.id.TxtPhone)).setText(phone);
		((EditText) r.findViewById(R.id.TxtRoomPwd)).setText(pwd);
		((EditText) r.findViewById(R.id.TxtConfirmPWD)).setText(confirm);
		ShadowToast.reset();
		r.findViewById(R.id.BtnRegister).performClick();
		// The wait ends when the screen closes on success or when its waiting toast is replaced by
		// a result.
		settle(() -> r.isFinishing() || !"请稍等".equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newPhoneSignsUpAndTheNextStartOpensMeetingCall() throws Exception {
		Activity r = start();
		// The phone field is prefilled from LINE with its +86 removed.
		assertEquals(PHONE, ((EditText) r.findViewById(R.id.TxtPhone)).getText().toString());
		assertEquals("注册成功", register(r, PHONE, "1234", "1234"));
		assertTrue(follow(r) instanceof MeetingCall);
		// Sign-up also sends a device record to MReg.jsp, with the phone as caller.
		assertEquals(PHONE, server.devices.get(0).get("caller"));

		restart();
		assertTrue(start() instanceof MeetingCall);
		assertEquals("1001", UserInfo.room);
		assertEquals("1234", UserInfo.actPwd);
	}

	@Test
	public void signUpReachesTheServerWhileTheMainThreadIsFree() throws Exception {
		Activity r = start();
		((EditText) r.findViewById(R.id.TxtRoomPwd)).setText("1234");
		((EditText) r.findViewById(R.id.TxtConfirmPWD)).setText("1234");
		r.findViewById(R.id.BtnRegister).performClick();
		// Only the server is polled and the main looper is left alone, so a record arriving shows
		// the request ran off the main thread.
		for (int i = 0; i < 500 && server.devices.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, server.devices.size());
		settle(r::isFinishing);
	}

	@Test
	public void passwordWithAPercentSignSignsUpAndIn() throws Exception {
		assertEquals("注册成功", register(start(), PHONE, "12%4", "12%4"));
		restart();
		start();
		// callInNbr comes only from a MUInfo.jsp answer for the account, so this shows the later
		// sign-in also matched the password that contains %.
		assertEquals(OperatorServer.CALL_IN_NBR, UserInfo.callInNbr);
	}

	@Test
	public void checksRefuseBadInputAndSendNothing() throws Exception {
		Activity r = start();
		assertEquals("请输入11位的手机号码", register(r, "1380013800", "1234", "1234"));
		assertEquals("请输入4位数字密码", register(r, PHONE, "123", "123"));
		assertEquals("两次输入的密码不一致", register(r, PHONE, "1234", "1243"));
		assertTrue(server.devices.isEmpty());
	}

	@Test
	public void knownPhoneWithItsPasswordSignsInAndKeepsItsPassword() throws Exception {
		signUp("1234");
		server.credit(PHONE, 12500);
		Activity r = start();
		// The phone already has a credited account, so Register signs in instead: the server
		// answers -3 and the room password is the server's.
		register(r, PHONE, "1234", "1234");
		assertTrue(follow(r) instanceof MeetingCall);
		assertEquals(server.roomPwd(PHONE), UserInfo.roomPwd);

		restart();
		assertTrue(start() instanceof MeetingCall);
		assertEquals("1234", UserInfo.actPwd);
		assertEquals("12.50", UserInfo.balance);
	}

	@Test
	public void refusalsShowTheirToasts() throws Exception {
		signUp("1234");
		Activity r = start();
		// Without credit, the known phone is refused even with its own password, and another
		// password gets the server's -5. With the server stopped, HttpTools.FAIL shows up as
		// ID=-1.
		assertEquals("手机或密码错误", register(r, PHONE, "1234", "1234"));
		assertEquals("手机已经注册过,请用原账号登陆", register(r, PHONE, "5678", "5678"));
		server.stop();
		assertEquals("注册失败,请重试 ID=-1", register(r, PHONE, "5678", "5678"));
		assertTrue(!r.isFinishing());
	}
}
