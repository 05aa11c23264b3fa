/*
 * Lists stored calls from the call_list table of the local SQLite store, showing date, number and
 * address for each row, and redials a call when its row is tapped. A cursor from
 * SQLiteHelper.selectAll backs a SimpleCursorAdapter. The delete button wipes the table and
 * detaches the adapter. A tap passes the row's address text to ICallManage.sendCall, guarded by
 * the same 30-second gap on SystemInfo.callTime that MeetingCall uses. onDestroy releases the
 * helper and cursor.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerex.model.SystemInfo;
import com.jalnerex.service.ICallManage;
import com.jalnerex.service.impl.CallManageImpl;
import com.jalnerex.sqlite.SQLiteHelper;

import java.util.Date;

public class CallList extends Activity {
	private ListView mLstCall;
	/**
	 * Stays open while the adapter uses it and is closed only in close().
	 */
	private Cursor mCursor;
	private SQLiteHelper mdb;
	private SimpleCursorAdapter mAdapter;
	private ICallManage mIcm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_list);
		
		mIcm = new CallManageImpl();
		mLstCall = (ListView) findViewById(R.id.LstCall);

		mdb = new SQLiteHelper(this);
		mCursor = mdb.selectAll("call_list");

		// The column names must exist in call_list, and CursorAdapter also requires the cursor to
		// carry an _id column.
		mAdapter = new SimpleCursorAdapter(this,
				R.layout.call_list_item, mCursor,
				new String[] { "call_date", "call_nbr", "call_url" },
				new int[] { R.id.TxtCallDate, R.id.TxtCallNbr, R.id.TxtCallUrl });
		mLstCall.setAdapter(mAdapter);

		Button btnBack = (Button) findViewById(R.id.BtnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallList.this.finish();
			}
		});

		Button btnDel = (Button) findViewById(R.id.BtnDel);
		btnDel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The cursor is not requeried after the delete, so detaching the adapter is what
				// clears the rows from view.
				mLstCall.setAdapter(null);
				mdb.deleteAll("call_list");
				Toast.makeText(CallList.this, "删除成功！", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btnSetting = (Button) findViewById(R.id.BtnSetting);
		btnSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CallList.this, ActSetting.class));
			}
		});

		mLstCall.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The address comes from the TextView the adapter bound for this row, not from the
				// cursor.
				TextView txtCallUrl = (TextView) view
						.findViewById(R.id.TxtCallUrl);
				String callUrl = txtCallUrl.getText().toString().trim();
				try {
					long now = new Date().getTime();
					// Elapsed milliseconds are divided by 1000 with integer truncation. A last
					// call 40.5 s ago gives 40 > 30 and dials again, while one 30.9 s ago gives 30
					// and is refused.
					if (((now - SystemInfo.callTime) / 1000) > 30) {
						// sendCall runs on the main thread here, and its returned text is shown
						// after the wait message.
						String tmpStr = mIcm.sendCall(CallList.this, callUrl);
						Toast.makeText(CallList.this, "正在发起呼叫请稍等……",
								Toast.LENGTH_SHORT).show();
						Toast.makeText(CallList.this, tmpStr, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(CallList.this, "已经发起呼叫请等30秒",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception from sendCall is shown to the user as its message.
					e.printStackTrace();
					Toast.makeText(CallList.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		close();
	}

	/**
	 * Releases the database helper and the cursor opened in onCreate.
	 */
	private void close() {
		mdb.close();
		mCursor.close();
		mAdapter = null;
		mLstCall = null;
	}
}
