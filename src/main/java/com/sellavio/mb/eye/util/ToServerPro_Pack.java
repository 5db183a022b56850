/*
 * Holds one packet for the server link: a 10-byte header followed by the body. The header is the
 * marker 'S','K', two version bytes, a mode byte, a command byte and a 4-byte little-endian body
 * length. GetHeadBuf and GetHeadBufBaiduID serialize the header, recomputing bodysize from body
 * each time. SetHeadBuf parses a received header and allocates an empty body of the announced
 * length for the caller to fill.
 */
package com.sellavio.mb.eye.util;

public class ToServerPro_Pack {

	public static final int C_HeadSize=10;		//包头长度
	
	//信息头结构
	public static final byte C_Make1 = 'S';
	public static final byte C_Make2 = 'K';
	/**
	 * Per-instance version bytes written by both header serializers; they start as 0x01 and 0x0D.
	 */
	public byte C_Version1 = 0x01;
	public byte C_Version2 = 0x0D;
	public static final byte C_ModeId = 0x04;
	
	
	public byte[] mark; 		//2字节 标志符 SK
	public byte[] version;  	//2字节 版本标识
	public int mode;    		//1字节 模式标识
	public int command;  		//1字节 命令标识
	public int bodysize;    	//4字节 数据正文长度
	public byte[] body; 		//待发送的数据，数据首部来自于SetHeadBuf函数
	
	public ToServerPro_Pack(){
		mark = new byte[2];
		version = new byte[2];
		body = null;
		mode = C_ModeId;
		command = 0;
		bodysize = 0;
		
		version[0] = C_Version1;
		version[1] = C_Version2;
		mark[0]= C_Make1;
		mark[1]= C_Make2;
	}
	
	/**
	 * 构造一个ToServer_Pack变量，缓冲用于待链接正文的发送，其正文numBytes必须由用户设置
	 */
	public ToServerPro_Pack(int cmdid,byte[] buf,
			byte C_Version1,byte C_Version2) 
	{
		mark = new byte[2];
		version = new byte[2];
		mode = C_ModeId;
		command = cmdid;
		
		body = buf;
		
		// The version array is filled before the parameters are stored. It therefore keeps
		// 0x01,0x0D, while the serializers write the passed-in C_Version1 and C_Version2.
		version[0] = this.C_Version1;
		version[1] = this.C_Version2;
		
		this.C_Version1 = C_Version1;
		this.C_Version2 = C_Version2;
		
		mark[0]= C_Make1;
		mark[1]= C_Make2;
		
		if (body == null)
			bodysize = 0;
		else
			bodysize = body.length;
	}
	
	
	/**
	 * 通过BYTE[]数组构建命令头。
	 *
	 */
	public boolean SetHeadBuf(byte[] HeadBuf)
	{
		// HeadBuf must hold at least C_HeadSize bytes, or an index exception is thrown.
		mark[0] = HeadBuf[0];
		mark[1] = HeadBuf[1];
		
		version[0] = HeadBuf[2];
		version[1] = HeadBuf[3];
		
		mode = HeadBuf[4];
		// Masking keeps the command in 0..255, e.g. byte 0x85 gives 133 rather than -123.
		command = (byte)HeadBuf[5]&0xFF;
		byte[] temp = {HeadBuf[6],HeadBuf[7],HeadBuf[8],HeadBuf[9]};
		
		bodysize = (int)VideoHandler.bytesToIntL_H(temp);
		
		if (bodysize > 0)
			body=new byte[bodysize];
		else
			body = null;

		// Only the marker and a non-negative length are checked; version and mode are kept as
		// received. body has already been reallocated even when this returns false.
		return (C_Make1 == mark[0])
				&& (C_Make2 == mark[1]) && (bodysize >= 0);

	}
	
	public void Test_ByteToUInt()
	{
		int i;

		for (i = 0; i < 256; i = i + 1)  
		{
			 byte c = (byte)(i&0xff);
		}
			
		
	}
	
	/**
	 * 构造传输数据包头
	 * @return 返回传输数据包头
	 */
	public byte[] GetHeadBuf()
	{
		byte[] headBuf = new byte[C_HeadSize];
		
		headBuf[0] = C_Make1;
		headBuf[1] = C_Make2;
		headBuf[2] = C_Version1;
		headBuf[3] = C_Version2;
		headBuf[4] = C_ModeId;
		// Only the low byte of command is sent, e.g. 0x1FF goes out as 0xFF.
		headBuf[5] = (byte)(command&0xFF);
		
		
		if (body == null)
			bodysize = 0;
		else
			bodysize = body.length;
		
		// Little-endian length: a 300-byte body (0x12C) gives 0x2C, 0x01, 0x00, 0x00.
		headBuf[6] = (byte)(bodysize & 0xff);
		headBuf[7] = (byte)((bodysize>>8)&0xff);
		headBuf[8] = (byte)((bodysize>>16)&0xff);
		headBuf[9] = (byte)((bodysize>>24)&0xff);

		return headBuf;
	}
	public byte[] GetHeadBufBaiduID()
	{
		byte[] headBuf = new byte[C_HeadSize];
		
		headBuf[0] = C_Make1;
		headBuf[1] = C_Make2;
		headBuf[2] = C_Version1;
		headBuf[3] = C_Version2;
		// Differs from GetHeadBuf only here: the mode byte comes from
		// Util.UserBaiduIDBindModeNumb, initially 5, instead of C_ModeId 4.
		headBuf[4] =Util.UserBaiduIDBindModeNumb;
		headBuf[5] = (byte)(command&0xFF);
		
		
		if (body == null)
			bodysize = 0;
		else
			bodysize = body.length;
		
		headBuf[6] = (byte)(bodysize & 0xff);
		headBuf[7] = (byte)((bodysize>>8)&0xff);
		headBuf[8] = (byte)((bodysize>>16)&0xff);
		headBuf[9] = (byte)((bodysize>>24)&0xff);

		return headBuf;
	}
	
}
