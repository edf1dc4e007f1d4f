/*
 * Shows the track list in a list view: each row is filled from a Track and its TrackImages, and
 * user preferences decide which parts of the row show. getView inflates a row or reuses one,
 * caches its child views in a ViewHolder stored as the view tag, and moves the row's observer from
 * the previous track to the new one. It then calls bindView, which reads everything from that
 * holder. getView must therefore set holder.track and holder.trackImages before bindView runs.
 * Count, items and ids come straight from the filter's track list. Any exception while binding is
 * only logged.
 */
package app.track;

import static android.text.TextUtils.isEmpty;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.map.storage.Formats.formatDateTime;
import static app.map.storage.Formats.formatDistance;
import static app.map.storage.Formats.formatDurationShort;
import static app.map.storage.Formats.formatMeters;
import static java.lang.String.format;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialogs.ClickListener;
import app.dialogs.DialogClickListener;
import app.dialogs.ServiceObserver;
import app.map.storage.TrackImages;
import app.markers.TrackActionListener;

import java.util.Date;
import java.util.Observer;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.UserAttribs;

import trackthisout_tracky.com.R;

public class TrackAdapter extends ArrayAdapter {
    public final MapActivity activity;
    public final TracksFilter filter;
    public final Dialog dialog;
    public final UserAttribs userAttribs;

    public TrackAdapter(MapActivity activity, TrackManager trackManager, Dialog dialog) {
        // The -1 layout id is never inflated by the base class because getView is overridden; the
        // row layout is inflated there instead.
        super(activity, -1, trackManager.filter.tracks);
        this.activity = activity;
        this.filter = trackManager.filter;
        this.dialog = dialog;
        userAttribs = UserAttribs.getInstance();
        // Registers an observer built from this adapter on the filter's observable, so filter
        // changes reach the adapter for as long as the filter holds it.
        filter.observable.addObserver(new ServiceObserver(this));
    }

    /**
     * Precondition: the view's tag is a ViewHolder whose track and trackImages getView has already
     * set; otherwise the null access is caught and only logged.
     */
    public final void bindView(View view) {
        try {
            ViewHolder holder = (ViewHolder) view.getTag();
            Track track = holder.track;
            TrackImages trackImages = holder.trackImages;

            int activityIcon = track.getActivityIcon();
            // An icon id of 0 means the activity has no icon, so the image view is hidden rather
            // than given an empty resource.
            holder.icon.setVisibility(activityIcon == 0 ? GONE : VISIBLE);
            holder.icon.setImageResource(activityIcon);

            holder.title.setText(
                    track.isRecording() ?
                            App.resources.getString(R.string.stop_track_recording_short).toUpperCase()
                            : track.title);
            // The title is hidden only when the track is not recording and has an empty title; a
            // recording track always shows the upper-cased stop label instead.
            holder.title.setVisibility(!track.isRecording() && TextUtils.isEmpty(track.title) ? GONE : VISIBLE);

            holder.date.setText(formatDateTime(new Date(track.getStartTime())));

            holder.actionButtons.setVisibility(userAttribs.getTracksListActionButtons() ? VISIBLE : GONE);
            boolean available = track.isAvailable();
            holder.showDetailsButton.setVisibility(available ? VISIBLE : GONE);
            // Show-on-map needs a bounding box as well as availability, since there is nothing to
            // frame without one.
            holder.showOnMapButton.setVisibility(available && track.getBoundingBox() != null ? VISIBLE : GONE);

            // The comment text is set in layers, and later checks overwrite earlier ones. An
            // unavailable track that is also current ends up showing upgrade_track, not
            // set_as_target or the empty-track text.
            if (!track.isTrack) {
                holder.comment.setVisibility(GONE);
                holder.distanceAscentDuration.setVisibility(GONE);
            } else if (track.getBoundingBox() == null) {
                holder.comment.setVisibility(VISIBLE);
                holder.comment.setText(track.isRecording() ? R.string.empty_track_recording : R.string.empty_track_final);
                holder.distanceAscentDuration.setVisibility(GONE);
            } else {
                holder.comment.setVisibility(GONE);
                // The distance, ascent and duration summary appears only for tracks that have a
                // bounding box, and then only if the user preference allows it.
                holder.distanceAscentDuration.setVisibility(userAttribs.getTracksListSummary() ? VISIBLE : GONE);
                holder.distance.setText(formatDistance(track.distance));
                holder.ascent.setText(formatMeters(track.ascent));
                holder.durationNonstop.setText(formatDurationShort(track.nonstopDuration));
            }
            if (track.isCurrent()) {
                holder.comment.setText(R.string.set_as_target);
                holder.comment.setVisibility(VISIBLE);
            }
            if (!available) {
                holder.comment.setText(R.string.upgrade_track);
                holder.comment.setVisibility(VISIBLE);
            }

            holder.recordingButton.setVisibility(track.isRecording() ? VISIBLE : GONE);
            // A new listener is attached on every bind, replacing the one left by the row's
            // previous track.
            holder.recordingButton.setOnClickListener(new ClickListener(this));

            // Map and photo previews are hidden while recording or when the preference is off, but
            // the images are still set below so they are ready when shown.
            holder.mapAndThumb.setVisibility(!track.isRecording() && userAttribs.getTracksListMapAndPhoto() ? VISIBLE : GONE);
            if (trackImages.thumbBitmap == null) {
                holder.thumb.setVisibility(GONE);
                holder.noThumb.setVisibility(VISIBLE);
            } else {
                holder.thumb.setImageBitmap(trackImages.thumbBitmap);
                holder.thumb.setVisibility(VISIBLE);
                holder.noThumb.setVisibility(GONE);
            }
            if (trackImages.mapBitmap == null) {
                // A transparent drawable clears any map bitmap left over from the track this
                // reused row showed before.
                holder.map.setImageResource(android.R.color.transparent);
            } else {
                holder.map.setImageBitmap(trackImages.mapBitmap);
            }
        } catch (Exception e) {
            // Only the message is logged, so the row may be left partly updated.
            Log.e("TrackAdapter", format("exception while updating track: %s", e.getMessage()));
        }
    }

