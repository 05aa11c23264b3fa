/*
 * Main screen. It shows a banner web page, lists phone contacts with checkboxes, and lets the user
 * build the shared PhoneNumber selection before starting a meeting call. On creation it loads user
 * info, then shows a message dialog when newMsgVer exceeds oldMsgVer and an update dialog when
 * serverVer exceeds localVer. Tapping a contact toggles its box and adds or removes the number,
 * capped by UserInfo.meetNbr. The call button checks the count and the 30-second gap on
 * SystemInfo.callTime before sendCall. onDestroy clears PhoneNumber, so the selection lasts only
 * while this screen lives.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerex.model.MyCursorAdapter;
import com.jalnerex.model.PhoneNumber;
import com.jalnerex.model.SystemInfo;
import com.jalnerex.model.UserInfo;
import com.jalnerex.service.ICallManage;
import com.jalnerex.service.ISystemInit;
import com.jalnerex.service.impl.CallManageImpl;
import com.jalnerex.service.impl.SystemInitImpl;
import com.jalnerex.util.DownloadService;
import com.jalnerex.util.Tools;

import java.util.Date;

public class MeetingCall extends Activity {
	private ListView mLstContact;
	private ISystemInit mIsysInit;
	private ICallManage mIcm;
	private Handler mHandler;
	private Tools mTools;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		
		// JavaScript and script-opened windows are enabled so the banner page's scripts can run,
		// and zoom is turned off.
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(SystemInfo.bannerUrl);
		
		mIcm = new CallManageImpl();
		mIsysInit = new SystemInitImpl(this);
		mIsysInit.userInfoInit();
		mTools = new Tools();
		mHandler = new Handler();

		// This query uses the older Contacts.Phones provider. startManagingCursor ties the
		// cursor's lifecycle to this activity, so it is not closed by hand.
		Cursor c = getContentResolver().query(Contacts.Phones.CONTENT_URI, null, null,
				null, "display_name COLLATE LOCALIZED ASC");
		startManagingCursor(c);

		if (SystemInfo.newMsgVer > SystemInfo.oldMsgVer) {
			msgDialog();
		}
		if (SystemInfo.serverVer > SystemInfo.localVer) {// 检测系统版本及自动升级
			updateDialog();
		}
		try {
			mLstContact = (ListView) findViewById(R.id.LstContact);

			// MyCursorAdapter binds the provider's name and number columns to the two text views
			// of each contact row.
			ListAdapter adapter = new MyCursorAdapter(this,
					R.layout.contact_item, c, new String[] { "name", "number" },
					new int[] { R.id.TxtName, R.id.TxtPhone });
			mLstContact.setAdapter(adapter);// 设置好了为ListView赋值适配器即可
		} catch (RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		mLstContact.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
				TextView txtName = (TextView) view.findViewById(R.id.TxtName);
				TextView txtPhone = (TextView) view.findViewById(R.id.TxtPhone);
				String itemName = txtName.getText().toString().trim();
				String itemPhone = mTools.formatPhoneNbr(txtPhone.getText()
						.toString().trim());
				

				// The tap flips the box first, and the branches below act on the new state.
				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
				if (cb.isChecked()) {
					// An empty result from formatPhoneNbr counts as an invalid number, so the box
					// is unchecked again.
					if (!itemPhone.equals("")) {// 检验电话号码
						// With meetNbr 3, three numbers can be added. A fourth is refused, its box
						// is unchecked, and the toast names 3 + 1 = 4 parties.
						if(PhoneNumber.size() < UserInfo.meetNbr){
							PhoneNumber.addNumber(itemName, itemPhone);
						}else{
							Toast.makeText(MeetingCall.this, "目前支持" + (UserInfo.meetNbr+1) + "方，充值后可支持更多", Toast.LENGTH_SHORT).show();
							cb.setChecked(false);
						}
					} else {
						Toast.makeText(MeetingCall.this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
						cb.setChecked(false);
					}
				} else {
					// Unchecking removes the entry by contact name rather than by number.
					PhoneNumber.delNumber(itemName);
					cb.setChecked(false);
				}
				// The final state is stored per list position, and refused selections are stored
				// as false.
				PhoneNumber.checkboxMap.put(position, cb.isChecked());
			}
		});

		Button btnCall = (Button) findViewById(R.id.BtnCall);
		btnCall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// A call goes out with one or two selected numbers, or up to meetNbr when the
					// account allows more, even though the message asks for 1.
					if (PhoneNumber.size() >= 1 && PhoneNumber.size() <= Math.max(2, UserInfo.meetNbr)) {
						long now = new Date().getTime();
						// Same truncated-seconds check as in CallList, so a call started from
						// either screen blocks the other for 30 s.
						if (((now - SystemInfo.callTime) / 1000) > 30) {
							Toast.makeText(MeetingCall.this, "正在发起呼叫请稍等……",
									Toast.LENGTH_SHORT).show();
							// call() passes a null address, unlike CallList, which passes a stored
							// one.
							call();
						}else{
							Toast.makeText(MeetingCall.this, "已经发起呼叫请等30秒",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MeetingCall.this, "请正确添加1位用户",
								Toast.LENGTH_SHORT).show();
					}
				} catch (RuntimeException e) {
					Toast.makeText(MeetingCall.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btnList = (Button) findViewById(R.id.BtnList);
		btnList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MeetingCall.this, CallList.class));
			}
		});

		Button btnSetting = (Button) findViewById(R.id.BtnSetting);
		btnSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MeetingCall.this, ActSetting.class));
			}
		});
	}
	
	/**
	 * Shows SystemInfo.message. Only the OK button calls updateInfo, after dismissing the dialog.
	 */
	public void msgDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("友情提示");
		builder.setMessage(SystemInfo.message);
		builder
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mIsysInit.updateInfo();
							}
						});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	public void onDestroy() {
		super.onDestroy();
		PhoneNumber.clear();
	}

	/**
	 * The new thread only posts to mHandler, so sendCall and its toast both run on the main
	 * thread.
	 */
	public void call() {
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						String tmpStr = mIcm.sendCall(MeetingCall.this, null);
						Toast.makeText(MeetingCall.this, tmpStr,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
	/**
	 * Confirm starts DownloadService, and cancel only dismisses. The dialog appears again whenever
	 * onCreate finds serverVer above localVer.
	 */
	protected void updateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("新版本" + SystemInfo.verName + "发布请更新！");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(MeetingCall.this,
						DownloadService.class);
				startService(updateIntent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
