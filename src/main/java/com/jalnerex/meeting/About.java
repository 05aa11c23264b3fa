/*
 * Shows the installed version name, read from the package manager, on a screen without a title
 * bar.
 */
package com.jalnerex.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the installed version name.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which would otherwise throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView txtSoftVer = (TextView) findViewById(R.id.TxtSoftVer);
		try {
			txtSoftVer.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
