package guardinput;

/**
 * Stand-in for the input of the Google ads anti-abuse loader: its files and data.
 */
public class GuardRequest {
    public Object optimizedDir;
    public Object dexFile;
    public byte[] data;

    public byte[] getData() {
        return data;
    }
}
