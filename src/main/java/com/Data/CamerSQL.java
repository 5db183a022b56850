/*
 * Keeps a local SQLite table of cameras, one row per device with every value stored as text, and
 * turns rows into DeveceInfo objects. The helper creates the table the first time the database is
 * opened, and drops and recreates it when the schema version rises. Callers add a row with insert,
 * then change it either by row id (update) or by UID (updateLocation, updatename, updateSQL).
 * Readers either return a raw Cursor or walk every row and copy columns into DeveceInfo lists by
 * fixed position, so the column order in onCreate is a contract that those readers depend on.
 */
package com.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellavio.mb.eye.util.Util;

import java.util.ArrayList;

public class CamerSQL extends SQLiteOpenHelper {
	/**
	 * Column names, declared in the same order as the table: ID is position 0, UID 1, password 2,
	 * location 3 and so on up to ServicePort at 23; the getString indices used below rely on this
	 * order.
	 */
	public static final String CAMERA_ID ="CAMERA_ID";		//主键
	public static final String CAMERA_UID ="Camera_uid";
	public static final String CAMERA_PASSWORD ="Camera_Password";
	public static final String CAMERA_LOCATION ="camera_location";
	public static final String CAMERA_name ="camera_name";  
	public static final String CAMERA_passwordStatus ="camera_passwordStatus";    
	public static final String CAMERA_ISonline ="camera_isonline";      
	public static final String CAMERA_isP2P ="camera_isp2p";          
	public static final String CAMERA_isDisarm ="camera_isDisarm";      
	public static final String CAMERA_isPtz ="camera_isPtz";           
	public static final String CAMERA_isAudio ="camera_isAudio";          
	public static final String CAMERA_ChannelCount ="camera_ChannelCount"; 
	public static final String CAMERA_ChannelId1 ="camera_ChannelId1";     
	public static final String CAMERA_ChannelLocation1 ="camera_ChannelLocation1"; 
	public static final String CAMERA_ChannelId2 ="camera_ChannelId2";      
	public static final String CAMERA_ChannelLocation2 ="camera_ChannelLocation2";
	public static final String CAMERA_ChannelId3 ="camera_ChannelId3";      
	public static final String CAMERA_ChannelLocation3 ="camera_ChannelLocation3";
	public static final String CAMERA_ChannelId4 ="camera_ChannelId4";      
	public static final String CAMERA_ChannelLocation4 ="camera_ChannelLocation4";
	public static final String CAMERA_StreamAddr ="camera_StreamAddr";     
	public static final String CAMERA_StreamPort ="camera_StreamPort";    
	public static final String CAMERA_ServiceAddr ="camera_ServiceAddr";   
	public static final String CAMERA_ServicePort ="camera_ServicePort";    

	/**
	 * Raising DATABASE_VERSION makes onUpgrade run on existing installs, which deletes all stored
	 * cameras.
	 */
	private static final String DATABASE_NAME= "BOOKS.db";		//数据库名称
	private static final int DATABASE_VERSION =1;			//版本号
	private static final String TABLE_NAME ="camera_table";

	public CamerSQL(Context ctx){
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs once, when the database file is first created. Flags such as online or disarm are
	 * stored as the text "true" or "false", not as integers.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME 
				+ " (" + CAMERA_ID + " INTEGER primary key autoincrement, " 
				+ CAMERA_UID + " text, " 
				+ CAMERA_PASSWORD + " text,"
				+ CAMERA_LOCATION + " text,"
				+ CAMERA_name + " text,"
				+ CAMERA_passwordStatus + " text,"
				+ CAMERA_ISonline + " text,"
				+ CAMERA_isP2P + " text,"
				+ CAMERA_isDisarm + " text,"
				+ CAMERA_isPtz + " text,"
				+ CAMERA_isAudio + " text,"
				+ CAMERA_ChannelCount + " text,"
				+ CAMERA_ChannelId1 + " text,"
				+ CAMERA_ChannelLocation1 + " text,"
				+ CAMERA_ChannelId2 + " text,"
				+ CAMERA_ChannelLocation2 + " text,"
				+ CAMERA_ChannelId3 + " text,"
				+ CAMERA_ChannelLocation3 + " text,"
				+ CAMERA_ChannelId4 + " text,"
				+ CAMERA_ChannelLocation4 + " text,"
				+ CAMERA_StreamAddr + " text,"
				+ CAMERA_StreamPort + " text,"
				+ CAMERA_ServiceAddr + " text,"
				+ CAMERA_ServicePort + " text);";
		System.out.println(sql);
		db.execSQL(sql);
	}

