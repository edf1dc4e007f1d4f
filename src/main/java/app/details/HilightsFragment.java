/*
 * Builds a vertical list of a track's highlights from the track held by the activity-scoped
 * TrackViewModel. onActivityCreated copies the highlights and sorts them by distance from start.
 * It skips start markers and milestones and inflates one row per remaining highlight into the
 * hilights container, putting a spacer row before a row when the gap from the previous shown
 * highlight is large. onCreateView must inflate the layout first, since onActivityCreated reads it
 * through getView().
 */
package app.details;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.DialogClickListener;

import app.map.storage.Formats;

import java.util.ArrayList;
import java.util.Collections;

import trackthisout_tracky.com.R;

public class HilightsFragment extends Fragment {
  private static final String TAG = "HilightsFragment";

  public TrackViewModel viewModel;
  public ViewGroup hilightsContainer;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Log.d(TAG, "onActivityCreated");

    // Scoped to the activity, so every fragment of the details screen gets the same TrackViewModel
    // and track.
    viewModel = new ViewModelProvider(getActivity()).get(TrackViewModel.class);

    // Sorting a copy leaves the order of the track's own highlights collection untouched.
    ArrayList<app.highlight.TrackHighlight> items = new ArrayList<>(viewModel.track.highlights);
    Collections.sort(items, TrackItemComparator.INSTANCE);
    for (app.highlight.TrackHighlight item: items) {
      Log.d(TAG, item.toString());
    }

    hilightsContainer = getView().findViewById(R.id.hilights);
    // Clearing first keeps rows from doubling if this callback runs again on the same view.
    hilightsContainer.removeAllViews();

    // Only shown highlights update last, so a gap spans any skipped start marker or milestone:
    // shown items at 200 and 500 with a milestone at 350 give a gap of 300.
    app.highlight.TrackHighlight last = null;
    for (app.highlight.TrackHighlight item: items) {
      if (item instanceof app.highlight.StartMarkerItem || item instanceof app.highlight.MilestoneItem)
        continue;

      // The first shown highlight has no predecessor, so its gap is 0 and it never gets a spacer.
      float distance = (last == null) ? 0 : item.point.distanceFromStart - last.point.distanceFromStart;
      // A spacer with the gap distance goes in only when the gap is over 100, in the units of
      // point.distanceFromStart.
      if (100 < distance) {
        ViewGroup hilightSpacer = (ViewGroup) getLayoutInflater().inflate(R.layout.track_hilight_spacer, null, false);
        hilightsContainer.addView(hilightSpacer);

        TextView hilightDistance = hilightSpacer.findViewById(R.id.distance);
        hilightDistance.setText(Formats.formatDistance(distance));
      }

      ViewGroup hilight = (ViewGroup) getLayoutInflater().inflate(R.layout.track_hilight, null, false);
      hilightsContainer.addView(hilight);

      ImageView trackLine = hilight.findViewById(R.id.trackline);
      ViewGroup.LayoutParams lp = trackLine.getLayoutParams();
      // The place icon gets extra top padding and the flag icon extra bottom padding, in dp
      // converted to pixels with rounding: at density 2.625, 20 dp gives (int)(52.5 + 0.5) = 53.
      if (R.drawable.ic_place_black_24dp == item.iconResId) {
        trackLine.setPadding(trackLine.getPaddingLeft(), (int) (20.0f * getResources().getDisplayMetrics().density + 0.5f),
            trackLine.getPaddingRight(), trackLine.getPaddingBottom());
      } else if (R.drawable.ic_assistant_photo_black_24dp == item.iconResId) {
        trackLine.setPadding(trackLine.getPaddingLeft(), trackLine.getPaddingTop(),
            trackLine.getPaddingRight(), (int) (74.0f * getResources().getDisplayMetrics().density + 0.5f));
      }
      trackLine.setLayoutParams(lp);

      ImageView hilightImage = hilight.findViewById(R.id.icon);
      hilightImage.setImageResource(item.iconResId);
      // Tints the icon with the highlight's colour resource, resolved against the activity.
      hilightImage.setImageTintList(ColorStateList.valueOf(getActivity().getColor(item.colorResId)));

      TextView hilightName = hilight.findViewById(R.id.name);
      hilightName.setText(item.getLabel());

      TextView hilightDistance = hilight.findViewById(R.id.distance);
      hilightDistance.setText(Formats.formatDistance(item.point.distanceFromStart));

      TextView hilightDate = hilight.findViewById(R.id.date);
      // Elapsed time since track start, cut to a long before formatting.
      hilightDate.setText(Formats.formatDurationShort((long) item.point.secondsSinceTrackStart()));

      TextView hilightDescr = hilight.findViewById(R.id.description);
      hilightDescr.setText(item.getDescription());

      View showOnMap = hilight.findViewById(R.id.showOnMap);
      // The listener receives both this fragment and the item, so a tap can act on that highlight.
      showOnMap.setOnClickListener(new DialogClickListener(this, item));

      last = item;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.track_hilights, container, false);
  }
}
