/*
 * Shows and edits one track's details, taken from the activity-scoped TrackViewModel.
 * onActivityCreated finds the views, registers a track observer and calls updateUi, which fills
 * the fields and attaches fresh listeners. Those listeners write edits back through the track's
 * setters, and missing start or finish addresses are geocoded in the background and stored the
 * same way. onDestroyView removes the observer. The static map is downloaded once and kept in
 * mapBitmap, so later updates reuse it.
 */
package app.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;

import app.dialogs.ServiceObserver;
import app.dialogs.ErrorLog;
import app.highlight.TrackHighlight;
import app.location.GeocodeHelper;
import app.map.storage.Formats;
import app.map.storage.ImageDownloadTask;
import app.text.MessageBuilder;
import app.track.Track;

import java.net.URLEncoder;
import java.util.Observer;

import trackthisout_tracky.com.R;

/**
 * Editable details of one track: addresses, phone, URL, description, export name, map, distance
 * and durations.
 */
public class TrackInfoFragment extends Fragment {

    /**
     * Same object as the view model's track. The listeners read and write it directly through the
     * fragment.
     */
    public Track track;

    public ViewGroup distanceGroup;

    public TextView distanceText;

    public TextView ascentText;

    public TextView descentText;

    public ViewGroup durationsGroup;

    public TextView nonstopText;

    public TextView pausedText;

    public TextView withStopsText;

    public ImageView startAddressButton;

    public TextInputEditText startAddressEdit;

    public ViewGroup finishAddressGroup;

    public ImageView finishAddressButton;

    public TextInputEditText finishAddressEdit;

    public ImageView phoneButton;

    public TextInputEditText phoneEdit;

    public ImageView urlButton;

    public TextInputEditText urlEdit;

    public TextInputEditText descriptionEdit;

    public TextInputEditText exportFileEdit;

    public ImageView mapView;

    /**
     * URL of the static map image, null until first resolved
     */
    public String mapUrl;

    /**
     * Set by MapLoadCallback when the download finishes, and null until then.
     */
    public Bitmap mapBitmap;

    /**
     * Kept so onDestroyView removes the same observer that was added.
     */
    public Observer trackObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("TrackInfoFragment", "onActivityCreated");

        // Scoped to the activity, so PowerFragment sees the same Track.
        TrackViewModel viewModel = new ViewModelProvider(getActivity()).get(TrackViewModel.class);
        track = viewModel.track;

        distanceGroup = getView().findViewById(R.id.distance_ascent_descent);
        distanceText = getView().findViewById(R.id.distance);
        ascentText = getView().findViewById(R.id.ascent);
        descentText = getView().findViewById(R.id.descent);

        durationsGroup = getView().findViewById(R.id.durations);
        nonstopText = getView().findViewById(R.id.duration_nonstop);
        pausedText = getView().findViewById(R.id.duration_paused);
        withStopsText = getView().findViewById(R.id.duration_withstops);

        startAddressButton = getView().findViewById(R.id.useStartAddress);
        startAddressEdit = getView().findViewById(R.id.editStartAddress);
        finishAddressGroup = getView().findViewById(R.id.finishAddress);

        finishAddressButton = getView().findViewById(R.id.useFinishAddress);
        finishAddressEdit = getView().findViewById(R.id.editFinishAddress);

        phoneButton = getView().findViewById(R.id.usePhone);
        phoneEdit = getView().findViewById(R.id.editPhone);

        urlButton = getView().findViewById(R.id.useUrl);
        urlEdit = getView().findViewById(R.id.editUrl);

        descriptionEdit = getView().findViewById(R.id.editDescription);

        exportFileEdit = getView().findViewById(R.id.editExportFile);

        mapView = getView().findViewById(R.id.map);

        // The observer is registered before the first updateUi, so later track changes refresh the
        // view until it is destroyed.
        track.addObserver(trackObserver = new ServiceObserver(this));
        updateUi();

