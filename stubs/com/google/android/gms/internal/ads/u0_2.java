package com.google.android.gms.internal.ads;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A video player view.
 */
public class u0_2 {
    public static int s;

    public boolean h;
    public View q;
    public ViewGroup c;
    public Bitmap p;
    public TextureView g;
    public boolean r;
    public boolean k;
    public long f;
    public d_2 d;

    /** Dispatches a player event with its parameters; this stand-in logs it. */
    public void c(String event, String[] params) {
        d1_2.h("Video event: " + event);
    }
}
