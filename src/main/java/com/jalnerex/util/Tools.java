/*
 * Holds stateless helpers that normalise phone numbers, delete a file, build an intent that opens
 * a package file in the installer, and compare dotted version strings.
 */
package com.jalnerex.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Tools
{
	/**
	 * 格式化手机号码
	 * @param nbr
	 * @return
	 */
	public String formatPhoneNbr(String nbr)
	{
		//去除空格、加号和减号
		String tmpNbr = nbr.trim().replaceAll(" ", "").replaceAll("\\+", "").trim().replaceAll("\\-", "").trim();
		//去除开头的0
		if (tmpNbr.startsWith("0"))
			tmpNbr = tmpNbr.substring(1, tmpNbr.length());
		//去除国家代码
		if (tmpNbr.startsWith("86"))
			tmpNbr = tmpNbr.substring(2, tmpNbr.length());
		//如果是国家代码+0的，再去
		if (tmpNbr.startsWith("0"))
			tmpNbr = tmpNbr.substring(1, tmpNbr.length());
		// After stripping, "+86 138-1234-5678" becomes "13812345678", which has 11 digits and is
		// kept. A result outside 7 to 11 digits is returned as an empty string.
		if ((tmpNbr.length() > 11)
				|| (tmpNbr.length() < 7))
			tmpNbr = "";
		return tmpNbr;
	}
	/**
	 * 删除文件
	 * @param name
	 */
	public void delFile(String name){
		File myFile =new File(name);
		if(myFile.exists()){
			myFile.delete();   
		 }
	}

	public Intent setup(String name){
		File soft = new File(name);
		Uri uri = Uri.fromFile(soft);
		Intent apkintent = new Intent(Intent.ACTION_VIEW);
		//如果是服务里调用，必须加入new task标识
		apkintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type makes the system send this view intent to the package
		// installer.
		apkintent.setDataAndType(uri, "application/vnd.android.package-archive");
		return apkintent;
	}

	/**
	 * 比较服务器和本地版本号，大于，返回true，否则返回false
	 * @param newStr
	 * @param oldStr
	 * @return
	 */
	public boolean updateVer(String newStr, String oldStr){
		boolean isDown = false;
		// 按点分段比较，段长不同时长者为大，故1.10大于1.9
		String[] newVer = newStr.split("\\.");
		String[] oldVer = oldStr.split("\\.");
		int m = 0;
		for (int i = 0; m == 0 && i < Math.min(newVer.length, oldVer.length); i++) {
			m = newVer[i].length() != oldVer[i].length() ? newVer[i].length() - oldVer[i].length()
					: newVer[i].compareTo(oldVer[i]);
		}
		if (m == 0) {
			// When all shared segments match, the version with more segments wins: "2.0.1" against
			// "2.0" gives 3 - 2 = 1, so the method returns true. Equal versions give 0 and return
			// false.
			m = newVer.length - oldVer.length;
		}
		if (m > 0) {
			isDown = true;
		}
		return isDown;
	}
}
