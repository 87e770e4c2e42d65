/*
 * Opens the local SQLite database and defines the names and schemas of its six tables: four
 * per-city area tables with the same id and name columns, a notifier table and a linkman table. On
 * first creation it drops any tables with these names and creates all six.
 */
package com.cyvirix.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CyvirixSQLiteOpenHelper extends SQLiteOpenHelper{
	
	public static final String DB_NAME = "cyvirix_db.sqlite";
	/**
	 * Handed to SQLiteOpenHelper; onUpgrade does nothing, so raising this number leaves existing
	 * tables unchanged.
	 */
	public static final int    VERSION = 1;
	
	public static final String SHANGHAI_TABLE = "shanghai_myarea";
	public static final String BEIJING_TABLE = "beijing_myarea";
	public static final String SHENZHEN_TABLE = "shenzhen_myarea";
	public static final String WUHAN_TABLE = "wuhan_myarea";
	/**
	 * Shared by all four area tables.
	 */
	public static final String AREA_ID = "id";
	public static final String AREA_NAME = "name";
	
	public static final String NEWS_TABLE = "notifier";
	public static final String NEWS_ID = "id";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_DATE = "date";
	public static final String NEWS_ORDERBYDATE = "order_date";
	public static final String NEWS_MESSAGE = "message";
	public static final String NEWS_STATUS = "status";
	public static final String NEWS_URL = "url";
	
	public static final String RECOMMEND_LINKMAN_TABLE = "linkman_myyacol";
	public static final String LINKMAN_CARDNO = "card_no";
	public static final String LINKMAN_TEL = "tel";
	public static final String LINKMAN_TIME = "join_time";
	public static final String LINKMAN_FROM = "origin";
	public static final String LINKMAN_NICKNAME = "nickname";
	public static final String LINKMAN_IS_RECOMMEND = "is_recommend";
	public static final String LINKMAN_IS_HASGIFT = "is_gift";
	public static final String LINKMAN_HASCARD = "has_card";

	public CyvirixSQLiteOpenHelper(Context context) {
		
		// A null factory makes SQLite use its default cursor.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Dropping first means creation starts from empty tables even if tables with these names
		// already exist.
		dropAndCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	private void dropAndCreate(SQLiteDatabase db){
		
		String sql;
		sql = "drop table if exists " + BEIJING_TABLE + ";";
		db.execSQL(sql);
		
		sql = "drop table if exists " + WUHAN_TABLE + ";";
		db.execSQL(sql);
		
		sql = "drop table if exists " + SHENZHEN_TABLE + ";";
		db.execSQL(sql);
		
		sql = "drop table if exists " + SHANGHAI_TABLE + ";";
		db.execSQL(sql);
		
		sql = "drop table if exists " + NEWS_TABLE + ";";
		db.execSQL(sql);
		
		sql = "drop table if exists " + RECOMMEND_LINKMAN_TABLE + ";";
		db.execSQL(sql);
		
		createTable(db);
		
	}
	
	private void createTable(SQLiteDatabase db){
		
		String sql;
		// SQLite gives the declared type "String" NUMERIC affinity, so ids that look like numbers
		// are stored as numbers; the id must be present and unique per table.
		sql = "create table " + BEIJING_TABLE + " ("
				+ AREA_ID + " String"
				+ " primary key not null, "
				+ AREA_NAME + " text "
				+ " );";
		db.execSQL(sql);
		
		sql = "create table " + WUHAN_TABLE + " ("
				+ AREA_ID + " String"
				+ " primary key not null, "
				+ AREA_NAME + " text "
				+ " );";
		db.execSQL(sql);
		
		sql = "create table " + SHENZHEN_TABLE + " ("
				+ AREA_ID + " String"
				+ " primary key not null, "
				+ AREA_NAME + " text "
				+ " );";
		db.execSQL(sql);
		
		sql = "create table " + SHANGHAI_TABLE + " ("
				+ AREA_ID + " String"
				+ " primary key not null, "
				+ AREA_NAME + " text "
				+ " );";
		db.execSQL(sql);
		
		// Notifier rows are keyed by id; every other column is free text, including the date used
		// for ordering.
		sql = "create table " + NEWS_TABLE + " ("
				+ NEWS_ID + " String"
				+ " primary key not null, "
				+ NEWS_TITLE + " text, "
				+ NEWS_DATE + " text, "
				+ NEWS_ORDERBYDATE + " text, "
				+ NEWS_MESSAGE + " text, "
				+ NEWS_STATUS + " text, "
				+ NEWS_URL + " text "
				+ " );";
		db.execSQL(sql);
		
		// Linkman rows are keyed by phone number, so inserting the same tel twice fails the
		// primary key constraint.
		sql = "create table " + RECOMMEND_LINKMAN_TABLE + " ("
				+ LINKMAN_TEL + " String"
				+ " primary key not null, "
				+ LINKMAN_CARDNO + " text, "
				+ LINKMAN_TIME + " text, "
				+ LINKMAN_FROM + " text, "
				+ LINKMAN_NICKNAME + " text, "
				+ LINKMAN_IS_RECOMMEND + " text, "
				+ LINKMAN_IS_HASGIFT + " text, "
				+ LINKMAN_HASCARD + " text "
				+ " );";
		db.execSQL(sql);
	}

}
