package app.util2;

import android.content.Context;

import com.google.android.gms.internal.ads.md;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The loader of the anti-abuse program.
 */
public class l50 {
    public Context a;
    public Store b;
    public Cache c;
    public r2.a_2 d;
    public boolean f;

    public interface Store {
        s2.a_2 c(int slot);

        boolean b(md program);
    }

    public interface Cache {
        Object f(s2.a_2 entry);
    }
}
