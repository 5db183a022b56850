/*
 * Holds a bounded, shared queue of received video frames that a receive path fills and a consumer
 * drains from the head. SaveVideoStream wraps each buffer with its offset and length and appends
 * it under the synVideoLock monitor. getDataListFist peeks at the head without removing it, so the
 * consumer must call removeData(0) once it is done. clearMapList empties the queue and resets the
 * StaticString frame and stream counters.
 */
package com.lorlanix;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.DecodeObj;
import com.brasaNor.UtilYF;

import java.util.ArrayList;
import java.util.List;

public class NetBufferList {
	public static String TAG =NetBufferList.class.getSimpleName();
	
	/**
	 * 视频缓存同步锁
	 */
	public static String synVideoLock ="videoSyn";
	public static List<DecodeObj> datalist = new ArrayList<DecodeObj>();
	/**
	 * 视频接受线程保存
	 * @param info
	 * @param offset
	 * @param lenth
	 */
	public static void SaveVideoStream( byte[] info, int offset ,int lenth) {
	
		synchronized(synVideoLock ) {
			DecodeObj data = new DecodeObj();
			data.setData(info);
			data.setLen(lenth);
			data.setOffest(offset);
			addData(data);

		}
	}
	/**
	 * Takes no lock itself; SaveVideoStream calls it while holding synVideoLock. A frame is
	 * rejected unless the byte at offset+4 lies inside its array.
	 */
	public static void addData(DecodeObj sys) 
	{
		int offset =sys.getOffest();
		if(offset +4 >=sys.getData().length){
			UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo()+"data  eror  :  offsert :"+offset+" lenth  :  "+sys.getData().length);
			return ;
		}
		byte stype = sys.getData()[offset+4];
		if(datalist.size() >= 100)
		{
			// Drops the eleven oldest frames once 100 are queued, each from the head of the queue.
			for(int i=0;i<=10;i++){
				if(datalist.size() > 0){
					datalist.get(0).setData(null);
					datalist.remove(0);
					UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo()+" delete  a fram pictrue. ");
				}
			}
		}
		datalist.add(sys);
	}
	
	public static void removeData(int i) {
		synchronized(synVideoLock ) {
			try {
				if (datalist.size() > i) {
					if (datalist.get(i) != null) {
						datalist.get(i).setData(null);
					}
					datalist.remove(i);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * A head entry that is null or has had its data cleared is removed and null is returned, so a
	 * caller may need several calls to reach a usable frame. The nested removeData call takes the
	 * same monitor again, which Java allows.
	 */
	public static DecodeObj getDataListFist() {
		DecodeObj obj = null;
		synchronized(synVideoLock ) {
			if (datalist.size() > 0) {
				if (datalist.get(0) != null
						&& datalist.get(0).getData() != null) {
					obj = datalist.get(0);
				} else {
					removeData(0);
					obj = null;
				}
				return obj;
			}
			return obj;
		}
	}
	public static void clearMapList() {
		synchronized(synVideoLock ) {
			if (datalist != null) {
				StaticString.clearCount++;
				datalist.clear();
				StaticString.countStream = 0;
				StaticString.countFrame =0;
				datalist = null;
				datalist = new ArrayList<DecodeObj>();
				datalist.clear();
				
			} else {
				datalist = new ArrayList<DecodeObj>();
				if(datalist != null ){
					datalist.clear();
				}
			}
		}
	}
	
}
