/*
 * Compass and navigation panel shown as a cancelable dialog over the map activity. The constructor
 * inflates the layout, wires the navigation controls to listener objects, registers the dialog
 * with the location notifier and, when present, the navigator, then fills the views once. Each
 * notification becomes a CompassUpdateRunnable on the activity's UI thread, so sources may notify
 * from any thread. dismiss undoes the registration done in the constructor.
 */
package app.overlay;

import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dialogs.ActionClickListener2;
import app.dialogs.CheckedChangeListener;
import app.dialogs.ClickListener;
import app.location.CompassUpdateRunnable;
import app.location.LocationHandler;
import app.navigation.NavigationController;

import java.util.Observable;
import java.util.Observer;

import org.oscim.app.MapActivity;
import org.oscim.overlays.CompassView;

import trackthisout_tracky.com.R;

public class BigCompassDialog extends Dialog implements Observer {

  public LocationHandler compassState;
  public NavigationController navigationState;

  public MapActivity activity;

  public CompassView compassView;

  public TextView speedView;
  public TextView paceLabelView, paceView;
  public TextView courseView;
  public TextView altitudeView;
  public TextView slopeView;
  public TextView accuracyView;

  public FrameLayout navigatorSection;

  public ImageView navigationIconView;

  public TextView navTimeView;
  public TextView navDistanceView;

  public TextView navTimeToGoView;
  public TextView navDistanceToGoView;

  public ToggleButton pauseToggle;

  /**
   * compassState must be non-null because its notifier is used at once; navigationState and its
   * navigator may be null, and then only location updates reach the dialog.
   */
  public BigCompassDialog(MapActivity activity, LocationHandler compassState,
      NavigationController navigationState) {

    super(activity);

    this.activity = activity;
    this.compassState = compassState;
    this.navigationState = navigationState;

    setContentView(R.layout.bigcompass);

    // Window size depends on orientation, so it is set by the listener when the dialog shows, not
    // here.
    setOnShowListener(new CompassDialogShowListener(this));

    setCancelable(true);
    setCanceledOnTouchOutside(true);

    getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLeft;

    compassView = findViewById(R.id.mycompassview);

    speedView = findViewById(R.id.speed);
    paceLabelView = findViewById(R.id.pace_label);
    paceView = findViewById(R.id.pace);
    courseView = findViewById(R.id.course);
    altitudeView = findViewById(R.id.altitude);
    slopeView = findViewById(R.id.slope);
    accuracyView = findViewById(R.id.accuracy);

    navigatorSection = findViewById(R.id.navigatorSection);
    navigationIconView = navigatorSection.findViewById(R.id.navigationIcon);
    // The navigation icon, stop button and pause toggle get listeners that hold this dialog, so
    // their handlers reach the state fields above.
    navigationIconView.setOnClickListener(new ActionClickListener2(this));

    navTimeView = navigatorSection.findViewById(R.id.nav_time);
    navDistanceView = navigatorSection.findViewById(R.id.nav_distance);

    navTimeToGoView = navigatorSection.findViewById(R.id.nav_time_to_go);
    navDistanceToGoView = navigatorSection.findViewById(R.id.nav_distance_to_go);

    Button stopButton = navigatorSection.findViewById(R.id.stop);
    stopButton.setOnClickListener(new ClickListener(this));

    pauseToggle = navigatorSection.findViewById(R.id.pause);
    pauseToggle.setOnCheckedChangeListener(new CheckedChangeListener(this));

    // initialize UI fields with values from state objects
    compassState.notifier.addObserver(this);

    if (navigationState != null && navigationState.navigator != null) {
      navigationState.navigator.addObserver(this);
    }

    // One update call with the navigator, or null, fills the views before any notification
    // arrives, through the same UI-thread path as later updates.
    update(null, (navigationState == null ? null : navigationState.navigator));
}

  @Override
  public void dismiss() {
    super.dismiss();
    // java.util.Observable keeps a reference to each observer, so without removal a dismissed
    // dialog would go on receiving updates.
    compassState.notifier.deleteObserver(this);

    if (navigationState != null && navigationState.navigator != null) {
      navigationState.navigator.deleteObserver(this);
    }
  }

  @Override
  public void show() {
    super.show();
    Log.d("BigCompassDialog", "show");

    // Each time the dialog appears, useBearing on the location handler is switched off.
    compassState.useBearing = false;
  }

  @Override
  public void update(Observable obs, Object obj) {
    activity.runOnUiThread(new CompassUpdateRunnable(this, obj));
  }
}
