package g2;

/**
 * Stand-in for a Play services internal connection result: its code.
 */
public class b_2 {
    public final int code;

    public b_2(int code) {
        this.code = code;
    }
}
