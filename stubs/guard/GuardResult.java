package guard;

/**
 * Stand-in for the result of the Google ads anti-abuse loader: a code, a step name and a detail.
 */
public class GuardResult {
    public final int code;
    public final String step;
    public final int detail;

    public GuardResult(int code, String step, int detail) {
        this.code = code;
        this.step = step;
        this.detail = detail;
    }
}