	/**
	 * Keeps no data across versions: the table is dropped and onCreate builds it again empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql ="DROP TABLE IF EXISTS " + TABLE_NAME;
		System.out.println(sql);
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Returns every row and column; the caller owns the Cursor and must close it.
	 */
	public Cursor select() {                                                     //查找
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = null;
		String selection = null; 
		String[] selectionArgs = null;
		String groupBy = null; 
		String having = null; 
		// Because the flags are text, a descending sort puts "true" before "false", so online
		// cameras come first, then disarmed ones, then by UID ascending.
		String orderBy = CAMERA_ISonline+" desc,"+ CAMERA_isDisarm+" desc,"+CAMERA_UID;
		String limit = null; 
		Cursor cursor = db
				.query(TABLE_NAME, columns, selection, selectionArgs, groupBy,
						having, orderBy, limit);
		return cursor;
	}

	/**
	 * Same as select but with no ordering, so rows come back in whatever order SQLite returns
	 * them.
	 */
	public Cursor select_null() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	// 获取总数据条数
	public int getCount() {
		// Counts by loading the whole table into a cursor instead of running a COUNT query;
		// returns 0 for an empty table.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Builds one DeveceInfo per row with the UID, password, location, name, password status and
	 * the online, P2P and disarm flags.
	 */
	public ArrayList<DeveceInfo> getScrollData() {
		ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			DeveceInfo decInfo = new DeveceInfo();
			decInfo.setDevID(cursor.getString(1));
			decInfo.setPassword(cursor.getString(2));
			decInfo.setDevLoc(cursor.getString(3));
			decInfo.setDevname(cursor.getString(4));
			decInfo.setcamera_passwordStatus(cursor.getString(5));
			// Any value other than the exact text "true", including NULL, becomes false.
			if("true".equals(cursor.getString(6))){
				decInfo.setOnline(true);
			}else{
				decInfo.setOnline(false);
			}
			if("true".equals(cursor.getString(7))){
				decInfo.setcamera_isP2P(true);
			}else{
				decInfo.setcamera_isP2P(false);
			}
			if("true".equals(cursor.getString(8))){
				decInfo.setcamera_isDisarm(true);
			}else{
				decInfo.setcamera_isDisarm(false);
			}
			persons.add(decInfo);
		}
		cursor.close();
		return persons;
	}
	
