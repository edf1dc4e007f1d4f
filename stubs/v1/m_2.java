package v1;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.n0_2;
import com.google.android.gms.internal.ads.u_2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The holder of the SDK's services.
 */
public class m_2 {
    public static final m_2 B = new m_2();

    public final Settings g = new Settings();
    public final n0_2 m = new n0_2();
    public final Clock j = new Clock();
    public final u_2 v = new u_2();

    public static class Settings {
        public final Store store = new Store();

        public Store e() {
            return store;
        }
    }

    public static class Store {
        public String value;

        public void c(String value) {
            this.value = value;
        }
    }

    public static class Clock {
        public long b() {
            return SystemClock.elapsedRealtime();
        }
    }
}