        // A lookup starts only when the address is missing and there is a marker to geocode.
        if (track.startAddress == null && track.startMarker != null) {
            // Params are positional, in the order AddressLoadTask reads them: track, marker, and
            // whether the result is the start address.
            new AddressLoadTask().execute(track, track.startMarker, true);
        }
        if (track.finishAddress == null && track.finishMarker != null) {
            new AddressLoadTask().execute(track, track.finishMarker, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        track.deleteObserver(trackObserver);
    }

    /**
     * Clears the focus of the given view and hides the soft keyboard.
     */
    public void hideKeyboard(View focusedView) {
        // Clearing focus first lets the field's focus listener save its text.
        focusedView.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // All fields share the fragment's window, so phoneEdit's token closes the keyboard for any
        // of them.
        inputManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    /**
     * Navega al punto GPS en Google Maps indicando la dirección seleccionada.
     */
    public void openInMaps(String address) {
        try {
            Log.d("TrackInfoFragment", "onUseAddress: " + address);
            // The encoded address becomes a text query with 0,0 coordinates, e.g. "Main St 1"
            // gives q=Main+St+1. A null address throws here and is only logged below.
            Uri uri = Uri.parse("geo:0,0?q=" + URLEncoder.encode(address, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the intent to the Google Maps app. If that app is missing, startActivity
            // throws and the error is only logged.
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (Exception ex) {
            ErrorLog.log(ex, MessageBuilder.build("exception: "), "TrackInfoFragment");
        }
    }

    /**
     * Runs once at setup and again on every track change. Each run replaces all field listeners
     * with new instances.
     */
    public void updateUi() {
        Log.d("TrackInfoFragment", "updateUI");
        // mapUrl doubles as a once-only flag, so the download starts only once. An empty URL
        // stays set and skips the download; a null URL stays null and is checked again on the next
        // update.
        if (mapUrl == null) {
            mapUrl = track.getStaticMapUrl();
            // Blank while the download, if any, is running.
            mapView.setImageResource(android.R.color.transparent);
            if (!TextUtils.isEmpty(mapUrl)) {
                Log.d("TrackInfoFragment", String.format("track %d has map, start download", track.poiId));
                // Keyed by poiId, e.g. track_42_map.png for poiId 42.
                String mapFile = String.format("track_%d_map.png", track.poiId);
                // The result arrives through MapLoadCallback.
                new ImageDownloadTask(getContext(), mapFile, mapUrl, false, new MapLoadCallback(this)).execute();
            }
        } else {
            mapView.setImageBitmap(mapBitmap);
        }

        startAddressButton.setOnClickListener(new TrackActionClickListener(this, 0));
        // "..." stands in while the address is null, for example while its lookup is running.
        startAddressEdit.setText(track.startAddress == null ? "..." : track.startAddress);
        startAddressEdit.setOnFocusChangeListener(new TextFieldFocusListener(this, 0));

        // Only a track (isTrack) has a finish address.
        if (track.isTrack) {
            finishAddressGroup.setVisibility(View.VISIBLE);
            finishAddressButton.setOnClickListener(new ContactClickListener(this, 0));
            finishAddressEdit.setText(track.finishAddress != null ? track.finishAddress : "...");
            finishAddressEdit.setOnFocusChangeListener(new TextFieldFocusListener(this, 1));
        } else {
            finishAddressGroup.setVisibility(View.GONE);
        }

        phoneButton.setOnClickListener(new ContactClickListener(this, 1));
        phoneEdit.setText(track.phone);
        phoneEdit.setOnEditorActionListener(new EditorActionListener(this, 1));
        // FieldFocusListener mode 2 falls to its default branch, which saves the phone.
        phoneEdit.setOnFocusChangeListener(new FieldFocusListener(this, 2));

        urlButton.setOnClickListener(new TrackActionClickListener(this, 1));
        urlEdit.setText(track.url);
        urlEdit.setOnEditorActionListener(new UrlEditorActionListener(this));
        urlEdit.setOnFocusChangeListener(new TextFieldFocusListener(this, 2));

        descriptionEdit.setText(track.description);
        descriptionEdit.setOnFocusChangeListener(new FieldFocusListener(this, 0));

        exportFileEdit.setText(track.fileName);
        exportFileEdit.setOnEditorActionListener(new EditorActionListener(this, 0));
        exportFileEdit.setOnFocusChangeListener(new FieldFocusListener(this, 1));

        // Items that are not tracks stop here, with the distance and durations hidden.
        if (!track.isTrack) {
            distanceGroup.setVisibility(View.GONE);
            durationsGroup.setVisibility(View.GONE);
            return;
        }

        // Without a bounding box the figures are hidden instead of shown as zeros.
        if (track.getBoundingBox() == null) {
            distanceGroup.setVisibility(View.GONE);
            durationsGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            distanceText.setText(Formats.formatDistance(track.distance));
            ascentText.setText(Formats.formatMeters(track.ascent));
            descentText.setText(Formats.formatMeters(track.descent));

            durationsGroup.setVisibility(View.VISIBLE);
            nonstopText.setText(Formats.formatDurationShort(track.nonstopDuration));
            // Paused time is derived: for example, a duration of 90 with a nonstopDuration of 75
            // shows 15.
            pausedText.setText(Formats.formatDurationShort(track.duration - track.nonstopDuration));
            withStopsText.setText(Formats.formatDurationShort(track.duration));
        }
    }

    /**
     * Realiza el acceso a la información de la dirección.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddressLoadTask extends AsyncTask<Object, Void, String> {

        /**
         * Set from params in doInBackground and read in onPostExecute, which AsyncTask runs
         * afterwards on the UI thread.
         */
        public Track track;

        public TrackHighlight marker;

        public boolean isStartAddress;

        @Override
        public String doInBackground(Object... params) {
            track = (Track) params[0];
            marker = (TrackHighlight) params[1];
            isStartAddress = (Boolean) params[2];
            // Runs off the UI thread, and the address is passed to onPostExecute.
            return GeocodeHelper.getAddress(marker.point);
        }

        @Override
        public void onPostExecute(String address) {
            if (isStartAddress) {
                track.setStartAddress(address);
            } else {
                track.setFinishAddress(address);
            }
        }
    }
}
