/*
 * Tells a listener whether playback uses TCP mode (true) or not.
 */
package com.net;

public interface PlayModeCallback
{
	public void playModeCallBack(boolean isTcpMode);

}
