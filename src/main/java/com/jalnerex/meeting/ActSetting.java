/*
 * Shows the account details held in the static UserInfo fields and offers four buttons. Back
 * closes the screen, recharge and feedback open web pages through ACTION_VIEW, and about starts
 * the About activity. On creation the user and system init calls of SystemInitImpl run before any
 * field is read, so the texts show the UserInfo values present after those calls.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerex.model.SystemInfo;
import com.jalnerex.model.UserInfo;
import com.jalnerex.service.ISystemInit;
import com.jalnerex.service.impl.SystemInitImpl;

public class ActSetting extends Activity {
	private ISystemInit mIsysInit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so the title bar is removed
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_string);
		
		// Both init calls run before the text views below read UserInfo, so the values shown are
		// the ones present after initialisation.
		mIsysInit = new SystemInitImpl(this);
		mIsysInit.userInfoInit();
		mIsysInit.systemInfoInit();
		
		TextView txtBalance = (TextView) findViewById(R.id.EdtBalance);
		txtBalance.setText(UserInfo.balance);
		TextView txtCallInNbr = (TextView) findViewById(R.id.EdtCallInNbr);
		txtCallInNbr.setText(UserInfo.callInNbr);
		TextView txtPhone = (TextView) findViewById(R.id.EdtPhone);
		txtPhone.setText(UserInfo.caller);
		TextView txtRoom = (TextView) findViewById(R.id.EdtRoom);
		txtRoom.setText(UserInfo.room);
		TextView txtRoomPwd = (TextView) findViewById(R.id.EdtRoomPwd);
		txtRoomPwd.setText(UserInfo.roomPwd);
		
		Button btnBack = (Button) findViewById(R.id.BtnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ActSetting.this.finish();
			}
		});
		Button btnRecharge = (Button) findViewById(R.id.BtnRecharge);
		btnRecharge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// payUrl is read at click time, so it reflects whatever SystemInfo holds then, not
				// only the value at creation.
				Uri uri = Uri.parse(SystemInfo.payUrl);   
				Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
				ActSetting.this.startActivity(intent);
			}
		});
		Button btnAbout = (Button) findViewById(R.id.BtnAbout);
		btnAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActSetting.this, About.class);
				ActSetting.this.startActivity(intent);
			}
		});
		
		Button btnFeedback = (Button) findViewById(R.id.BtnFeedback);
		btnFeedback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A fixed page is opened in whatever app handles ACTION_VIEW for that address.
				Uri uri = Uri.parse("http://www.voice-app.example/feedback.html");   
				Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
				ActSetting.this.startActivity(intent);
			}
		});
		
	}
}
