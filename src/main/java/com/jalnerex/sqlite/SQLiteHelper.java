/*
 * Wraps one writable database handle that the constructor opens, and passes table names and raw
 * SQL straight through to it. Every method shares that handle until close is called.
 */
package com.jalnerex.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteHelper
{
	private DBInit mdb = null;
	private SQLiteDatabase db;

	public SQLiteHelper(Context context)
	{
		mdb = new DBInit(context);
		db = mdb.getWritableDatabase();
	}
	/**
	 * 添加数据
	 * @param Name	表名
	 * @param data	数据
	 * @return
	 */
	public long insert(String Name, ContentValues data)
	{
		return db.insert(Name, null, data);
	}
	/**
	 * 选取所有数据
	 * @return
	 */
	public Cursor selectAll(String Name)
	{
		// Null columns and filters return every column of every row, and sorting by _id descending
		// puts the most recently inserted rows first.
		return db.query(Name, null, null, null, null, null, "_id desc");
	}
	/**
	 * 删除所有数据
	 */
	public void deleteAll(String Name)
	{
		db.delete(Name, null, null);
	}
	/**
	 * 执行sql语句
	 * @param sql
	 */
	public Cursor executeQuery(String sql)
	{
		return db.rawQuery(sql, null);
	}
	/**
	 * 执行sql语句
	 * @param sql
	 */
	public void execute(String sql)
	{
		db.execSQL(sql);
	}
	public void close()
	{
		if (db != null)
		{
			if (db.isOpen())
				db.close();
			mdb = null;
		}
	}
}
