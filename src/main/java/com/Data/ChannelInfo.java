/*
 * Holds one camera channel, its numeric ID and its location text, and is Serializable so it can be
 * passed between components.
 */
package com.Data;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
	private static final long serialVersionUID = 101L;
	private int chID;// 通道ID
	private String chLoc;// 通道名称

	public ChannelInfo() {
	}

	public ChannelInfo(int id, String loc) {
		this.chID = id;
		this.chLoc = loc;
	}

	public int getChID() {
		return chID;
	}

	public void setChID(int chID) {
		this.chID = chID;
	}

	public String getChLoc() {
		return chLoc;
	}

	public void setChLoc(String chLoc) {
		this.chLoc = chLoc;
	}
}
