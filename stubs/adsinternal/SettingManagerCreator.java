package adsinternal;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's creator of its setting manager.
 */
public class SettingManagerCreator {
    public final ClientFactory factory;
    public final Context context;

    public SettingManagerCreator(ClientFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    public Object create(Context context, boolean remote) {
        return new SettingManager();
    }
}
