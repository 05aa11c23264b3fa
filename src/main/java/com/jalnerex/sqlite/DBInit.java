/*
 * Defines the app's SQLite schema. It names the database file and its version, and when the file
 * is first created it builds two tables: a system table of settings and a call_list table of call
 * records.
 */
package com.jalnerex.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBInit extends SQLiteOpenHelper
{
	static final int DatabaseVersion = 4;
	
	static final String DatabaseName = "meetingDB";
	
	public DBInit(Context context)
	{
		this(context, DatabaseName, null, DatabaseVersion);
	}

	public DBInit(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not yet exist, so changes to these statements reach
	 * new installs only.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String sql_system = "create table system (_id integer primary key autoincrement, caller nvarchar(20), actpwd nvarchar(10), roompwd nvarchar(10), room nvarchar(10), msgver integer default 0, sys_state nvarchar(50), sys_id nvarchar(20), remark nvarchar(20) )"; 
		String sql_list = "create table call_list (_id integer primary key autoincrement, call_date nvarchar(20), call_nbr nvarchar(20), call_url nvarchar(500) )";
		
		db.execSQL(sql_system);
		db.execSQL(sql_list);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
