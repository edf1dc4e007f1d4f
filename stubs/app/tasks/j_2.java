package app.tasks;

import com.google.android.gms.internal.ads.d1_2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Runs a task and logs its failure.
 */
public final class j_2 {
    public static void a(Object task, String name) {
        if (task instanceof Runnable) {
            try {
                ((Runnable) task).run();
            } catch (RuntimeException e) {
                d1_2.f("Task " + name + " failed.", e);
            }
        }
    }
}
