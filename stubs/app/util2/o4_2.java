package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The start state of one adapter.
 */
public class o4_2 {
    public final String name;
    public final boolean ready;
    public final int latency;
    public final String description;

    public o4_2(String name, boolean ready, int latency, String description) {
        this.name = name;
        this.ready = ready;
        this.latency = latency;
        this.description = description;
    }
}
