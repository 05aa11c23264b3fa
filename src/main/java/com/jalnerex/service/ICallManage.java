/*
 * Contract for placing a call by URL and returning a message for the user.
 */
package com.jalnerex.service;

import android.content.Context;

public interface ICallManage {
	public String sendCall(final Context context, final String url);
}
