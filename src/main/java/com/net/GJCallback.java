/*
 * Callback interface that receives a byte buffer along with a length value.
 */
package com.net;

public interface GJCallback {
	public void callBack(byte[] data, int bufferlenth);
}
