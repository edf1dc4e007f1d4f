package gmsclient;

/**
 * Stand-in for Play services base's client settings (play-services-base is not served here): the
 * app's code names only the type.
 */
public class ClientSetup {
}
