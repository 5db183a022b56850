/*
 * Builds forwarding-protocol headers and chooses how a client reaches a device. connectMode
 * compares public and LAN addresses and the device's NAT type, and stores the device addresses in
 * ConstarData. The subnet check turns dotted IPv4 strings into big-endian ints and compares them
 * under a mask.
 */
package com.lorlanix;

import com.sellavio.mb.eye.util.VideoHandler;
import com.brasaNor.UtilYF;

import java.util.Map;

public class NetTools {
	public static String TAG =NetTools.class.getSimpleName();
	
	/**
	 * FWD 协议封装
	 * @param cprotocol
	 * @param typelen
	 */
	public static void fillHead(byte[]cprotocol,int typelen) {
		cprotocol[0] = 0;
		cprotocol[1] = (byte) (typelen & 0xff);
		cprotocol[2] = (byte) ((typelen >> 8) & 0xff);	
	}
	
	/**
	 * 封装协议
	 * @param cprotocol
	 * @param typelen
	 * @param strtype
	 */
	public static void YFFillForwardHeadEx(byte[] cprotocol, int typelen, String strtype) {
		if (strtype.equals("sign")) {
			cprotocol[0] =0;
		}if (strtype.equals("stream")) {
			cprotocol[0] =0X10;
		}
		cprotocol[1] = (byte) (typelen & 0xff );
		cprotocol[2] = (byte) ((typelen >> 8) & 0xff);
		cprotocol[3] = (byte) ((typelen >> 16) & 0xff);
		cprotocol[4] = (byte) ((typelen >> 24) & 0xff);
	}

	/**
	 * 连接模式的讨论
	 * @param map
	 * @param puclocip
	 * @return
	 */
	public static String connectMode( Map map , String puclocip) {

		
		String connectMode = "FWD";
		
		 int natType = VideoHandler.StringToInt((String)map.get("DSW_NET_TYPE"));
		 String puaGIP = (String)map.get("DSW_GIP");
		 String puaLIP = (String)map.get("DSW_LIP");
		
		ConstarData.connectPUAGIP =puaGIP;
		ConstarData.connectPUALIP =puaLIP;
		//1, 获取自己和对方的公网ip地址
		UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo()+"ConstarData.connectPUCGIP :" + ConstarData.connectPUCGIP + " puclocip: "+puclocip+" puaGIP: " + ConstarData.connectPUAGIP + " puaLIP: " + ConstarData.connectPUALIP+" NAT type: "+natType);
		String pucGIP = ConstarData.connectPUCGIP;//PUC的公网地址
		if(UtilYF.StringValidity(TAG, TAG, pucGIP, puaGIP)){
			if (pucGIP.equals(puaGIP)) {
				//公网ip一样，同一交换机ip
				if (UtilYF.StringValidity(TAG, TAG, puclocip, puaLIP)) {
					// A malformed LAN address makes IptoInt throw IllegalArgumentException, and it
					// propagates out of connectMode.
					if(YFSameNetworkSegment(puclocip,puaLIP)){
						connectMode = "LTCP";
					}
				} else {
					if(natType == 1 || natType == 0){
						connectMode = "GTCP";
					}
				}
			}else {
				 if(natType == 1 || natType == 0){
					 connectMode = "GTCP";
				 }else{
					 connectMode = "FWD";
				 }
			}
		}else{
				UtilYF.Log(UtilYF.SeriousError, TAG,  UtilYF.getLineInfo()+" GIP eror    pucGIP:  "+pucGIP+" puaGIP: "+puaGIP);
				connectMode = "ILL";
		}
		return connectMode;
	}

	/**
	 * 数组转换
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToInt(byte[] b) {
		// 3  2  1  0 顺序
		int addr = b[3] & 0xFF;
		// & 0xFF)将byte值无差异转成int,避免java自动类型提升后,会保留高位的符号位
		addr |= ((b[2] << 8) & 0xFF00);
		addr |= ((b[1] << 16) & 0xFF0000);
		addr |= ((b[0] << 24) & 0xFF000000);
		return addr;
	}

	/**
	 * 对应网络地址 ip 地址
	 * @param ipAddr
	 * @return
	 */
	public static int IptoInt(String ipAddr) {
		byte[] ret = new byte[4];
		try {
			String[] ipArr = ipAddr.split("\\.");
			ret[0] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
			ret[1] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
			ret[2] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
			ret[3] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
			return bytesToInt(ret);
		} catch (Exception e) {
			throw new IllegalArgumentException(ipAddr + " is invalid IP");
		}
	}

	
	public static boolean isSameNetworkSegment(String ip1, String mask1, String ip2, String mask2) {
		int int_ip1 = IptoInt(ip1);
		int int_mask1 = IptoInt(mask1);
		int int_ip2 = IptoInt(ip2);
		int int_mask2 = IptoInt(mask2);
		return (int_ip1 & int_mask1) == (int_ip2 & int_mask2);
	}
	
	
	public static boolean YFSameNetworkSegment(String ip1, String ip2) {
		String DEF_MASK ="255.255.255.0";
		return isSameNetworkSegment(ip1, DEF_MASK, ip2, DEF_MASK);
	}
	
}
