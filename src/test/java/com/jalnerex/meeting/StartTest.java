/*
 * Tests where Loading sends a launch: to Register without a stored account, to MeetingCall with
 * one, and nowhere without a network.
 */
package com.jalnerex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnerex.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Loading opens Register on a fresh install. */
public class StartTest extends Host {
	@Test
	public void freshInstallLandsOnRegister() {
		assertTrue(start() instanceof Register);
	}

	@Test
	public void storedAccountLandsOnMeetingCall() {
		assertTrue(signedIn(0) instanceof MeetingCall);
		assertEquals("1001", UserInfo.room);
	}

	@Test
	public void noNetworkKeepsTheSplash() {
		// With no active network, Loading shows its toast and starts no activity.
		offline();
		assertNull(start());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
