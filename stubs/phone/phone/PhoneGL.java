// The phone stand-in's GL thread (stubs/phone; Robolectric runs none): a GLSurfaceView keeps the
// renderer given to setRenderer, and each requestRender has it draw, on the calling thread, as the
// GL thread would: onSurfaceChanged once with the view's size, then onDrawFrame. GLES20 stays as
// Robolectric has it (no GPU: it draws nothing).
package phone;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class PhoneGL extends ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private boolean surfaceSized;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/** Takes the mode; drawing follows requestRender alone. */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected synchronized void requestRender() {
		if (!surfaceSized) {
			surfaceSized = true;
			// Never calls onSurfaceCreated, which a real GL thread calls first.
			renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		}
		renderer.onDrawFrame(null);
	}
}
