/*
 * Builds and shows one alert dialog of a route's figures. summary() formats the travel mode name,
 * distance, duration, ascent and descent into three lines. show() appends one line for each entry
 * of the route's surface summary and colours that line's square with the surfaceStyles colour the
 * route line uses for the same type.
 */
package app.markers;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.json.JSONObject;
import org.oscim.app.App;

import app.map.storage.Formats;

import trackthisout_tracky.com.R;

/**
 * Route details: travel mode, distance, duration, ascent and descent, and the share of each
 * surface in the surface colour.
 */
public class RouteDetailsDialog {
    public final Activity activity;
    public final Route route;
    public final int travelMode;
    public final int[] surfaceStyles;

    public RouteDetailsDialog(Activity activity, Route route, int travelMode, int[] surfaceStyles) {
        this.activity = activity;
        this.route = route;
        this.travelMode = travelMode;
        this.surfaceStyles = surfaceStyles;
    }

    public String summary() {
        // Distance is stored in kilometres while Formats.formatDistance takes metres, hence ×1000:
        // 2.5 becomes 2500. Ascent and descent are already in metres.
        return String.format("%s\n%s  %s\n▲ %s  ▼ %s",
                App.resources.getStringArray(R.array.travelModes2)[travelMode],
                Formats.formatDistance((float) (route.distance * 1000)),
                Formats.formatDurationShort((long) route.duration),
                Formats.formatDistance(route.ascent), Formats.formatDistance(route.descent));
    }

    public void show() {
        SpannableStringBuilder text = new SpannableStringBuilder(summary());
        if (route.surfaceSummary != null) {
            String[] types = App.resources.getStringArray(R.array.surfaceTypes);
            for (int i = 0; i < route.surfaceSummary.length(); i++) {
                JSONObject s = route.surfaceSummary.optJSONObject(i);
                // "value" indexes both the surface type names and surfaceStyles.
                int type = s.optInt("value");
                int start = text.length();
                // "amount" is a percentage and is divided by 100 into a fraction: 37.5 gives
                // 0.375.
                text.append(String.format("\n■ %s %s (%s)", types[type],
                        Formats.formatDistance((float) s.optDouble("distance")),
                        Formats.formatPercent((float) s.optDouble("amount") / 100)));
                // Only the square is coloured: it follows the newline at start, so the span runs
                // from start+1 to start+2.
                text.setSpan(new ForegroundColorSpan(surfaceStyles[type]), start + 1, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // OK has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.routing)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
