/*
 * Mutable holder for five values: four strings that default to empty and a boolean push state that
 * defaults to false. Getters therefore return no null until a setter stores one. Nothing is
 * validated.
 */
package com.Data;

public class AlarmPushList {

	private String tidString="";
	private String typeString="";
	private String DevID="";
	private String DevLoc="";
	private boolean DevPushState=false;
	public String getTidString() {
		return tidString;
	}
	public void setTidString(String tidString) {
		this.tidString = tidString;
	}
	public String getTypeString() {
		return typeString;
	}
	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
	public String getDevID() {
		return DevID;
	}
	public void setDevID(String t) {
		this.DevID = t;
	}
	public String getDevLoc() {
		return DevLoc;
	}
	public void setDevLoc(String t) {
		this.DevLoc = t;
	}
	public boolean getDevPushState() {
		return DevPushState;
	}
	public void setDevPushState(boolean t) {
		this.DevPushState = t;
	}
	
}