    /**
     * Row cache kept as the view's tag. The observer field keeps the one observer registered on
     * the track, its images and the user preferences, so the next reuse can remove it from all
     * three.
     */
    public static class ViewHolder {
        public Track track;
        public TrackImages trackImages;
        public Observer observer;

        public ImageButton recordingButton;
        public ImageView icon;
        public TextView title;
        public TextView date;
        public TextView comment;
        public ViewGroup distanceAscentDuration;
        public TextView distance;
        public TextView ascent;
        public TextView durationNonstop;
        public ViewGroup mapAndThumb;
        public ImageView noThumb;
        public ImageView thumb;
        public ImageView map;
        public ViewGroup actionButtons;
        public Button showDetailsButton;
        public Button showOnMapButton;
    }

    @Override
    public int getCount() {
        return filter.tracks.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filter.tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the track's poiId as the row id; for tracks read from the database this is the
        // row's _id column.
        return filter.tracks.get(position).poiId;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (reuseView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the row itself; parent is passed
            // only so layout parameters resolve.
            view = inflater.inflate(R.layout.track_summary, parent, false);

            holder = new ViewHolder();
            holder.recordingButton = view.findViewById(R.id.recording);
            holder.icon = view.findViewById(R.id.icon);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.comment = view.findViewById(R.id.comment);
            holder.distanceAscentDuration = view.findViewById(R.id.distanceAscentDuration);
            holder.distance = view.findViewById(R.id.distance);
            holder.ascent = view.findViewById(R.id.ascent);
            holder.durationNonstop = view.findViewById(R.id.duration_nonstop);
            holder.mapAndThumb = view.findViewById(R.id.mapAndThumb);
            holder.noThumb = view.findViewById(R.id.nothumb);
            holder.thumb = view.findViewById(R.id.thumb);
            holder.map = view.findViewById(R.id.map);
            holder.actionButtons = view.findViewById(R.id.actionButtons);
            holder.showDetailsButton = view.findViewById(R.id.showDetails);
            holder.showOnMapButton = view.findViewById(R.id.showOnMap);
            view.setTag(holder);
        } else {
            view = reuseView;
            // A recycled view always carries the holder set when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        try {
            // Detaches the observer from the row's previous track, its images and the user
            // preferences, so they no longer update a row that now shows another track.
            if (holder.track != null) {
                holder.track.deleteObserver(holder.observer);
                holder.trackImages.deleteObserver(holder.observer);
                userAttribs.deleteObserver(holder.observer);
            }

            // A position past the end throws here and is caught below, returning the row without
            // updating it.
            holder.track = filter.tracks.get(position);
            Log.d("TrackAdapter", "track " + holder.track.title);
            holder.trackImages = TrackImages.forTrack(holder.track);

            // A single new observer is shared by the track, its images and the preferences, and
            // kept in the holder for removal on the next reuse.
            holder.track.addObserver(holder.observer = new DispatchObserver(this, view));
            holder.trackImages.addObserver(holder.observer);
            userAttribs.addObserver(holder.observer);

            Track track = holder.track;

            // Details stay visible for an available recording track but cannot be pressed until
            // recording ends.
            holder.showDetailsButton.setEnabled(!track.isRecording());
            holder.showDetailsButton.setOnClickListener(new TrackActionListener(this, track));
            holder.showOnMapButton.setOnClickListener(new DialogClickListener(this, track));

            // Binding runs only after the holder has been pointed at the new track and images.
            bindView(view);
            view.setOnLongClickListener(LongClickIgnorer.INSTANCE);
            // The click handler gets the parent and the position of the track this row now shows.
            view.setOnClickListener(new ClickHandler(parent, position));
        } catch (Exception e) {
            Log.e("TrackAdapter", format("exception while updating track on position %d: %s", position, e.getMessage()));
        }
        return view;
    }
}
