// Stand-in for the native OpenGL ES renderer (a renderer, not rebuilt; Robolectric has no GL): it
// takes the surface's size and each picture handed to it, and draws nothing.
package com.opengles;

public class OpenGLESDisplay {

	public static void setup(int width, int height) {
	}

	public static void render(byte[] y, byte[] u, byte[] v, int width, int height) {
	}
}
