package com.lorlanix;

/**
 * Called with a received buffer and the number of valid bytes in it.
 */
public interface NetComback {
	/**
	 * 回调函数
	 * @param data
	 * @param lenth
	 * @return
	 */
	public Boolean callBack( byte[]  data ,int lenth);
}
