package app.overlay;

import android.graphics.Color;
import android.util.Log;

import app.bitmap.BitmapImage;
import graphics.ColorUtils;
import app.display.DisplayScale;
import app.geometry.GeoPoint;
import app.geometry.PointD;
import app.input.GestureEvent;
import app.input.GestureMotion;
import app.highlight.TrackHighlight;
import app.highlight.TrackPointHighlight;
import app.map.storage.IconFactory;
import app.maplayers.MapEngine;
import app.paths.PathLayer;
import app.style.LineStyle;
import app.symbol.MarkerSymbol;
import app.track.Track;
import app.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

/**
 * Polyline layer for a run of track points that share one endsPause value. A paused layer is gray,
 * otherwise red.
 */
public class TrackPathLayer extends PathLayer {

	/**
	 * Created by the first constructor call and shared by all instances.
	 */
	public static MarkerSymbol sharedSymbol;

	public boolean paused;

	public TrackPathLayer(MapEngine map, boolean paused) {
		super(map, buildStyle(paused));
		this.paused = paused;
		if(sharedSymbol == null) sharedSymbol = new MarkerSymbol(
				new BitmapImage(IconFactory.createIcon(App.appContext, R.drawable.ic_fiber_manual_record_black_24dp, App.appContext.getColor(android.R.color.transparent), 0.25f, false)),
			2, true);
	}

	private static LineStyle buildStyle(boolean paused) {
		LineStyle.LineStyleBuilder builder = new LineStyle.LineStyleBuilder();
		// Drawn at 80% opacity, 1 px scaled by display density.
		builder.color = ColorUtils.fade(paused ? Color.GRAY : Color.RED, 0.8f);
		builder.width = 1f * DisplayScale.getScale();
		return builder.build();
	}

	/**
	 * Splits points into consecutive runs of equal endsPause. For example, T,T,F,T gives
	 * [T,T],[F],[T]. An empty list adds nothing.
	 */
	public static void addTracks(List<TrackPathLayer> out, List<TrackPoint> trackPoints){
		List<TrackPoint> cluster = null;
		for(TrackPoint point: trackPoints){
			// A new run starts when endsPause differs from the point's linked previous point, not
			// from the previous list element.
			if(cluster == null || (point.previousPoint != null && point.previousPoint.endsPause != point.endsPause)){
				if(cluster != null){
					addTrackLayer(out, cluster);
				}
				cluster = new ArrayList<>();
			}
			cluster.add(point);
		}
		if(cluster != null) addTrackLayer(out, cluster);
	}

	public static void addTrackLayer(List<TrackPathLayer> out, List<TrackPoint> trackPoints){
		// The list must not be empty. Every point in a run shares endsPause, so the last one stands
		// for all.
		TrackPoint last = trackPoints.get(trackPoints.size() - 1);
		TrackPathLayer path = out.size() == 0 ? null : out.get(0);
		// The newest layer sits at index 0. A new layer is needed only when its flag differs from
		// this run's endsPause.
		if(path == null || path.paused != last.endsPause){
			TrackPoint lastOfPrevious = path == null ? null : (TrackPoint) path.points.get(path.points.size() - 1);
			Log.d("TrackPathLayer",
					String.format("creating pathlayer %d for track %s (paused: %b)", out.size(), last.track.title, last.endsPause));
			path = new TrackPathLayer(App.layers, last.endsPause);
			out.add(0, path);
			App.addLayer(path);
			// Copying the previous layer's last point makes the new line start where the old one
			// ended, with no gap.
			if(lastOfPrevious != null){
				path.points.add(lastOfPrevious);
				path.refresh();
			}
		}
		path.points.addAll(trackPoints);
		path.refresh();
	}

	@Override
	public boolean onGesture(GestureEvent gestureEvent, GestureMotion gestureMotion) {
		if (gestureEvent instanceof GestureEvent.Tap) {
			float x = gestureMotion.getX(), y = gestureMotion.getY();
			GeoPoint tapped = null;

			synchronized (this) {
				double tol = Math.max(10f * DisplayScale.getScale(), lineStyle.width);
				for (int i = 0; i < points.size() - 1; i++) {
					// Only the first vertex is projected here; later ones reuse the previous
					// segment's end.
					if(i == 0) map.state.geoToScreen(points.get(i), false, point1);
					else {
						point1.x = point2.x;
						point1.y = point2.y;
					}
					map.state.geoToScreen(points.get(i + 1), false, point2);
					double ax = point1.x, ay = point1.y, bx = point2.x, by = point2.y;
					double dx = bx - ax, dy = by - ay;
					double len2 = dx * dx + dy * dy;
					// closest point of the segment to the tap
					PointD closest;
					// Equal endpoints would make the division below divide by zero.
					if (len2 == 0.0) closest = new PointD(ax, ay);
					else {
						// Projection factor clamped to the segment. For a=(0,0), b=(10,0) and a
						// tap at (4,3): t=0.4, closest=(4,0), distance 3.
						double t = ((x - ax) * dx + (y - ay) * dy) / len2;
						if (t < 0) closest = new PointD(ax, ay);
						else if (t > 1) closest = new PointD(bx, by);
						else closest = new PointD(ax + t * dx, ay + t * dy);
					}

					double colDist = Math.hypot(closest.x - x, closest.y - y);

					if (colDist <= tol) {
						// decide nearest vertex for this segment
						double da = Math.sqrt((point1.x - x) * (point1.x - x) + (point1.y - y) * (point1.y - y));
						double db = Math.sqrt((point2.x - x) * (point2.x - x) + (point2.y - y) * (point2.y - y));
						tapped = (da < db) ? points.get(i) : points.get(i + 1);
						break;
					}
				}
			}
			Log.d("TrackPathLayer", "Gesture.Tap: " + (tapped != null));
			if (tapped != null && tapped instanceof TrackPoint) {
				Log.d("TrackPathLayer", "Gesture.Tap TrackPoint");
				TrackPoint tappedPoint = (TrackPoint) tapped;
				Track track = tappedPoint.track;
				if (track.isShownOnMap()) {
					TrackHighlight highlight = new TrackPointHighlight(tappedPoint);
					track.highlights.add(highlight);
					// Set after the add, so the index is 1-based.
					highlight.index = track.highlights.size();

					TrackInfoWindow.createMarker(track, highlight);
					Log.d("TrackPathLayer", "tapping trackPoint at " + tappedPoint.distanceFromStart);
					track.showMarker(App.mapActivity, highlight, true);
					// Returns true to consume the tap. Taps on hidden tracks fall through as
					// unhandled.
					return true;
				} else {
					Log.e("TrackPathLayer", "cannot add marker on hidden track " + track.title);
				}
			}
		}
		return false;
	}
}