	/**
	 * Keeps only rows whose online column is "true" and copies the UID, password and the service
	 * address and port, which become the signal address and port.
	 */
	public ArrayList<DeveceInfo> queryOnlineDevList() {
		ArrayList<DeveceInfo> List = new ArrayList<DeveceInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if("true".equals(cursor.getString(6))){
				DeveceInfo decInfo = new DeveceInfo();
				decInfo.setDevID(cursor.getString(1));
				decInfo.setPassword(cursor.getString(2));
				decInfo.setSignalAddr(cursor.getString(22));
				// The port is stored as text, so it is converted with Util.StringToInt before it
				// is set.
				decInfo.setSignalPort(Util.StringToInt(cursor.getString(23)));
				List.add(decInfo);
			}
		} 
		cursor.close();
		return List;
	}

	public ArrayList<DeveceInfo> getIdPswdData() {
		ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted online-first, then by UID. Offline rows are skipped below, so the result holds
		// online cameras in UID order.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, CAMERA_ISonline+" desc,"+CAMERA_UID, null);
		while (cursor.moveToNext()) {
			DeveceInfo decInfo = new DeveceInfo();
			// A DeveceInfo is created for every row, but only online ones are filled in and added;
			// no password is set here.
			if("true".equals(cursor.getString(6))){
				decInfo.setOnline(true);
				decInfo.setDevID(cursor.getString(1));
				decInfo.setSignalAddr(cursor.getString(22));
				decInfo.setDevLoc(cursor.getString(3));
				decInfo.setmyCHCount(Util.StringToInt(cursor.getString(11)));
				decInfo.setSignalPort(Util.StringToInt(cursor.getString(23)));
				decInfo.setStreamAddr(cursor.getString(20));
				decInfo.setStreamPort(Util.StringToInt(cursor.getString(21)));
				persons.add(decInfo);
			}
		}
		cursor.close();
		return persons;
	}

	/**
	 * Returns one DeveceInfo per row with only the device ID filled in.
	 */
	public ArrayList<DeveceInfo> getUIDlist() {                       //设备UID列表
		ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			DeveceInfo decInfo = new DeveceInfo();
			decInfo.setDevID(cursor.getString(1));
			persons.add(decInfo);
		}
		cursor.close();
		return persons;
	}

	/**
	 * The password, name, password status and P2P columns are not set here, so they stay NULL
	 * until update or updateSQL writes them. Returns the new row id, or -1 if SQLite could not
	 * insert the row.
	 */
	public long insert(String uid , String location , String isonline , String serviceAddr , String servicePort 
			,
			String streamAddr ,	String streamPort , String isDisarm , String isPtz , String isAudio , String channelCount
			,
			String channelId1 ,String channelLocation1 ,String channelId2 ,String channelLocation2
			,
			String channelId3 ,String channelLocation3 ,String channelId4 ,String channelLocation4) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CAMERA_UID, uid);
		cv.put(CAMERA_LOCATION, location);     
		cv.put(CAMERA_ISonline, isonline); 
		cv.put(CAMERA_ServiceAddr, serviceAddr); 
		cv.put(CAMERA_ServicePort, servicePort);
		cv.put(CAMERA_StreamAddr, streamAddr);   
		cv.put(CAMERA_StreamPort, streamPort);  
		cv.put(CAMERA_isDisarm, isDisarm); 
		cv.put(CAMERA_isPtz, isPtz); 
		cv.put(CAMERA_isAudio, isAudio);
		cv.put(CAMERA_ChannelCount, channelCount);     
		cv.put(CAMERA_ChannelId1, channelId1);
		cv.put(CAMERA_ChannelLocation1, channelLocation1);
		cv.put(CAMERA_ChannelId2, channelId2);
		cv.put(CAMERA_ChannelLocation2, channelLocation2);
		cv.put(CAMERA_ChannelId3, channelId3);
		cv.put(CAMERA_ChannelLocation3, channelLocation3);
		cv.put(CAMERA_ChannelId4, channelId4);
		cv.put(CAMERA_ChannelLocation4, channelLocation4);
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	/**
	 * Removes every camera row; the table itself stays.
	 */
	public void delete() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from " + TABLE_NAME; 
		db.execSQL(sql);
	}

	/**
	 * Matches by the autoincrement row id, not by UID, and overwrites the eight listed columns
	 * while leaving stream, service and channel columns as they are.
	 */
	public void update( int id , String uid,  String password , String location,  String name , String passwordStatus , 
			String isonline , String isp2p , String disarm) {   //修改
		SQLiteDatabase db = this.getWritableDatabase();
		String where = CAMERA_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(CAMERA_UID, uid);
		cv.put(CAMERA_PASSWORD, password);
		cv.put(CAMERA_LOCATION, location);
		cv.put(CAMERA_name, name);
		cv.put(CAMERA_passwordStatus, passwordStatus);
		cv.put(CAMERA_ISonline, isonline);
		cv.put(CAMERA_isP2P, isp2p);
		cv.put(CAMERA_isDisarm, disarm);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * Scans the whole table in memory and compares UIDs with equals, so a match is case-sensitive;
	 * returns false for an empty table.
	 */
	public boolean find(String uid) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {                                   // 判断是否到了最后一行
			if (cur.getString(1).equals(uid)) {
				cur.close();
				return true;
			}
			cur.moveToNext();                                       // 如果没有到最后一行，则移动到下一行
		}
		cur.close();
		return false;
	}

	// 根据uid获取设备信息
	public ArrayList<DeveceInfo> getValue(String uid) {
		// Compares every row against uid; a matching row has its UID, password, location, name,
		// status, flags, channel count, stream address and service address copied into decInfo.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
		cur.moveToFirst();
		ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();
		// A single DeveceInfo is created before the loop and reused for each match.
		DeveceInfo decInfo = new DeveceInfo();
		while (!cur.isAfterLast()) {                                             // 判断是否到了最后一行
			if (cur.getString(1).equals(uid)) {
				decInfo.setDevID(cur.getString(1));
				decInfo.setPassword(cur.getString(2));
				decInfo.setDevLoc(cur.getString(3));
				decInfo.setDevname(cur.getString(4));
				decInfo.setcamera_passwordStatus(cur.getString(5));
				if("true".equals(cur.getString(6))){
					decInfo.setOnline(true);
				}else{
					decInfo.setOnline(false);
				}
				if("true".equals(cur.getString(7))){
					decInfo.setcamera_isP2P(true);
				}else{
					decInfo.setcamera_isP2P(false);
				}
				if("true".equals(cur.getString(8))){
					decInfo.setcamera_isDisarm(true);
				}else{
					decInfo.setcamera_isDisarm(false);
				}
				if("true".equals(cur.getString(9))){
					decInfo.setPtz(true);
				}else{
					decInfo.setPtz(false);
				}
				if("true".equals(cur.getString(10))){
					decInfo.setAudio(true);
				}else{
					decInfo.setAudio(false);
				}
				// Only the channel count column is read; the four channel id and location pairs at
				// positions 12–19 are not used here.
				decInfo.setChannel(cur.getString(11));
				decInfo.setStreamAddr(cur.getString(20));
				// Ports are read with Integer.parseInt, so a port that is not a number throws
				// NumberFormatException.
				decInfo.setStreamPort(Integer.parseInt(cur.getString(21)));
				decInfo.setSignalAddr(cur.getString(22));
				decInfo.setSignalPort(Integer.parseInt(cur.getString(23)));
				persons.add(decInfo);
			}
			cur.moveToNext();                                                   // 如果没有到最后一行，则移动到下一行
		}
		cur.close();
		return persons;
	}

	// 根据uid获取location
	public String getLocValue(String uid) {
		// Returns the empty string when no row has this UID; otherwise the location of the first
		// matching row.
		String value = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {                                   // 判断是否到了最后一行
			if (cur.getString(1).equals(uid)) {
				value = cur.getString(3);                               // 取当前行的location列
				break;
			}
			cur.moveToNext();                                       // 如果没有到最后一行，则移动到下一行
		}
		cur.close();
		return value;
	}

	// 修改设备的Location信息的函数
	public void updateLocation(String uid, String location) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();                     // 实例化内容Map
		// Matching by UID updates every row that has that UID, so duplicate UIDs all receive the
		// new location.
		String where = CAMERA_UID + " = ?";                             // 匹配条件
		values.put(CAMERA_LOCATION, location);                          // 加入内容，按UID匹配修改Location
		database.update(TABLE_NAME, values, where,
				new String[] { String.valueOf(uid) }); // 执行修改,第二个参数是KEY,第三个参数是匹配条件
	}
	
	// 修改数据库name信息的函数
		public void updatename(String uid, String name) {
			// Same pattern as updateLocation, writing the name column for every row with the given
			// UID.
			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues values = new ContentValues();                     // 实例化内容Map
			String where = CAMERA_UID + " = ?";                             // 匹配条件
			values.put(CAMERA_name, name);                          // 加入内容，按UID匹配修改name
			database.update(TABLE_NAME, values, where,
					new String[] { String.valueOf(uid) }); // 执行修改,第二个参数是KEY,第三个参数是匹配条件
		}
		
		// 修改数据库部分信息的函数
				public void updateSQL(String uid, String name , String content) {
					// name picks the column to change, for example "changelocation" writes content
					// into the location column of every row whose UID equals uid.
					SQLiteDatabase database = this.getWritableDatabase();
					ContentValues values = new ContentValues();                     // 实例化内容Map
					String where = CAMERA_UID + " = ?";                             // 匹配条件
					// Matching uses exact, case-sensitive strings, so "changedisarm" in lower case
					// matches nothing.
					if(name.equals("changeuid")){
						values.put(CAMERA_UID, content);
					}else if(name.equals("changepassword")){
						values.put(CAMERA_PASSWORD, content);
					}else if(name.equals("changelocation")){
						values.put(CAMERA_LOCATION, content);
					}else if(name.equals("changename")){
						values.put(CAMERA_name, content);
					}else if(name.equals("changepasswordStatus")){
						values.put(CAMERA_passwordStatus, content);
					}else if(name.equals("changeisonline")){
						values.put(CAMERA_ISonline, content);
					}else if(name.equals("changeisp2p")){
						values.put(CAMERA_isP2P, content);
					}else if(name.equals("changeDisarm")){
						values.put(CAMERA_isDisarm, content);
					}
					// If name matched none of the branches, values is empty and
					// SQLiteDatabase.update throws IllegalArgumentException.
					database.update(TABLE_NAME, values, where,
							new String[] { String.valueOf(uid) }); // 执行修改,第二个参数是KEY,第三个参数是匹配条件
				}

}
