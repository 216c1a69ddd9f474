/*
 * Stores per-mall "maxmall" and "maxbrand" values in the SQLite table that Databasehelper creates,
 * keyed by mall id. open() must be called first, because it builds the helper that save, find,
 * update and updatebrand all use. Each of those opens the database, runs one statement and closes
 * it again, so no connection stays open between calls.
 */
package com.zendalin.product.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Databasecontorl {
	public static final String DB_NAME = "test.db";
	public static final String ID = "id";
	public static final String MALLID = "mallid";
	public static final String MAXM = "maxmall";
	public static final String	MAXB="maxbrand";
	public static final String TB_NAME = "tbl_stuInfo";
	private Databasehelper tHelper;
	Context context;
	public Databasecontorl(Context context) {
		this.context = context;
	}
	public Databasecontorl open() {
		tHelper = new Databasehelper(context);
		return this;
	}
	/**
	 * Always inserts a new row. If a mall is saved twice it gets two rows, and find reads only the
	 * first of them.
	 */
	public void save(String mallid, String maxm,String maxb) {
		SQLiteDatabase db = tHelper.getWritableDatabase();
		db.execSQL("insert into " + TB_NAME + "(" + MALLID + "," + MAXM+ ","+ MAXB
				+ ") values(?,?,?)", new Object[] { mallid, maxm ,maxb});
		db.close();
	}
	/**
	 * Returns {maxmall, maxbrand} from the first row matching mallid. When no row matches it
	 * returns {"0","0"}, so a mall with no row reads as zero for both values.
	 */
	public String[] find(String mallid) {
		String[] result=new String[2];
		SQLiteDatabase db = tHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select "+MAXM+","+MAXB+" from " + TB_NAME + " where "
				+ MALLID + "=?", new String[] { String.valueOf(mallid) });
		if (cursor != null && cursor.moveToFirst()) {

			String maxm = cursor.getString(cursor.getColumnIndex(MAXM));
			String maxb = cursor.getString(cursor.getColumnIndex(MAXB));
			result[0]=maxm;
			result[1]=maxb;

		}else{
			result[0]="0";
			result[1]="0";
		}
		cursor.close();
		db.close();
		return result;
	}
	/**
	 * Sets maxbrand on every row for this mall. When the mall has no row, nothing is changed and
	 * no row is created.
	 */
	public void updatebrand(String mallid,String maxb) {
		SQLiteDatabase db = tHelper.getWritableDatabase();
		db.execSQL("update " + TB_NAME + " set " + MAXB + "=?" + " where "
				+ MALLID + "=?", new Object[] { maxb, mallid });
		db.close();
	}
	/**
	 * Same as updatebrand, but for the maxmall column.
	 */
	public void update(String mallid,String maxm) {
		SQLiteDatabase db = tHelper.getWritableDatabase();
		db.execSQL("update " + TB_NAME + " set " + MAXM + "=?" + " where "
				+ MALLID + "=?", new Object[] { maxm, mallid });
		db.close();
	}
}
