/*
 * Gives static access to native MP4 routines in the library "yfConvertMP4", which is loaded once
 * when the class is first initialized. Each static wrapper gets the lazily created single instance
 * and passes its arguments to the matching native method, returning that method's result
 * unchanged.
 */
package com.rensaVan;

public class Mp4V2Lib {
	
	static {
	    // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError
	    // before any wrapper runs.
	    System.loadLibrary("yfConvertMP4");
	}
	private static Mp4V2Lib Mp4Instance = null;
    public static Mp4V2Lib getInstance() {

        if (Mp4Instance == null) {
        	Mp4Instance = new Mp4V2Lib();
        }
        return Mp4Instance;
    }
	public static int getMP4V2(){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		return mp4V2lib.getVersion11(22);
	}
	public static int getMP4V1(String filename,String Mp4file,int frame){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		return mp4V2lib.getVersion(filename,Mp4file,frame);
	}
	public static int getMP4V0(){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		return mp4V2lib.getV();
	}
	public static void javaMp4packVideo(byte[] data,int size,int keyFrame){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		mp4V2lib.mp4packVideo(data,size,keyFrame);
	}
	public static void javaMp4close(){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		mp4V2lib.mp4close();
	}
	public static boolean javaMp4init(String fileName,int type){
		Mp4V2Lib mp4V2lib = Mp4V2Lib.getInstance(); 
		return mp4V2lib.mp4init(fileName,type);
	}
	 public native int getVersion11(int v);
	 public native int getVersion(String inputFile,String outputMp4File,int Hz);
	 public native int getV();
	 public native boolean mp4init(String fileName,int type);
	 public native void mp4close();
	 public native void mp4packVideo(byte[] data,int size,int keyFrame);
	 public native void mp4packAudio(byte[] data,int size);
	}
