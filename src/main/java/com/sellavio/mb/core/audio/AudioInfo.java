/*
 * Holds one decoded audio packet header: a 4-byte sign and six 4-byte fields, 28 bytes in all.
 */
package com.sellavio.mb.core.audio;

public class AudioInfo {

	private final int COUNT_SIZE = 4 * 7;
	public byte[] sign = new byte[4];
	public int bzEncType;
	public long dwBufferType;
	public long dwFameSize;
	public long dwFrameNumber;
	public long dwSec;
	public long dwUsec;

	public int getHeadsize() {
		return COUNT_SIZE;
	}

}
