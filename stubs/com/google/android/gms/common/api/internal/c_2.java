package com.google.android.gms.common.api.internal;

/**
 * Stand-in for a Play services base internal type (play-services-base is not served here).
 */
public class c_2 {
    /** Receives the result of a connection step. */
    public static class c_3 implements i2.o_2 {
        public g2.b_2 result;

        public void b(g2.b_2 result) {
            this.result = result;
        }
    }
}
