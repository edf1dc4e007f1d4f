package s2;

/**
 * Stand-in for a stored entry of the Google ads anti-abuse program.
 */
public class a_2 {
    public Object b;
}
