package app.util2;

import com.google.android.gms.internal.ads.x0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The state of a native ad.
 */
public class fs {
    public x0_2 i;
    public x0_2 j;
    public Object k;
    public final List<Object> r = new ArrayList<>();
    public final List<Object> s = new ArrayList<>();
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object h;
    public Object l;
    public Object m;
    public Object o;
    public Object p;
    public Object q;
}
