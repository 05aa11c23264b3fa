/*
 * Splash screen that checks the network through SystemInitImpl. When connected, it waits
 * DISPLAY_LENGTH ms before initialising and choosing the next screen. init opens MeetingCall when
 * userInit returns true and Register otherwise. It finishes itself in both cases, so Back does not
 * return to it.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.jalnerex.service.ISystemInit;
import com.jalnerex.service.impl.SystemInitImpl;

public class Loading extends Activity {
	private ISystemInit mIsysInit;
	// 设置等待时间
	private final int DISPLAY_LENGTH = 1500;
	Intent mIntent;
	Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		mIsysInit = new SystemInitImpl(this);
		boolean networkStatus = mIsysInit.checkNetWorkStatus();
		if (networkStatus) {
			start();
		} else {
			// Without a network the splash screen stays open.
			Toast.makeText(Loading.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
		}
	}

	public void start() {
		// The Handler is created on the main thread, so init, and the startActivity calls in it,
		// run there after 1500 ms.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				init();
			}
		}, DISPLAY_LENGTH);
	}

	public void init() {
		mIsysInit.runInit();
		if (mIsysInit.userInit()) {
			mIntent = new Intent(Loading.this, MeetingCall.class);
			startActivity(mIntent);
			finish();
		} else {
			mIntent = new Intent(Loading.this, Register.class);
			startActivity(mIntent);
			finish();
		}
	}

}
