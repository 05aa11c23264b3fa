/*
 * Startup contract: load user and system data from the local database and server, register a user,
 * and check connectivity.
 */
package com.jalnerex.service;

public interface ISystemInit {

	public void runInit();
	public void updateInfo();
	public boolean userInit();
	public String userRegister(String caller, String pwd);
	public boolean writeRegStatus();
	public void userInfoInit();
	public void systemInfoInit();
	public void dirInit();
	public boolean checkNetWorkStatus();
}
