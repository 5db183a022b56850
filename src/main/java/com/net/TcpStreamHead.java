/*
 * Holds a 32-byte stream header that VideoProcess.DecodeTcpStreamHead fills from received bytes.
 */
package com.net;

public class TcpStreamHead
{
	public byte[] sign = new byte[4];
	public long serial;
	public long time;
	public long tail;
	public int width;
	public int height;
	public int fps;
	public byte[] retention = new byte[10];

	private final static int COUNT_SIZE = 32;

	public static int getHeadsize()
	{
		return TcpStreamHead.COUNT_SIZE;
	}
}
