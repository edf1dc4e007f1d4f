/*
 * Stand-in for the OpenGL state tracker of the map renderer (not available here): there is no
 * OpenGL, so the state the renderer asks for is not applied.
 */
package k5;

public class GlState {
    public static final GlState instance = new GlState();

    public void setDepthTest(boolean enable) {
    }

    public void clear(int bits) {
    }

    public void setDepthFunc(int func) {
    }

    public void setColorMask(boolean r, boolean g, boolean b, boolean a) {
    }

    public void setStencilMask(int mask) {
    }

    public void setStencilFunc(int func, int ref, int mask) {
    }

    public void setStencilOp(int fail, int zfail, int zpass) {
    }

    public void setBlend(int mode, int src, int dst) {
    }
}
