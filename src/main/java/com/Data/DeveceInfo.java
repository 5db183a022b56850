/*
 * Plain record with one getter and setter pair per field, filled by whichever reader builds it, so
 * most fields stay at their Java defaults when a reader does not set them. DevID and DevLoc start
 * as empty strings, while the other String fields start as null. The device-state parser in
 * StaticString reuses fields: it stores the state word in AreaName and the online flag in Time.
 * CHCount has two accessor pairs, and CHInfo only grows.
 */
package com.Data;

import java.util.ArrayList;
import java.util.List;

/** One record: a device of the server's list, a camera row of the database or an alarm row. */
public class DeveceInfo {
	/**
	 * Starts as "" rather than null, so getDevID gives a non-null value until setDevID stores
	 * something else.
	 */
	private String DevID = "";
	private String Password;
	/**
	 * Filled by the device-detail parser from its Location tag; it stays "" when the reply has
	 * none.
	 */
	private String DevLoc = "";
	private String Devname;
	private String SignalAddr;
	private int SignalPort;
	private String StreamAddr;
	private int StreamPort;
	private String Channel;
	private String Devischeck;
	/**
	 * The device-state parser puts the text of its online tag here, not a time.
	 */
	private String Time;
	private String WType;
	private String FType;
	/**
	 * The device-state parser stores the device's state word here.
	 */
	private String AreaName;
	private boolean Online;
	private boolean State;
	private boolean Ptz;
	private boolean Audio;
	/**
	 * Read and written by both getCHCount/setCHCount and getmyCHCount/setmyCHCount, so both pairs
	 * see one value.
	 */
	private int CHCount;
	private String camera_passwordStatus;
	private boolean camera_isP2P;
	private boolean camera_isDisarm;
	private String downPicName;
	/**
	 * Created once with the record and never replaced; each setCHInfo call adds to it.
	 */
	private List<ChannelInfo> CHInfo = new ArrayList<ChannelInfo>();

	public String getDevID() {
		return DevID;
	}

	public void setDevID(String devID) {
		this.DevID = devID;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getDevLoc() {
		return DevLoc;
	}

	public void setDevLoc(String devLoc) {
		this.DevLoc = devLoc;
	}

	public String getDevname() {
		return Devname;
	}

	public void setDevname(String devname) {
		this.Devname = devname;
	}

	public String getSignalAddr() {
		return SignalAddr;
	}

	public void setSignalAddr(String signalAddr) {
		this.SignalAddr = signalAddr;
	}

	public int getSignalPort() {
		return SignalPort;
	}

	public void setSignalPort(int signalPort) {
		this.SignalPort = signalPort;
	}

	public String getStreamAddr() {
		return StreamAddr;
	}

	public void setStreamAddr(String streamAddr) {
		this.StreamAddr = streamAddr;
	}

	public int getStreamPort() {
		return StreamPort;
	}

	public void setStreamPort(int streamPort) {
		this.StreamPort = streamPort;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		this.Channel = channel;
	}

	public String getDevischeck() {
		return Devischeck;
	}

	public void setDevischeck(String devischeck) {
		this.Devischeck = devischeck;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}

	public String getWType() {
		return WType;
	}

	public void setWType(String wType) {
		this.WType = wType;
	}

	public void setFType(String fType) {
		this.FType = fType;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}

	public boolean isOnline() {
		return Online;
	}

	public void setOnline(boolean online) {
		this.Online = online;
	}

	public boolean isState() {
		return State;
	}

	public void setState(boolean state) {
		this.State = state;
	}

	public boolean isPtz() {
		return Ptz;
	}

	public void setPtz(boolean ptz) {
		this.Ptz = ptz;
	}

	public boolean isAudio() {
		return Audio;
	}

	public void setAudio(boolean audio) {
		this.Audio = audio;
	}

	public int getCHCount() {
		return CHCount;
	}

	public void setCHCount(int count) {
		this.CHCount = count;
	}

	/**
	 * Returns the same field as getCHCount.
	 */
	public int getmyCHCount() {
		return CHCount;
	}

	/**
	 * Writes the same field as setCHCount, so whichever of the two runs last sets the count.
	 */
	public void setmyCHCount(int count) {
		this.CHCount = count;
	}

	public void setcamera_passwordStatus(String status) {
		this.camera_passwordStatus = status;
	}

	public void setcamera_isP2P(boolean isP2P) {
		this.camera_isP2P = isP2P;
	}

	public void setcamera_isDisarm(boolean isDisarm) {
		this.camera_isDisarm = isDisarm;
	}

	public void setdownPicName(String name) {
		this.downPicName = name;
	}

	/**
	 * Returns the record's own list rather than a copy, and as a raw List, so callers must cast
	 * each element to ChannelInfo.
	 */
	public List getCHInfo() {
		return CHInfo;
	}

	/**
	 * Appends instead of replacing: calling it twice with the same object puts that object in the
	 * list twice.
	 */
	public void setCHInfo(ChannelInfo info) {
		CHInfo.add(info);
	}
}
