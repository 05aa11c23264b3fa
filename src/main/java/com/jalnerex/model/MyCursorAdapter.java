/*
 * Shows contact rows from a cursor with a name, a number and a checkbox, and turns checkbox clicks
 * into entries in the shared PhoneNumber selection. The constructor resets PhoneNumber.checkboxMap
 * to one unticked entry per row, and getView restores the saved tick per position so recycled
 * views show the right state.
 */
package com.jalnerex.model;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerex.meeting.R;
import com.jalnerex.util.Tools;

import java.util.HashMap;

public class MyCursorAdapter extends SimpleCursorAdapter {

	private Context mContext;
	private int mItemLayout;
	private LayoutInflater mLayoutInflater;
	private Cursor mdata;
	private Tools mTools;

	public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.mContext = context;
		this.mdata = c;
		this.mItemLayout = layout; 
		mLayoutInflater = LayoutInflater.from(context); 
		// Replaces the shared map, so ticks from an earlier adapter are dropped; positions 0 to
		// count-1 start unticked.
		PhoneNumber.checkboxMap = new HashMap<Integer, Boolean>();
		
		for (int i = 0; i < c.getCount();) {
			PhoneNumber.checkboxMap.put(i, false);
			i++;
		}
		mTools = new Tools();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// If the cursor cannot reach this position the view is returned unchanged, which may be
		// null when nothing was recycled.
		if (!mdata.moveToPosition(position)) {
			return convertView;
		}

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayout, null);
		}

		try {
			final String username = mdata.getString(mdata.getColumnIndex("name")); 
			final String userphone = mdata.getString(mdata.getColumnIndex("number")); 
			((TextView)convertView.findViewById(R.id.TxtName)).setText(username);  
			((TextView)convertView.findViewById(R.id.TxtPhone)).setText(userphone);  
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox);  
			// Without focus the checkbox does not take clicks away from the list row itself.
			cb.setFocusable(false);
			cb.setFocusableInTouchMode(false);
			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb.isChecked()) {
						String tmpNbr = mTools.formatPhoneNbr(userphone);

						// An empty result from formatPhoneNbr is treated as a malformed number: a
						// toast is shown and the tick is undone.
						if (tmpNbr.equals("")) {
							Toast.makeText(mContext, "电话号码格式错误", Toast.LENGTH_SHORT).show();
							cb.setChecked(false);
						} else {
							// The caller is always the first party, so two picked numbers make
							// three parties in total, which matches the limit message.
							if (PhoneNumber.size() < 2) {
								PhoneNumber.addNumber(username, tmpNbr);
							} else {
								Toast.makeText(mContext, "目前支持3方，充值后可添加4方以上", Toast.LENGTH_SHORT).show();
								cb.setChecked(false);
							}
						}
					} else {
						PhoneNumber.delNumber(username);
					}
					
					PhoneNumber.checkboxMap.put(position, cb.isChecked());
				}
			});

			// setChecked does not fire the click listener, so restoring the saved tick never adds
			// or removes numbers.
			cb.setChecked(PhoneNumber.checkboxMap.get(position));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
