/*
 * Places a call through an HTTP GET and turns the trimmed reply into a user message. A reply of 0
 * logs the call to call_list and reports success, 2 reports a bad account password or low balance,
 * and anything else is shown with its id; no network gives id -9.
 */
package com.jalnerex.service.impl;

import android.content.Context;
import android.widget.Toast;

import com.jalnerex.model.PhoneUrl;
import com.jalnerex.model.SystemInfo;
import com.jalnerex.service.ICallManage;
import com.jalnerex.service.ISystemInit;
import com.jalnerex.sqlite.SQLiteHelper;
import com.jalnerex.util.HttpTools;

import java.util.Date;

public class CallManageImpl implements ICallManage {
	private PhoneUrl mCallUrl = new PhoneUrl();
	private SQLiteHelper db;
	private ISystemInit mSysInit;

	public String sendCall(Context context, String callUrl) {
		// Created lazily because the Context only becomes available here.
		if (mSysInit == null) {
			mSysInit = new SystemInitImpl(context);
		}
		
		String errorId;

		SystemInfo.callTime = new Date().getTime();

		if (mSysInit.checkNetWorkStatus()) {
			if (callUrl != null) {
				errorId = sendUrl(callUrl);
			} else {
				errorId = sendUrl();
			}
			
			if (errorId.equals("0")) {
				db = new SQLiteHelper(context);
				// The stored record is rebuilt from the current PhoneNumber selection, even when
				// an explicit URL was sent.
				db.insert("call_list", mCallUrl.getCallUrl());
				db.close();
				return "呼叫成功";
			} else if (errorId.equals("2")) {
				return "账户密码错误或余额不足";
			}
		} else {
			errorId = "-9";
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		}

		return "呼叫失败,错误ID="+ errorId;
	}

	public String sendUrl() {
		// Appending an empty string turns the stored Object into the String the request needs.
		String tmpStr = HttpTools.httpGet(mCallUrl.getCallUrl().get("call_url") + "");
		
		return tmpStr.trim();
	}
	
	public String sendUrl(String callUrl) {
		String tmpStr = HttpTools.httpGet(callUrl);
		
		return tmpStr.trim();
	}
}
