// Stand-in for the native OpenGL ES renderer (a renderer, not rebuilt; Robolectric has no GL): it
// keeps the size of the surface and of the last picture handed to it, and draws nothing.
package com.opengles;

public class OpenGLESDisplay {
	public static int surfaceWidth;
	public static int surfaceHeight;
	public static int frameWidth;
	public static int frameHeight;

	public static void setup(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	public static void render(byte[] y, byte[] u, byte[] v, int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}
}
