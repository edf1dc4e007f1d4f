/*
 * Stand-in for the OpenGL state tracker of the map renderer (not available here): records the
 * state the renderer asks for instead of calling OpenGL.
 */
package k5;

public class GlState {
    public static final GlState instance = new GlState();

    public boolean depthTest;
    public int depthFunc;
    public int clearBits;
    public boolean[] colorMask = {true, true, true, true};
    public int stencilMask;
    public int[] stencilFunc = new int[3];
    public int[] stencilOp = new int[3];
    public int[] blend = new int[3];

    public void setDepthTest(boolean enable) {
        depthTest = enable;
    }

    public void clear(int bits) {
        clearBits = bits;
    }

    public void setDepthFunc(int func) {
        depthFunc = func;
    }

    public void setColorMask(boolean r, boolean g, boolean b, boolean a) {
        colorMask = new boolean[]{r, g, b, a};
    }

    public void setStencilMask(int mask) {
        stencilMask = mask;
    }

    public void setStencilFunc(int func, int ref, int mask) {
        stencilFunc = new int[]{func, ref, mask};
    }

    public void setStencilOp(int fail, int zfail, int zpass) {
        stencilOp = new int[]{fail, zfail, zpass};
    }

    public void setBlend(int mode, int src, int dst) {
        blend = new int[]{mode, src, dst};
    }
}
