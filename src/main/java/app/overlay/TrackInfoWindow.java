/*
 * Shows an info bubble for a highlighted track, track point or point of interest, and keeps it
 * current while it is open. createMarker builds the map marker and stores the highlight as the
 * marker's data. onOpen reads that highlight back, subscribes to the track, the activity state
 * and, for trainer highlights, the trainer, then fills the views through updateUi. hide and
 * removeObservers undo the subscriptions, using the stored observables to know what to remove.
 */
package app.overlay;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.bitmap.BitmapImage;
import app.dialogs.ActionClickListener2;
import app.dialogs.ClickListener;
import app.highlight.MilestoneItem;
import app.highlight.TrainerHighlight;
import app.highlight.TrackHighlight;
import app.map.storage.Formats;
import app.map.storage.IconFactory;
import app.maplayers.ObserverDispatcher;
import app.symbol.MarkerSymbol;
import app.track.Track;
import app.track.TrackPoint;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class TrackInfoWindow extends MarkerWindow{
	public TextView titleView, descriptionView, subdescriptionView;
	public ViewGroup distanceAndAscentGroup;
	public TextView distanceLabel;
	public TextView distanceView;
	public TextView elevationLabel;
	public TextView elevationView;
	
	public ViewGroup timeAndSpeedGroup;
	public TextView timeLabel;
	public TextView timeView;
	public TextView speedLabel;
	public TextView speedView;
	public ViewGroup buttonsSection;
	public Button showDetailsButton, hideButton;
	public Button stopRecordingButton;
	/**
	 * Set only in onOpen, and updateUi dereferences it at once, so updateUi must not run before
	 * the first onOpen.
	 */
	public TrackHighlight selectedItem;
	/**
	 * The observables currently subscribed to. null means there is nothing of that kind to remove.
	 */
	public Observable observedTrack, observedTrainer;
	public Observer trackObserver, stateObserver, trainerObserver;

	/**
	 * The superclass inflates bubble_track_marker into view. Every widget reference is resolved
	 * here once, and updateUi reuses them on each refresh.
	 */
	public TrackInfoWindow() {
		super(R.layout.bubble_track_marker, App.mapView);
		Log.d("TrackInfoWindow", "InfoWindow.constructor");

		titleView = view.findViewById(R.id.bubble_title2);
		descriptionView = view.findViewById(R.id.bubble_description2);
		subdescriptionView = view.findViewById(R.id.bubble_subdescription2);

		distanceAndAscentGroup = view.findViewById(R.id.distanceAndAscent);
		distanceLabel = view.findViewById(R.id.distanceLabel);
		distanceView = view.findViewById(R.id.distance);
		elevationLabel = view.findViewById(R.id.elevationLabel);
		elevationView = view.findViewById(R.id.elevation);

		timeAndSpeedGroup = view.findViewById(R.id.timeAndSpeed);
		timeLabel = view.findViewById(R.id.timeLabel);
		timeView = view.findViewById(R.id.time);
		speedLabel = view.findViewById(R.id.speedLabel);
		speedView = view.findViewById(R.id.speed);

		buttonsSection = view.findViewById(R.id.buttonsSection);
		showDetailsButton = view.findViewById(R.id.showDetails);
		hideButton = view.findViewById(R.id.hide);
		stopRecordingButton = view.findViewById(R.id.stopRecording);
	}

	/**
	 * The marker title is the label in upper case, and the icon is tinted with the highlight's
	 * color resource. The finished marker is added to the track layer chosen by highlight.layer.
	 */
	public static DraggableMarker createMarker(Track track, TrackHighlight highlight){
		TrackPoint point = highlight.point;
		DraggableMarker marker = new DraggableMarker(highlight.getLabel().toUpperCase(), null, point);
		BitmapImage image = new BitmapImage(IconFactory.createIcon(App.appContext, highlight.iconResId, App.appContext.getColor(highlight.colorResId), highlight.iconSize, highlight.iconPadding));
		// A size of 0 selects the width-and-height form of the symbol. Any other size gives the
		// single-size form. Both forms receive the negation of screenFixed.
		marker.style = (highlight.size == 0)
				? new MarkerSymbol(image, highlight.width, highlight.height, !highlight.screenFixed)
				: new MarkerSymbol(image, highlight.size, !highlight.screenFixed);
		marker.data = highlight;
		// A milestone that is not fixed is turned to the bearing towards the next point. The last
		// point has no nextPoint, so it keeps its default rotation.
		if(highlight instanceof MilestoneItem && !((MilestoneItem) highlight).fixed) {
			TrackPoint nextPoint = point.nextPoint;
			if (nextPoint != null) {
				float rotation = (float) point.bearingTo(nextPoint);
				MarkerSymbol style = marker.style;
				if (style != null) {
					style.rotation = rotation;
				}
				Log.d("TrackInfoWindow", "rotation set to " + rotation);
			}
		}
		track.getLayer(highlight.layer).add(marker);
		return marker;
	}

	@Override
	public void onOpen(DraggableMarker marker){
		// Only works for markers made by createMarker, whose data holds a TrackHighlight.
		selectedItem = (TrackHighlight)marker.data;
		// The observers of a previous opening are removed first, so each change refreshes once.
		removeObservers();
		// The track changes on the recording service's thread, so its refresh is posted to the UI thread.
		observedTrack = selectedItem.point.track;
		observedTrack.addObserver(trackObserver = new TrackInfoObserver(this, 1));
		App.mapActivity.stateObservable.addObserver(stateObserver = new ObserverDispatcher(this));
		if(selectedItem instanceof TrainerHighlight){
			// When no trainer is available, no trainer observer is added, and observedTrainer
			// stays null after the reset in removeObservers.
			Observable tracker = App.mapActivity.getTrainer();
			if(tracker != null) {
				observedTrainer = tracker;
				tracker.addObserver(trainerObserver = new TrackInfoObserver(this, 1));
			}
		}

		// The views are filled before control passes to super.onOpen.
		updateUi();
		super.onOpen(marker);
	}

	@Override
	public void hide() {
		super.hide();
		// Unsubscribing here stops a closed bubble from being refreshed by later track or state
		// changes.
		removeObservers();
	}

	/**
	 * Safe to call repeatedly. Nulling the observables makes a second call skip the track and
	 * trainer removals. The state observer is removed whenever mapActivity exists, and deleting an
	 * observer that was never added does nothing.
	 */
	public final void removeObservers() {
		if (observedTrack != null)
			observedTrack.deleteObserver(trackObserver);
		if (App.mapActivity != null)
			App.mapActivity.stateObservable.deleteObserver(stateObserver);
		if (observedTrainer != null)
			observedTrainer.deleteObserver(trainerObserver);
		observedTrack = observedTrainer = null;
	}

	public final void updateUi(){
		TrackPoint point = selectedItem.point;
		Track track = point.track;
		String title;
		String description;
		String subtitle;
		// A real track shows the highlight's label and the point's medium date plus the track
		// title. A point of interest shows its title, its start time and the POI label.
		if(track.isTrack){
			title = selectedItem.getLabel();
			description = selectedItem.getDescription();
			subtitle = String.format("%s %s", DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(point.time)), point.track.title);
		}
		else {
			title = track.title;
			description = Formats.formatDateTime(new Date(track.getStartTime()));
			subtitle = App.resources.getString(R.string.poi);
		}

		titleView.setText(title);
		// An empty string or null hides the view entirely, so missing text leaves no blank row.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

		descriptionView.setText(description);
		descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

		subdescriptionView.setText(subtitle);
		subdescriptionView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

		if(track.isTrack){
			// A whole-track highlight shows totals: distance, ascent, nonstop duration and average
			// speed. Any other highlight shows values at its own point.
			if(selectedItem.isTrack) {
				Log.d("TrackInfoWindow","InfoWindow.updateUI track " + track.title);
				distanceAndAscentGroup.setVisibility(View.VISIBLE);
				distanceLabel.setText(R.string.total_distance);
				distanceView.setText(Formats.formatDistance(track.distance));
				elevationLabel.setText(R.string.ascent);
				elevationView.setText(Formats.formatMeters(track.ascent));

				timeAndSpeedGroup.setVisibility(View.VISIBLE);
				timeLabel.setText(R.string.duration_nonstop);
				timeView.setText(Formats.formatDurationShort(track.nonstopDuration));
				speedLabel.setText(R.string.average_speed);
				speedView.setText(Formats.formatSpeed(track.getAverageSpeed()));
			}
			else{
				Log.d("TrackInfoWindow","InfoWindow.updateUI trackpoint " + track.title);
				distanceAndAscentGroup.setVisibility(View.VISIBLE);
				distanceLabel.setText(R.string.distance);
				distanceView.setText(Formats.formatDistance(point.distanceFromStart));
				elevationLabel.setText(R.string.altitude);
				elevationView.setText(Formats.formatMeters(point.altitude));

				timeAndSpeedGroup.setVisibility(View.VISIBLE);
				timeLabel.setText(R.string.timestamp);
				// The seconds are truncated to a whole number before formatting, so 12.9 shows as
				// 12.
				timeView.setText(Formats.formatDurationShort((long) point.secondsSinceTrackStart()));
				speedLabel.setText(R.string.speed);
				speedView.setText(Formats.formatSpeed(point.speed));
			}
		}
		else{
			Log.d("TrackInfoWindow","InfoWindow.updateUI poi " + track.title);
			distanceAndAscentGroup.setVisibility(View.GONE);
			timeAndSpeedGroup.setVisibility(View.GONE);
		}

		// All action buttons are hidden while the track records.
		buttonsSection.setVisibility(track.isRecording() ? View.GONE : View.VISIBLE);

		// Listeners are replaced on every refresh so they always act on the track shown now.
		showDetailsButton.setOnClickListener(new ClickListener(track));
		hideButton.setEnabled( !(track.isRecording() || track.isCurrent())); // current track cannot be hidden
		hideButton.setText(track.isTrack ? R.string.hide_track : R.string.hide_poi);
		hideButton.setOnClickListener(new ActionClickListener2(track));
		// A reference comparison, so the button appears only for the exact Track object held by
		// the activity.
		stopRecordingButton.setVisibility((App.mapActivity.track != track) ? View.GONE : View.VISIBLE);
		stopRecordingButton.setOnClickListener(StopRecordingClickListener.INSTANCE);
	}
}
