/*
 * Holds one call-log record as plain string fields and packs them into ContentValues keyed by the
 * matching column names, ready for a database insert.
 */
package com.jalnerex.model;

import android.content.ContentValues;

public class CallListItem {
	private String id;
	private String call_date;
	private String call_url;
	private String call_nbr;
	private ContentValues item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCall_date() {
		return call_date;
	}

	public void setCall_date(String call_date) {
		this.call_date = call_date;
	}

	public String getCall_url() {
		return call_url;
	}

	public void setCall_url(String call_url) {
		this.call_url = call_url;
	}
	
	public String getCall_nbr() {
		return call_nbr;
	}

	public void setCall_nbr(String call_nbr) {
		this.call_nbr = call_nbr;
	}

	/**
	 * Creates a fresh ContentValues on each call, so objects returned earlier are not changed by
	 * later calls; fields never set go in as nulls.
	 */
	public ContentValues getCallListItem() {
		item = new ContentValues();
		item.put("id", this.id);
		item.put("call_date", this.call_date);
		item.put("call_nbr", this.call_nbr);
		item.put("call_url", this.call_url);
		
		return item;
	}
	
}
