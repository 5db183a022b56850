package com.lorlanix;

public class ConstarData {

	/**
	 * Holds "FWD", "ILL", "GTCP" or "LTCP"; YFAVInfo reads it to report a direct versus forwarded
	 * link.
	 */
	public static String connectMode	="FWD";            //连接模式  FWD ILL GTCP LTCP
	public static String connectPUAID	="";    //连接的ID
	public static String connectPUACHN	="";    //连接通道
	public static String connectPUAGIP	="";    //连接的PUA公网IP
	public static String connectPUALIP	="";    //PUA的局域网IP
	public static String connectPUAGport	="";    //PUA的GPORT 
	public static String connectPUALport	="";    //PUA的LPORT
	public static String connectPUCID	="";   //本PUC的ID
	public static String connectPUCGIP  ="";  //本PUC的公网IP
	public static String connectPlayPUAip  =""; //当前Play 的PUA的IP地址信息
	public static String connectForwardIP  =""; //当前转发服务器的IP
	public static String connectForwardPort  =""; //当前转发服务器的端口号
	public static Boolean connectPlayState  = false;//连接是否成功
	/**
	 * Both times start at class load until they are overwritten.
	 */
	public static long startConnectSignTime  = System.currentTimeMillis();//开启连接时间
	public static long getStreamTime  = System.currentTimeMillis();//接收码流时间
	
}
