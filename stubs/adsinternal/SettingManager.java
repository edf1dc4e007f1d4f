package adsinternal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Stand-in for the Google Mobile Ads SDK's setting manager: the start runs in this process and
 * tells its callback at once.
 */
public class SettingManager {
    public static final String VERSION = "0.0.0";

    public InitializationCallback callback;
    public AdapterCreator adapterCreator;
    public boolean initialized;

    public void setInitializationCallback(InitializationCallback callback) {
        this.callback = callback;
    }

    public void setAdapterCreator(AdapterCreator adapterCreator) {
        this.adapterCreator = adapterCreator;
    }

    public void initialize() throws RemoteException {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /** Runs the wrapped task on the main thread. */
    public void postTask(String appId, IObjectWrapper task) throws RemoteException {
        MainThreadUtil.handler.post(ObjectWrapper.unwrap(task));
    }

    public String getVersionString() throws RemoteException {
        return VERSION;
    }
}
