package com.sellavio.mb.eye.util;

/** One queued media frame: its buffer, the frame's offset in it and its length. */
public class DecodeObj {
	/**
	 * data is held by reference; the frame is bytes offest to offest + len - 1 of it.
	 */
	private byte[] data;
	private int len;
	private int offest;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getOffest() {
		return offest;
	}

	public void setOffest(int offest) {
		this.offest = offest;
	}
}
