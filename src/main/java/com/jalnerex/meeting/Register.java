/*
 * Registration screen, opened from Loading when userInit fails. onCreate stores the phone's
 * contact count in UserInfo.contact, reads the device id and line number (falling back to
 * ANDROID_ID), and prefills the phone field. The register button checks for an 11-character number
 * and a 4-character password entered twice, then runs login. login copies the credentials into
 * UserInfo, calls userRegister and branches on the returned code, reporting results through toasts
 * posted to mHandler.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnerex.model.UserInfo;
import com.jalnerex.service.ISystemInit;
import com.jalnerex.service.impl.SystemInitImpl;
import com.jalnerex.util.Tools;

/**
 * 注册类
 * 
 */
public class Register extends Activity {
	private ISystemInit mISysInit;
	private Tools mTools;
	private Handler mHandler;
	private String androidId = "";

	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mISysInit = new SystemInitImpl(this);
		mTools = new Tools();
		mHandler = new Handler();
		String local = "";
		Cursor c = getContentResolver().query(Contacts.Phones.CONTENT_URI, null, null,
				null, "display_name COLLATE LOCALIZED ASC");
		// Only the number of contact rows is kept, so the cursor is closed right away.
		UserInfo.contact = c.getCount();
		c.close();
		// 获取系统信息
		try {
			// Without a device id the ANDROID_ID is used. A null from getLine1Number throws on
			// toString and lands in the empty catch; then local stays "".
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && tm.getDeviceId() != null) {
				androidId = tm.getDeviceId();
				local = tm.getLine1Number().toString();
			} else if ((Settings.System.getString(this.getContentResolver(),
					Secure.ANDROID_ID) != null)) {
				androidId = Settings.System.getString(this.getContentResolver(),
						Secure.ANDROID_ID);
			}
		} catch (RuntimeException ex) {
		}
		// Only numbers longer than 10 characters pass through formatPhoneNbr, and shorter ones are
		// shown as read.
		if (local.length() > 10) {
			local = mTools.formatPhoneNbr(local);
		}
		EditText edtPhone = (EditText) findViewById(R.id.TxtPhone);
		edtPhone.setText(local);

		Button btnReg = (Button) findViewById(R.id.BtnRegister);
		btnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String caller = ((EditText) findViewById(R.id.TxtPhone))
						.getText().toString();
				final String pwd = ((EditText) findViewById(R.id.TxtRoomPwd))
						.getText().toString();
				String confirm = ((EditText) findViewById(R.id.TxtConfirmPWD))
						.getText().toString();
				// The checks run in order, so input with a bad number and a bad password reports
				// only the number.
				if (caller.length() != 11) {
					Toast.makeText(Register.this, "请输入11位的手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (pwd.length() != 4) {
					Toast.makeText(Register.this, "请输入4位数字密码",
							Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(confirm)) {
					Toast.makeText(Register.this, "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Register.this, "请稍等", Toast.LENGTH_SHORT)
							.show();
					// login runs on this thread, so the main thread does not wait for the server; its
					// toasts are posted back to mHandler.
					new Thread(new Runnable() {
						public void run() {
							login(caller, pwd);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * UserInfo is filled before userRegister is called. A positive code is taken as the room and
	 * leads to MeetingCall. For -3, userInfoInit reloads the data, and the user moves on only if
	 * room and balance are then non-empty. For -5 a message is shown. Any other code is shown with
	 * the value, for example a code of -1 appears as ID=-1.
	 */
	public void login(String caller, String pwd) {
		UserInfo.androidId = androidId;
		UserInfo.caller = caller.trim();
		UserInfo.roomPwd = pwd.trim();
		UserInfo.actPwd = pwd.trim();
		String reg = mISysInit.userRegister(caller, pwd);
		mISysInit.systemInfoInit();
		if (Integer.parseInt(reg) > 0) {// 注册成功
			UserInfo.room = reg.trim();
			// The registration status is written before MeetingCall starts, in both success paths.
			mISysInit.writeRegStatus();
			toast("注册成功");
			Intent intentMain = new Intent(this, MeetingCall.class);
			startActivity(intentMain);
			finish();
		} else if (Integer.parseInt(reg) == -3) {
			mISysInit.userInfoInit();
			if (UserInfo.room.equals("") || UserInfo.balance.equals("")) {
				toast("手机或密码错误");
				return;
			} else {
				mISysInit.writeRegStatus();
				Intent intentMain = new Intent(this, MeetingCall.class);
				startActivity(intentMain);
				finish();
			}
		} else if(Integer.parseInt(reg) == -5){
			toast("手机已经注册过,请用原账号登陆");
		}else {
			toast("注册失败,请重试" + " ID=" + reg);
		}
	}

	/**
	 * mHandler was created on the main thread in onCreate, so login's worker thread can show
	 * toasts through this method.
	 */
	private void toast(final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(Register.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
