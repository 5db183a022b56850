/*
 * Receives the text payload of a reply frame decoded by SocketClient.
 */
package com.net;

public interface SocketCallback
{
	public void callBack(String data);
}
