package org.oscim.renderer;

/**
 * A 4x4 matrix in OpenGL's column-major layout (element index = column * 4 + row), in plain Java.
 */
public class GLMatrix {

    /** The sixteen values. */
    public final float[] values = new float[16];

    private final float[] tmp = new float[16];

    public GLMatrix() {
        setIdentity(values);
    }

    /** Copies the other matrix into this one. */
    public void copy(GLMatrix other) {
        System.arraycopy(other.values, 0, values, 0, 16);
    }

    /** Copies this matrix into the array. */
    public void get(float[] out) {
        System.arraycopy(values, 0, out, 0, 16);
    }

    /** Sets this matrix from the array. */
    public void set(float[] src) {
        System.arraycopy(src, 0, values, 0, 16);
    }

    /** this = other * this: the transform of this one is applied first, then other's. */
    public void multiplyLhs(GLMatrix other) {
        smul(tmp, other.values, values);
        System.arraycopy(tmp, 0, values, 0, 16);
    }

    /** this = this * other: the other transform is applied first, then this one. */
    public void multiplyRhs(GLMatrix other) {
        smul(tmp, values, other.values);
        System.arraycopy(tmp, 0, values, 0, 16);
    }

    /** Sets a rotation of angle degrees about the axis (x, y, z). */
    public void setRotation(float angle, float x, float y, float z) {
        setRotation(values, angle, x, y, z);
    }

    /**
     * Transforms the point (vec[0], vec[1], vec[2], 1) in place, divided by the resulting w.
     */
    public void project(float[] vec) {
        float x = vec[0], y = vec[1], z = vec[2];
        float rx = values[0] * x + values[4] * y + values[8] * z + values[12];
        float ry = values[1] * x + values[5] * y + values[9] * z + values[13];
        float rz = values[2] * x + values[6] * y + values[10] * z + values[14];
        float rw = values[3] * x + values[7] * y + values[11] * z + values[15];
        vec[0] = rx / rw;
        vec[1] = ry / rw;
        vec[2] = rz / rw;
    }

    /** Sets a scale along the three axes. */
    public void setScale(float sx, float sy, float sz) {
        setIdentity(values);
        values[0] = sx;
        values[5] = sy;
        values[10] = sz;
    }

    /** Sets a perspective projection of the frustum (as glFrustum). */
    public void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        java.util.Arrays.fill(values, 0);
        values[0] = 2 * near / (right - left);
        values[5] = 2 * near / (top - bottom);
        values[8] = (right + left) / (right - left);
        values[9] = (top + bottom) / (top - bottom);
        values[10] = -(far + near) / (far - near);
        values[11] = -1;
        values[14] = -2 * far * near / (far - near);
    }

    public static void setIdentity(float[] m) {
        for (int i = 0; i < 16; i++)
            m[i] = (i % 5 == 0) ? 1 : 0;
    }

    public static void setValueAt(float[] m, int index, float value) {
        m[index] = value;
    }

    /** Sets a translation by (x, y, z). */
    public static void setTranslation(float[] m, float x, float y, float z) {
        setIdentity(m);
        m[12] = x;
        m[13] = y;
        m[14] = z;
    }

    /** Sets a translation by (x, y, 0) with a uniform scale of x and y by s. */
    public static void setTransScale(float[] m, float x, float y, float s) {
        setIdentity(m);
        m[0] = s;
        m[5] = s;
        m[12] = x;
        m[13] = y;
    }

    public static void setRotation(float[] m, float angle, float x, float y, float z) {
        setIdentity(m);
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len == 0)
            return;
        x /= len;
        y /= len;
        z /= len;
        double rad = Math.toRadians(angle);
        float s = (float) Math.sin(rad);
        float c = (float) Math.cos(rad);
        float nc = 1 - c;
        m[0] = x * x * nc + c;
        m[1] = y * x * nc + z * s;
        m[2] = x * z * nc - y * s;
        m[4] = x * y * nc - z * s;
        m[5] = y * y * nc + c;
        m[6] = y * z * nc + x * s;
        m[8] = x * z * nc + y * s;
        m[9] = y * z * nc - x * s;
        m[10] = z * z * nc + c;
    }

    /** out = lhs * rhs (out may not be one of the inputs). */
    public static void smul(float[] out, float[] lhs, float[] rhs) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++)
                    sum += lhs[k * 4 + row] * rhs[col * 4 + k];
                out[col * 4 + row] = sum;
            }
        }
    }

    /**
     * Inverts the matrix at src[srcOffset] into dst[dstOffset]; src and dst may be the same
     * array. Returns false, leaving dst unchanged, when the matrix has no inverse.
     */
    public static boolean invert(float[] src, int srcOffset, float[] dst, int dstOffset) {
        int n = 4;
        double[] m = new double[32];
        for (int r = 0; r < n; r++) {
            for (int col = 0; col < n; col++) {
                m[r * 8 + col] = src[srcOffset + col * 4 + r];
                m[r * 8 + 4 + col] = (r == col) ? 1 : 0;
            }
        }
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int r = p + 1; r < n; r++)
                if (Math.abs(m[r * 8 + p]) > Math.abs(m[best * 8 + p]))
                    best = r;
            if (Math.abs(m[best * 8 + p]) < 1e-12)
                return false;
            if (best != p) {
                for (int k = 0; k < 8; k++) {
                    double t = m[p * 8 + k];
                    m[p * 8 + k] = m[best * 8 + k];
                    m[best * 8 + k] = t;
                }
            }
            double pv = m[p * 8 + p];
            for (int k = 0; k < 8; k++)
                m[p * 8 + k] /= pv;
            for (int r = 0; r < n; r++) {
                if (r == p)
                    continue;
                double fct = m[r * 8 + p];
                if (fct == 0)
                    continue;
                for (int k = 0; k < 8; k++)
                    m[r * 8 + k] -= fct * m[p * 8 + k];
            }
        }
        for (int r = 0; r < n; r++)
            for (int col = 0; col < n; col++)
                dst[dstOffset + col * 4 + r] = (float) m[r * 8 + 4 + col];
        return true;
    }
}
