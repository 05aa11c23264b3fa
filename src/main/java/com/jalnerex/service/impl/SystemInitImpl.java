/*
 * Startup and registration logic that moves data between the local system table, two server XML
 * feeds and the static UserInfo and SystemInfo holders. userInfoInit does nothing until the caller
 * and account password are filled, by userInit or otherwise, so they must be set before runInit.
 * runInit then refreshes user data, system data and the download folder in that order. Server
 * values replace current ones only when non-empty or positive, and a failed request leaves
 * existing values in place.
 */
package com.jalnerex.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.jalnerex.model.SystemInfo;
import com.jalnerex.model.UserInfo;
import com.jalnerex.service.ISystemInit;
import com.jalnerex.sqlite.SQLiteHelper;
import com.jalnerex.util.HttpTools;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SystemInitImpl implements ISystemInit {

	private Context context;
	private SQLiteHelper mSHdb;

	/**
	 * The helper is opened once here and reused by every method below.
	 */
	public SystemInitImpl(Context c) {
		this.context = c;
		mSHdb = new SQLiteHelper(c);
	}

	public void runInit() {
		userInfoInit();
		systemInfoInit();
		dirInit();
	}

	public void updateInfo() {
		// Writes the server message version into every row of the system table, so the next
		// userInit reads it as oldMsgVer.
		String sql = "update system set msgver=" + SystemInfo.newMsgVer;
		mSHdb.execute(sql);
	}
	
	public boolean userInit() {
		boolean res;
		try {
			// Only the first row is read; with no rows UserInfo keeps its current values.
			Cursor cs = mSHdb.executeQuery("select * from system");

			if (cs.moveToNext()) {
				UserInfo.room = cs.getString(cs.getColumnIndex("room")).trim();
				UserInfo.caller = cs.getString(cs.getColumnIndex("caller")).trim();
				UserInfo.roomPwd = cs.getString(cs.getColumnIndex("roompwd")).trim();
				UserInfo.actPwd = cs.getString(cs.getColumnIndex("actpwd")).trim();
				UserInfo.androidId = cs.getString(cs.getColumnIndex("sys_id"));
				
				SystemInfo.oldMsgVer = cs.getInt(cs.getColumnIndex("msgver"));
			}

			cs.close();
			
			// True only when UserInfo.room ends up non-empty, whether from this row or set
			// earlier; any exception, such as a missing column, gives false.
			res = !UserInfo.room.equals("");
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * 用户注册
	 */
	public String userRegister(String caller, String pwd) {
		// Only the password is URI-encoded; the caller goes in as is, and the same password fills
		// both pwd and cpwd.
		String regUserInfo = SystemInfo.regUserUrl
				+ "phone=" + caller + "&pwd=" + Uri.encode(pwd)
				+ "&cpwd=" + Uri.encode(pwd);
		
		List<NameValuePair> regMobInfo = new ArrayList<NameValuePair>();
		regMobInfo.add(new BasicNameValuePair("caller", caller));
		regMobInfo.add(new BasicNameValuePair("mob", Build.MODEL));
		regMobInfo.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
		regMobInfo.add(new BasicNameValuePair("ver", Build.VERSION.SDK));
		regMobInfo.add(new BasicNameValuePair("sid", UserInfo.androidId));
		regMobInfo.add(new BasicNameValuePair("rem", SystemInfo.getRemark()));
		// The response to this device report is ignored; only the user-registration GET response
		// is returned.
		HttpTools.httpPost(SystemInfo.regMobUrl, regMobInfo);

		return HttpTools.httpGet(regUserInfo);
	}
	
	public boolean writeRegStatus() {
		boolean res = false;
		
		ContentValues cv = new ContentValues();
		cv.put("sys_state", "true");
		cv.put("caller", UserInfo.caller);
		cv.put("actpwd", UserInfo.actPwd);
		cv.put("roompwd", UserInfo.roomPwd);
		cv.put("room", UserInfo.room);
		cv.put("sys_id", UserInfo.androidId);
		
		// An insert result of -1 is treated as failure.
		if (mSHdb.insert("system", cv) != -1) {
			res = true;
		}
		cv.clear();
		
		return res;
	}

	/**
	 * 获得用户服务号码,密码等信息
	 */
	public void userInfoInit() {
		// Without both caller and account password no request is made and UserInfo stays as is.
		if (UserInfo.caller.equals("") || UserInfo.actPwd.equals("")) {
			return;
		}

		try {
			String tmpStr = SystemInfo.uInfoUrl + UserInfo.caller + "&actpwd=" + Uri.encode(UserInfo.actPwd);
			URL url = new URL(tmpStr);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references stay as nodes instead of being expanded into text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			InputStream inStream = url.openStream();
			Document doc = builder.parse(inStream);
			NodeList userInfo = doc.getElementsByTagName("UserInfo");
			// The stream can be closed here because parse has already read the whole document into
			// the tree.
			inStream.close();
			DecimalFormat df = new DecimalFormat("#.00");

			// Each UserInfo element is paired by index with the i-th UserNbr, Room and other tags
			// anywhere in the document; a missing tag or empty element throws, ending the loop
			// silently.
			for (int i = 0; i < userInfo.getLength(); i++) {
				String userNbr = doc.getElementsByTagName("UserNbr").item(i).getFirstChild().getNodeValue().trim();
				String room = doc.getElementsByTagName("Room").item(i).getFirstChild().getNodeValue().trim();
				String roomPwd = doc.getElementsByTagName("RoomPwd").item(i).getFirstChild().getNodeValue().trim();
				String callInNbr = doc.getElementsByTagName("CallInNbr").item(i).getFirstChild().getNodeValue().trim();
				int meetNbr = Integer.valueOf(doc.getElementsByTagName("MeetNbr").item(i).getFirstChild().getNodeValue().trim());

				if (!userNbr.equals("")) {
					UserInfo.userNbr = userNbr;
				}

				if (!room.equals("")) {
					UserInfo.room = room;
				}

				if (!roomPwd.equals("")) {
					UserInfo.roomPwd = roomPwd;
				}

				if (!callInNbr.equals("")) {
					UserInfo.callInNbr = callInNbr;
				}

				// meetNbr must be positive to replace the current value, so 0 keeps the default of
				// 2.
				if (meetNbr > 0) {
					UserInfo.meetNbr = meetNbr;
				}

				// Balance is read after the other fields are stored, so a bad balance still leaves
				// them updated; the value is divided by 1000, so 12340 shows as 12.34 and 500 as
				// .50, since the integer digit is optional in the pattern.
				double f = Double.parseDouble(doc.getElementsByTagName("Balance").item(i).getFirstChild().getNodeValue().trim()) / 1000;

				if (f > 0) {
					UserInfo.balance = df.format(f);
				}
			}
		} catch (Exception e) {

		}
	}

	public void systemInfoInit() {
		// Runs first so the installed version name is set, and a non-empty VerName from the server
		// then replaces it.
		getVersionName();
		
		try {
			URL url = new URL(SystemInfo.sInfoUrl);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream inStream = url.openStream();
			Document doc = builder.parse(inStream);
			NodeList systemInfo = doc.getElementsByTagName("SystemInfo");
			inStream.close();

			// All nine tags are read before any field is assigned, so one missing or empty tag
			// leaves every field from that element unchanged.
			for (int i = 0; i < systemInfo.getLength(); i++) {
				String payUrl = doc.getElementsByTagName("PayUrl").item(i).getFirstChild().getNodeValue().trim();
				String verName = doc.getElementsByTagName("VerName").item(i).getFirstChild().getNodeValue().trim();
				// Integer.parseInt throws on non-numeric text, which also abandons the element.
				int serverVer = Integer.parseInt(doc.getElementsByTagName("VerCode").item(i).getFirstChild().getNodeValue().trim());
				int newMsgVer = Integer.parseInt(doc.getElementsByTagName("MsgCode").item(i).getFirstChild().getNodeValue().trim());
				String message = doc.getElementsByTagName("Message").item(i).getFirstChild().getNodeValue().trim();
				String downloadUrl = doc.getElementsByTagName("Download").item(i).getFirstChild().getNodeValue().trim();
				String bannerUrl = doc.getElementsByTagName("Banner").item(i).getFirstChild().getNodeValue().trim();
				String regUserUrl = doc.getElementsByTagName("RegUserUrl").item(i).getFirstChild().getNodeValue().trim();
				String regMobUrl = doc.getElementsByTagName("RegMobUrl").item(i).getFirstChild().getNodeValue().trim();
				
				if (!payUrl.equals("")) {
					SystemInfo.payUrl = payUrl;
				}
				
				if (!verName.equals("")) {
					SystemInfo.verName = verName;
				}
				
				if (serverVer > 0) {
					SystemInfo.serverVer = serverVer;
				}
				
				if (newMsgVer > 0) {
					SystemInfo.newMsgVer = newMsgVer;
				}
				
				if (!message.equals("")) {
					SystemInfo.message = message;
				}
				
				if (!downloadUrl.equals("")) {
					SystemInfo.downloadUrl = downloadUrl;
				}
				
				if (!bannerUrl.equals("")) {
					SystemInfo.bannerUrl = bannerUrl;
				}
				if (!regUserUrl.equals("")) {
					SystemInfo.regUserUrl = regUserUrl;
				}
				if (!regMobUrl.equals("")) {
					SystemInfo.regMobUrl = regMobUrl;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dirInit() {
		File evensoft;
		String setupDir = "";
		
		// Without mounted external storage the folder falls back to /download/ at the filesystem
		// root.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			setupDir = "/download/";
			evensoft = new File(setupDir);
		} else {
			setupDir = "/sdcard/download/";
			evensoft = new File(setupDir);
		}

		if (!evensoft.exists()) {
			// mkdir makes only the final folder, so its parent must already exist; setupDir is
			// recorded either way.
			evensoft.mkdir();
		}

		SystemInfo.setupDir = setupDir;
	}
	
	/**
	 * 获取当前版本信息
	 */
	public void getVersionName() {
		try {
			// Looks up the package by its fixed name; if that fails, the version fields keep their
			// previous values.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					"com.jalnerex.meeting", PackageManager.GET_CONFIGURATIONS);

			SystemInfo.localVer = pinfo.versionCode;
			SystemInfo.verName = pinfo.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean checkNetWorkStatus() {
		boolean netStatus = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network, or any runtime error, gives false; otherwise the result is the
			// active network's availability.
			if (connManager.getActiveNetworkInfo() != null) {
				netStatus = connManager.getActiveNetworkInfo().isAvailable();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return netStatus;
	}

	
}
