/*
 * Turns the shared selected numbers into extra call-URL parameters and builds a call record from
 * them.
 */
package com.jalnerex.model;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class PhoneUrl {

	private String call_nbr = "";

	public String getNumberUrl() {
		String tmpList = "";
		Iterator<Map.Entry<String, String>> iter = PhoneNumber.number.entrySet().iterator();
		String tmpNbr;
		// Numbering starts at 2 because n1 is the caller, added by SystemInfo.getCallUrl; numbers
		// 111 and 222 give &n2=86111&n3=86222 and call_nbr 111;222;, in HashMap iteration order.
		int i = 2;
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			tmpNbr = entry.getValue();
			call_nbr += tmpNbr + ";";
			tmpList += "&n" + i + "=86" + tmpNbr;  
			i++;
		}

		return tmpList;
	}

	public ContentValues getCallUrl() {
		// call_nbr is reset only here, so it holds just the current numbers only when getNumberUrl
		// runs after this line.
		call_nbr = "";
		
		String call_url = SystemInfo.getCallUrl();

		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");

		call_url += this.getNumberUrl(); 
		
		ContentValues item = new ContentValues();
		item.put("call_date", df.format(new Date()));
		item.put("call_nbr", call_nbr);
		item.put("call_url", call_url);

		return item;
	}
	
}
