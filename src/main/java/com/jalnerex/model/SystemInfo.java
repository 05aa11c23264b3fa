/*
 * Process-wide static settings: server endpoints, version, message and install data, most of which
 * systemInfoInit overwrites from the server, plus helpers that join them with UserInfo fields into
 * strings.
 */
package com.jalnerex.model;

import android.net.Uri;

public class SystemInfo {
	public static String callUrl = "http://203.0.113.10:8980/webmeeting/MCall.jsp?os=a&userid=86";
	public static String uInfoUrl = "http://203.0.113.10:8980/webmeeting/MUInfo.jsp?userid=86";
	public static String sInfoUrl = "http://203.0.113.10:8980/webmeeting/MSInfo.jsp";
	public static String regUserUrl = "http://www.voicemeet.example/conference/RegisterService.do?os=a&";
	public static String regMobUrl = "http://203.0.113.10:8980/webmeeting/MReg.jsp";
	
	public static String countUrl = "http://www.voicemeet.example/android_count.html";
	public static String downloadUrl = "http://www.voicemeet.example/mcall.apk";
	public static String bannerUrl = "http://www.voicemeet.example/banner.html";
	public static String payUrl = "http://auction1.wap.taobao.com/auction/item_detail-0db1-00000000000.jhtml?sid=YOUR_SESSION_ID";
	public static String setupDir = "";
	public static String verName = "";
	public static String remark = "";
	public static String sourceName = "others";
	
	public static int localVer = 0;
	public static int serverVer = 0;
	/**
	 * oldMsgVer is loaded from the local system table and newMsgVer from the server; updateInfo
	 * stores newMsgVer back.
	 */
	public static int oldMsgVer = 0;
	public static int newMsgVer = 0;
	public static String message = "";

	/**
	 * Set by sendCall to the current time in milliseconds just before a call is sent.
	 */
	public static long callTime = 0;
	
	/**
	 * Joins version name, UserInfo.contact and source with commas, for example 2.1,0,others.
	 */
	public static String getRemark() {
		return verName + ","
				+ UserInfo.contact + ","
				+ SystemInfo.sourceName;
	}

	/**
	 * Appends the caller right after the userid prefix, then the URI-encoded account password,
	 * room, room password and the caller again as n1; caller 111, actPwd a b, room 5 and roompwd 9
	 * give 111&actpwd=a%20b&room=5&roompwd=9&n1=86111, and PhoneUrl adds n2 onward.
	 */
	public static String getCallUrl() {
		return callUrl + UserInfo.caller
				+ "&actpwd=" + Uri.encode(UserInfo.actPwd)
				+ "&room=" + UserInfo.room
				+ "&roompwd=" + UserInfo.roomPwd
				+ "&n1=86" + UserInfo.caller;
	}
}
