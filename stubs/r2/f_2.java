package r2;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the fetcher of the Google ads anti-abuse program: there is no server here, so
 * its queue gets no answer.
 */
public class f_2 {
    public final Context context;
    public final String key;
    public final String value;
    public final a_2 reporter;
    public final BlockingQueue<s2.o_2> d = new LinkedBlockingQueue<>();
    public final long g = System.currentTimeMillis();

    public f_2(Context context, String key, String value, a_2 reporter) {
        this.context = context;
        this.key = key;
        this.value = value;
        this.reporter = reporter;
    }

    public void a(int event, long start, Exception e) {
        if (reporter != null) {
            reporter.a(event, System.currentTimeMillis() - start, e);
        }
    }
}
