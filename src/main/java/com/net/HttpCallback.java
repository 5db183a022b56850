/*
 * Receives the text result of an HttpRequest, or "error" on failure.
 */
package com.net;

public interface HttpCallback
{
	public void CallBack(String data);
}
