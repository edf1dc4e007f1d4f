package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A Tink AES-CTR-HMAC key.
 */
public class q8 {
    public Object cipherKey;
    public MacKey macKey;

    public Object A() {
        return cipherKey;
    }

    public MacKey B() {
        return macKey;
    }

    public static class MacKey {
        public Params params;

        public Params C() {
            return params;
        }
    }

    public static class Params {
        public int tagSize;

        public int w() {
            return tagSize;
        }
    }
}
