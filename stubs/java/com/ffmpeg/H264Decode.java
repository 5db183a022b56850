// Stand-in for the vendor's H.264 decoder library (outside code): the Java side of stubs/jni's
// libH264Decode, which decodes with Debian's libavcodec into I420 planes.
package com.ffmpeg;

public class H264Decode {
	static {
		System.loadLibrary("H264Decode");
	}

	/** A new decoder; its handle, 0 when none could be made. */
	public static native long Initlization();

	/** Decodes one access unit; > 0 when a picture is ready. */
	public static native int DecodeH264Frame(long handle, byte[] data, int offset, int length);

	public static native int GetWidth(long handle);

	public static native int GetHeight(long handle);

	/** Copies the last picture's planes (w*h, w*h/4, w*h/4); > 0 when done. */
	public static native int GetYUVPixels(long handle, byte[] y, byte[] u, byte[] v);

	/** Frees the decoder; safe to call again. */
	public static native void Destory(long handle);
}
