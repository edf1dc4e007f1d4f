package s2;

/**
 * Stand-in for an answer of the Google ads anti-abuse program: its bytes.
 */
public class o_2 {
    public byte[] c;
}
