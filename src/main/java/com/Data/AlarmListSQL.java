/*
 * Stores alarm records in a local SQLite table and reads them back, mostly limited to the current
 * user name and server address taken from StaticString at call time. Callers insert one row per
 * alarm and later change its check flag or picture file name. Rows come back as open Cursors, as
 * pages or lists of DeveceInfo, or through full-table scans done in Java. Most readers fetch
 * columns by position, so their indexes depend on the column order written in onCreate. select and
 * select_null return open cursors that the caller must close; every other reader closes its own.
 */
package com.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AlarmListSQL extends SQLiteOpenHelper  {
    
	/**
	 * Raising DATABASE_VERSION makes onUpgrade run on existing installs, and onUpgrade discards
	 * all stored alarms.
	 */
	private static final String DATABASE_NAME = "ALARMLIST.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "alarmlist_table";
    private static final String TAG = "AlarmListSQL";

    public static final String CAMERA_ID = "CAMERA_ID";
    public static final String DevId = "Camera_DevId";
    public static final String DevSn = "Camera_Password";
    public static final String CAMERA_LOCATION = "camera_location";
    public static final String Devischeck = "camera_ischeck";
    public static final String CAMERA_DOWNPICNAME = "camera_downpic";
    public static final String Time = "alarm_time";
    public static final String USERNAME = "UserName";
    public static final String WType = "camera_WType";
	public static final String Channel = "camera_Channel";
	public static final String FType = "camera_FType";
	public static final String AddressIp = "camera_AddressIp";
	public static final String AreaName = "camera_AreaName";
	
    public AlarmListSQL(Context context) {    
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes the readers use: 0 CAMERA_ID, 1 DevId, 2 DevSn, 3
        // CAMERA_LOCATION, 4 Devischeck, 5 CAMERA_DOWNPICNAME, 6 Time, 7 USERNAME, 8 WType, 9
        // Channel, 10 FType, 11 AreaName, 12 AddressIp. AreaName comes before AddressIp here,
        // unlike in the constant list, so inserting or reordering a column shifts every getString
        // index.
        String sql = "CREATE TABLE " + TABLE_NAME + " ("
                + CAMERA_ID + " INTEGER primary key autoincrement, "
                + DevId + " text, "
                + DevSn + " text,"
                +CAMERA_LOCATION+" text,"
                +Devischeck +" text,"
                + CAMERA_DOWNPICNAME +" text,"
                + Time +" text,"
                + USERNAME +" text,"
                + WType +" text,"
                + Channel +" text,"
                + FType +" text,"
                + AreaName +" text,"
                + AddressIp +" text);";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with every row in it and rebuilds the empty schema; no data is carried
        // over.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;      
        System.out.println(sql);
        db.execSQL(sql);
        onCreate(db);       
    }
    
    /**
     * Returns an open cursor over all columns of the current user's alarms at the current server
     * address, sorted by Time descending. Time is stored as text, so sorting compares strings: for
     * example "9" sorts above "10".
     */
    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        // Placeholders keep the user name and address out of the SQL text, and both values are
        // read from StaticString on each call.
        String selection = USERNAME + "=? and " + AddressIp + "=?";
        String[] selectionArgs = {String.valueOf(StaticString.Username), String.valueOf(StaticString.Userserviceaddress)};
        String groupBy = null;
        String having = null;
        String orderBy = Time + " desc";
        String limit = null;
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return cursor;
    }
    
    /**
     * Unfiltered cursor over every row of every user, in table order, with no sorting.
     */
    public Cursor select_null(){
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }
    
    /**
     * Runs the same filtered query as select() only to count the rows.
     */
    public int getCount(){
    	SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String selection = USERNAME + "=? and " + AddressIp + "=?";
        String[] selectionArgs = {String.valueOf(StaticString.Username), String.valueOf(StaticString.Userserviceaddress)};
        String groupBy = null;
        String having = null;
        String orderBy = Time + " desc";
        String limit = null;
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);   
    	// The count is taken straight from the cursor, so no objects are built; the ordering does
    	// not change the result.
    	int count = cursor.getCount();
    	cursor.close();
    	return count;
    }
    
    /**
     * Reads every row, for any user or address, into DeveceInfo objects in table order. A boolean
     * is set true only when the stored text is exactly "true"; any other text, or null, gives
     * false. Column 12 is not copied.
     */
    public ArrayList<DeveceInfo> getAlarmListData() {
		ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();	
		SQLiteDatabase db = this.getReadableDatabase();             
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
        	DeveceInfo decInfo = new DeveceInfo();
        	decInfo.setDevID(cursor.getString(1));
        	decInfo.setPassword(cursor.getString(2));
        	decInfo.setDevLoc(cursor.getString(3));
        	decInfo.setDevischeck(cursor.getString(4));
        	if("true".equals(cursor.getString(5))){
        		decInfo.setOnline(true);
        	}else {
        		decInfo.setOnline(false);
			}
    		decInfo.setTime(cursor.getString(6));
    		if("true".equals(cursor.getString(7))){
    			decInfo.setcamera_isDisarm(true);
    		}else{
    			decInfo.setcamera_isDisarm(false);
    		}
    		decInfo.setWType(cursor.getString(8));
    		decInfo.setChannel(cursor.getString(9));
    		decInfo.setFType(cursor.getString(10));
    		decInfo.setAreaName(cursor.getString(11));
    		persons.add(decInfo);
		}
        cursor.close();
    	return persons;
	}
    
    /**
     * Copies only DevId from every row. The list has one entry per row, so an id appears once for
     * each of its alarms.
     */
    public ArrayList<DeveceInfo> getUIDlist(){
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
     * Adds one row and returns the new CAMERA_ID, or -1 if SQLiteDatabase.insert fails. Null
     * arguments are stored as NULL. The parameters list channel before wtype, which is not the
     * column order, so callers must follow this signature.
     */
    public long insert(String uid, String password, String location, String ischeck, String downPicName, String time, String username,String channel,String wtype,String ftype,String AreaName,String addressIp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DevId, uid);
        cv.put(DevSn, password);
        cv.put(CAMERA_LOCATION, location);
        cv.put(Devischeck, ischeck);
        cv.put(CAMERA_DOWNPICNAME, downPicName);
        cv.put(Time, time);
        cv.put(USERNAME, username);
        cv.put(WType, wtype);
        cv.put(Channel, channel);
        cv.put(FType, ftype);
        // this.AreaName refers to the column constant, because the parameter AreaName hides the
        // static field.
        cv.put(this.AreaName, AreaName);   
        cv.put(AddressIp, addressIp);
        long row = db.insert(TABLE_NAME, null, cv);
        return row;
    }
    
    /**
     * Removes every alarm of the current user at the current server address; rows of other users
     * or addresses stay.
     */
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " delete from " + TABLE_NAME + " where "+USERNAME+" = ? and "+
        AddressIp+" = ?";
        db.execSQL(sql, new Object[]{String.valueOf(StaticString.Username), String.valueOf(StaticString.Userserviceaddress)});
    }
    
    /**
     * Overwrites all twelve data columns of the row whose CAMERA_ID equals id, so a caller must
     * pass the current values of fields it does not mean to change. If no row has that id, nothing
     * changes.
     */
    public void update(int id, String device_uid, String password, String location, String ischeck, String downPicName, String time, String username,String channel,String wtype,String ftype,String AreaName,String addressIp) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = CAMERA_ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
       
        ContentValues cv = new ContentValues();
        cv.put(DevId, device_uid);
        cv.put(DevSn, password);
        cv.put(CAMERA_LOCATION, location);
        cv.put(Devischeck, ischeck);
        cv.put(CAMERA_DOWNPICNAME, downPicName);
        cv.put(Time, time);
        cv.put(USERNAME, username);
        cv.put(WType, wtype);
        cv.put(Channel, channel);
        cv.put(FType, ftype);
        cv.put(this.AreaName, AreaName);   
        cv.put(AddressIp, addressIp);
        db.update(TABLE_NAME, cv, where, whereValue);
    }
    
    /**
     * Scans every row, not only the current user's. getString(1) on a null DevId would throw.
     */
    public boolean find(String device_uid) {
    	SQLiteDatabase db = this.getReadableDatabase();	       	
    	Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and false is returned.
        cur.moveToFirst();
	    while(!cur.isAfterLast()) {
	    	if (cur.getString(1).equals(device_uid)){
	    		cur.close();
	    		return true;
	    	}
	    	cur.moveToNext();
	    }      
	    cur.close();   
    	return false;
    }
    
    /**
     * Counts rows whose Devischeck text is "true" and whose user and address equal the
     * StaticString values. The filter is applied in Java while scanning the whole table.
     */
    public int findNoreadcount() {
    	int count=0;
    	SQLiteDatabase db = this.getReadableDatabase();	       	
    	Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
        cur.moveToFirst();
	    while(!cur.isAfterLast()) {
	    	if (cur.getString(4).equals("true") && cur.getString(7).equals(StaticString.Username) && cur.getString(12).equals(StaticString.Userserviceaddress)){
	    		count++;
	    	}
	    	cur.moveToNext();
	    }      
	    cur.close();   
    	return count;
    }
    
    /**
     * Takes the first row that matches time, device id, current user and current address, and
     * returns seven strings in this order: DevId, location, Time, Channel, WType, AreaName,
     * picture file name. This is not column order, so callers must index the list exactly as
     * listed. If no row matches, the list is empty.
     */
    public ArrayList<String> getDevInfoFromIDTime(String device_uid,String time) {
    	SQLiteDatabase db = this.getReadableDatabase();	       	
    	Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
    	cur.moveToFirst();
    	ArrayList<String> persons = new ArrayList<String>();	
    	while(!cur.isAfterLast()) {
    		if (cur.getString(6).equals(time) && cur.getString(1).equals(device_uid) && cur.getString(7).equals(StaticString.Username) && cur.getString(12).equals(StaticString.Userserviceaddress)){
    			persons.add(cur.getString(1));
    			persons.add(cur.getString(3));
    			persons.add(cur.getString(6));
    			persons.add(cur.getString(9));
    			persons.add(cur.getString(8));
    			persons.add(cur.getString(11));
    			persons.add(cur.getString(5));
    			break;
    		}
    		cur.moveToNext();
    	}      
    	cur.close();   
    	return persons;
    }
    
    /**
     * Every row with this time, one DeveceInfo each.
     */
    public ArrayList<DeveceInfo> getValue(String time) {
    	SQLiteDatabase db = this.getReadableDatabase();	           	
    	Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, null);
        cur.moveToFirst();
	    ArrayList<DeveceInfo> persons = new ArrayList<DeveceInfo>();	
	    while(!cur.isAfterLast()) {
	    	// Only Time is compared, so rows of other users, addresses or devices that share the
	    	// same time string are returned too.
	    	if (cur.getString(6).equals(time)){
	    		DeveceInfo decInfo = new DeveceInfo();
	    		decInfo.setDevID(cur.getString(1));
	        	decInfo.setPassword(cur.getString(2));
	        	decInfo.setDevLoc(cur.getString(3));
	        	decInfo.setDevischeck(cur.getString(4));
	        	decInfo.setdownPicName(cur.getString(5));
	    		decInfo.setTime(cur.getString(6));
	    		if("true".equals(cur.getString(7))){
	    			decInfo.setcamera_isDisarm(true);
	    		}else{
	    			decInfo.setcamera_isDisarm(false);
	    		}
	    		decInfo.setWType(cur.getString(8));
	    		decInfo.setChannel(cur.getString(9));
	    		decInfo.setFType(cur.getString(10));
	    		decInfo.setAreaName(cur.getString(11)); 
	    		persons.add(decInfo);
	        }
	    	cur.moveToNext();
	    }      
	    cur.close();   
	    return persons;    	
    }
    
    /**
     * Returns one page of the current user's alarms at the current address, sorted by Time
     * descending, using the SQL form LIMIT offset,count.
     */
    public ArrayList<DeveceInfo> getAllItems(int currentPage, int pageSize, int deleteSize){
		int firstResult;
	    int maxResult;
	        // The offset is moved back by deleteSize. For example, currentPage 3, pageSize 10 and
	        // deleteSize 4 give offset 16, so rows 17 to 26 are read instead of 21 to 30.
	        firstResult=(currentPage-1)*pageSize-deleteSize;
	    maxResult=pageSize;
		SQLiteDatabase db = this.getReadableDatabase();
	    String sql = "select * from alarmlist_table  where "+AddressIp + " = ? and "+USERNAME + " = ? order by " +Time+ " desc limit ?,?";
	    Cursor cur = db.rawQuery(sql, new String[] {StaticString.Userserviceaddress, StaticString.Username, String.valueOf(firstResult), String.valueOf(maxResult)});
    	ArrayList<DeveceInfo> items = new ArrayList<DeveceInfo>();;
        int columnCount = cur.getColumnCount();
        DeveceInfo decInfo = new DeveceInfo();
        int count = cur.getCount();
	    while (cur.moveToNext()) {
	    	DeveceInfo decInfo1 = new DeveceInfo();
            decInfo1.setDevID(cur.getString(1));
        	decInfo1.setPassword(cur.getString(2));
        	decInfo1.setDevLoc(cur.getString(3));
        	decInfo1.setDevischeck(cur.getString(4));
        	decInfo1.setdownPicName(cur.getString(5));
    		decInfo1.setTime(cur.getString(6));
    		if("true".equals(cur.getString(7))){
    			decInfo1.setcamera_isDisarm(true);
    		}else{
    			decInfo1.setcamera_isDisarm(false);
    		}
    		decInfo1.setWType(cur.getString(8));
    		decInfo1.setChannel(cur.getString(9));
    		decInfo1.setFType(cur.getString(10));
    		decInfo1.setAreaName(cur.getString(11)); 
    		// This reader also copies column 12, the address, into the stream address field.
    		decInfo1.setStreamAddr(cur.getString(12));
            items.add(decInfo1);  
		}
	    cur.close();
	    return items;
	}
    
    /**
     * Sets only Devischeck on rows that match all four keys. The parameter AddressIp hides the
     * column constant, so this.AddressIp supplies the column name. The argument array follows the
     * placeholder order: time, uid, address, user.
     */
    public void updateIscheck(String time, String device_uid, String username, String AddressIp, String ischeck) {
    	SQLiteDatabase database = getWritableDatabase();
      ContentValues values = new ContentValues();
      String	where = Time + " = ? and "+DevId+ "= ? and "+ this.AddressIp+ "= ? and "+USERNAME+ "= ?" ;
  	  values.put(Devischeck, ischeck);
  	  database.update(TABLE_NAME, values, where, new String[]{String.valueOf(time), device_uid, AddressIp, username});
    }
    
    /**
     * Deletes the rows that match time, device, user and address together; alarms of other users
     * at the same time stay.
     */
    public void deletealarm(String time, String device_uid, String username, String AddressIp){
    	SQLiteDatabase db = getWritableDatabase();
        String where = Time + " = ? and "+DevId+ "= ? and "+USERNAME+ "= ? and "+ this.AddressIp+ "= ?" ;   
        String[] whereValue = {time,device_uid,username,AddressIp};          
        db.delete(TABLE_NAME,where,whereValue);
    }
    
    /**
     * Matches on time and device id only, so rows with the same pair under any user or address get
     * the same file name.
     */
    public void updateAlarmFilename(String time, String uid, String filename) {
    	SQLiteDatabase database = getWritableDatabase();
      ContentValues values = new ContentValues();
      String	where = Time + " = ? and "+DevId+ "= ?" ;
  	  values.put(CAMERA_DOWNPICNAME, filename);
  	  database.update(TABLE_NAME, values, where, new String[]{String.valueOf(time), uid});
    }
}
