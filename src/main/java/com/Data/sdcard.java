package com.Data;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * ClassName:sdcard
 * Function: save picturn and write / read to SdCard										
 */
public class sdcard {
	/**
	 * Lazily created by getInstance; holds the one stream shared by openImageFile, saveImage and
	 * closeImageFile.
	 */
	public static sdcard sdcardInstance = null;
	FileOutputStream fos;
	
	/*
	  * realize singleton sdcard
	  */
	public static sdcard getInstance() {
		// Not synchronized, so two threads racing here can each create an instance.
		if (sdcardInstance == null) {
			sdcardInstance = new sdcard();
		}
		return sdcardInstance;
	}
	
	
	/**
	 * SaveImage: open Image file for save Byte[]
	 */
	public Boolean openImageFile(String dir, String filename) {
		try {
			// Append mode: reopening an existing name adds bytes after the old content instead of
			// truncating it. dir must end with a separator, since it is joined by plain
			// concatenation.
			fos = new FileOutputStream(dir + filename, true /* append mode */);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On failure fos keeps whatever stream it held before, so a later saveImage may still
			// write to the previous file.
			return false;
		}
		return true;
	}

	/**
	 * SaveImage: save Byte[] to Image file
	 */
	public void saveImage(byte[] data, int length) throws Exception {
		// Writes are silently dropped when no file was opened; length must not exceed data.length
		// or write throws.
		if (fos != null) {
			fos.write(data, 0, length);
		}
	}
	
	public void closeImageFile() {
		try {
			// fos is not cleared after close, so a saveImage after this call writes to a closed
			// stream and throws.
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * Whether there is an SD card
     */ 
    public static boolean hasSdcard() { 
    	String state = Environment.getExternalStorageState(); 
        if (state.equals(Environment.MEDIA_MOUNTED)) { 
            return true; 
        } else { 
            return false; 
        } 
    } 
    
  //是否有sdcard
  	public boolean IsCanUseSdCard() {
  		try {
  			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return false;
  	}
  	
  
  	/**
  	 * Builds Miletro/<user>/<uid>/ with images, videos and alarm subfolders, parents first, because
  	 * createPath uses mkdir, which creates only one level.
  	 */
  	public static void setPicVideoFlie(final String uid){
  		
  	
  	final String path = "/sdcard/Miletro/";
  	final String path2 = path + StaticString.Username + "/";
  	final String path3 = path2 + uid + "/";
  	final String path4 = path3 + "images/";
  	final String path5 = path3 + "videos/";
  	final String path6 = path3 + "alarm/";
  
             if(sdcard.hasSdcard()){
            	 System.out.println("SD is exist");
            	 // Order matters: each mkdir fails unless the previous level already exists.
            	 sdcard.createPath(path);
            	 sdcard.createPath(path2);
            	 sdcard.createPath(path3);
            	 sdcard.createPath(path4);
            	 sdcard.createPath(path5);
            	 sdcard.createPath(path6);
             }else{
            	 System.out.println("SD is not exist");
            	 
             }
             
  	}
  	
  	/**
     * Creates the directory if it does not exist (文件夹是否存在)
     */
    public static void createPath(final String path){
    	File file=new File(path);
        // An existing path is logged as "failure" even though nothing needs doing.
        if(!file.exists()){
        	file.mkdir();
            System.out.println(" Create"+path+"successful");
        }else{
        	System.out.println(" Create"+path+"failure");
        }
    }
  	 /**
      * 报警截图
      */
   public static String makeALarmIamgeDir(final String uid) {
	
	   final String path = "/mnt/sdcard/Miletro/";              
       final String path2 = path + StaticString.Username + "/"; 
       final String path3 = path2 + uid + "/";
       final String path4 = path3 + "alarm/";
       String BasePath = "";

       // Returns the alarm folder with a trailing slash, or an empty string when no card is
       // mounted; callers must check for empty.
       if (sdcard.hasSdcard()) {
    	   System.out.println("SD is exist");
    	   // Starts at the user level, so this only succeeds if the Miletro root already exists.
    	   sdcard.createPath(path2);
    	   sdcard.createPath(path3);
    	   sdcard.createPath(path4);
    			
        	   BasePath = path4;
       } else {
    	   System.out.println("SD is not exist");
    	   BasePath = "";
       }
      
      return BasePath;
       
       
   }
   /**
    * Creates only the root and per-user folder for the given name, not the per-device tree.
    */
   public static void setalarmFlie(String username){
	 	
	  	final String path = "/sdcard/Miletro/";
	  	final String path2 = path + username + "/";
	  
	             if(sdcard.hasSdcard()){
	            	 System.out.println("SD is exist");
	            	 sdcard.createPath(path);
	            	 sdcard.createPath(path2);
	             }else{
	            	 System.out.println("SD is not exist");
	            	 
	             }
	             
	  	}
}
