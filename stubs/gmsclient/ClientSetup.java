package gmsclient;

import android.accounts.Account;

/**
 * Stand-in for Play services base's client settings (play-services-base is not served here).
 */
public class ClientSetup {
    public Account account;
}
