/*
 * Holds the state a TrackMe settings screen shares with its helpers: the activity, the online
 * service, the observed status, and the rows and views that the refresher and click listeners
 * fill.
 */
package app.settings;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.dialogs.ServiceObserver;

import java.util.Observer;

public class SettingsDialog {
    public Observer statusObserver = new ServiceObserver(this);
    public Activity activity;
    public OnlineService service;
    public TrackMeStatus status;

    public TextView statusView;
    public ViewGroup sessionRow;

    public ViewGroup nicknameRow;
    public TextView nicknameView;

    public ViewGroup intervalRow;
    public TextView intervalView;

    public Switch pincodeSwitch;
    public ViewGroup pincodeRow;
    public TextView pincodeView;

    /**
     * Has no methods; holders such as UploadIntervalListener cast it back to SettingsController.
     */
    public interface SettingsListener {
    }

    public interface TextSubmitListener {
        void submit(String s);
    }
}
