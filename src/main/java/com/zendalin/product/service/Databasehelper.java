/*
 * Opens or creates test.db at schema version 1. On first creation it builds the table that
 * Databasecontorl reads and writes: an autoincrement id plus integer mallid, maxmall and maxbrand
 * columns.
 */
package com.zendalin.product.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Databasehelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "test.db";
	public static final String ID = "id";
	public static final String MALLID = "mallid";
	public static final String MAXM = "maxmall";
	public static final String	MAXB="maxbrand";
	public static final String TB_NAME = "tbl_stuInfo";
	public Databasehelper(Context context) {
		super(context, DB_NAME, null, 1);

	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "create table " + TB_NAME + "( " + ID
				+ " integer primary key AUTOINCREMENT," + MALLID
				+ " integer," + MAXM + " integer," + MAXB + " integer" + ")";
		db.execSQL(CREATE_TABLE);

	}
	/**
	 * Empty, so raising the version number leaves the existing table and its data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
