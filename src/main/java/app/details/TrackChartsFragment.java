/*
 * Draws the speed and altitude charts for the track in the activity-scoped TrackViewModel and
 * fills the summary labels beside them. Both charts are built from the track's splits, with each
 * split plotted at the cumulative distance reached at its end. The speed chart stacks four series
 * from addSpeedSeries: per-split speed and running-average speed, each with and without stops. The
 * altitude chart pairs a filled altitude curve on the left axis with a grade curve on the right
 * axis, and each axis range is padded and given a minimum width. All of this runs once in
 * onActivityCreated, after onCreateView has inflated the layout.
 */
package app.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.map.storage.Formats;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import org.oscim.trackdetails.Split;

import trackthisout_tracky.com.R;

public class TrackChartsFragment extends Fragment {

  // fields

  public TrackViewModel viewModel;

  // speed chart

  public LineChart speedChart;

  public TextView avgSpeedWithStopsView;
  public TextView avgSpeedNonStopView;
  public TextView maxSpeedView;

  public int colorBorder;
  public int colorBackground;
  public int colorPrimary;
  public int colorPrimaryDark;

  public class SpeedAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
      return Formats.formatSpeed(value);
    }
  }

  public class DistanceAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
      return Formats.formatDistance(value);
    }
  }

  /**
   * Adds one speed series with one entry per split, where x is the distance covered up to the end
   * of that split. With trackWide, y is the running average, total distance over total time so
   * far: splits of 1000 over 200 and 1000 over 300 give 5 then 2000 / 500 = 4. Otherwise y is the
   * split's own speed, replaced by the track's fastest speed in the split that holds it. withStops
   * picks elapsed time over moving time.
   */
  public final void addSpeedSeries(LineData data, boolean trackWide, boolean withStops) {
    ArrayList<Entry> trackSpeedEntries = new ArrayList<>();
    float distance = 0f;
    int time = 0;
    for (int i = 0; i < viewModel.track.splits.length; i++) {
      Split split = viewModel.track.splits[i];
      distance += split.distance;

      float speed;
      if (trackWide) {
        time += withStops ? split.elapsed_time : split.moving_time;
        speed = distance / time;
      } else {
        speed = withStops ? split.getSpeedWithStops() : split.getSpeedNonStop();
      }

      if (!trackWide && split.containsMaxSpeed)
        speed = viewModel.track.fastestPoint.speed;

      trackSpeedEntries.add(new Entry(distance, speed));
    }
    LineDataSet trackSpeedDataSet = new LineDataSet(trackSpeedEntries, null);
    trackSpeedDataSet.setDrawCircles(false);

    // Colour, width, fill and curve style tell the four series apart: running averages are 2 wide
    // in primary colours, per-split lines are 1 wide in border or background colour, and only the
    // per-split non-stop series is filled.
    int color;
    if (trackWide)
      color = withStops ? colorPrimary : colorPrimaryDark;
    else
      color = withStops ? colorBorder : colorBackground;

    trackSpeedDataSet.setColor(color);

    trackSpeedDataSet.setLineWidth(trackWide ? 2f : 1f);

    trackSpeedDataSet.setDrawFilled(!trackWide && !withStops);
    trackSpeedDataSet.setFillColor(colorBackground);

    // Only the per-split with-stops series is drawn as straight segments; the other three are
    // smoothed.
    trackSpeedDataSet.setMode(trackWide || !withStops ? LineDataSet.Mode.CUBIC_BEZIER : LineDataSet.Mode.LINEAR);

    trackSpeedDataSet.setDrawValues(false);
    trackSpeedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
    data.addDataSet(trackSpeedDataSet);

  }

  // altitude chart

  public LineChart altitudeChart;

  public TextView minAltitudeView;
  public TextView maxAltitudeView;
  public TextView minGradeView;
  public TextView maxGradeView;

  public int altitudeColorBorder;
  public int altitudeColorPrimaryDark;
  public int altitudeColorBackground;

  public class GradeAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
      return Formats.formatPercentValue(value);
    }
  }

  public class AltitudeAxisFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
      return Formats.formatMeters(value);
    }
  }

  public class FixedOffsetProvider implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider axis) {
      return -10000;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    viewModel = new ViewModelProvider(getActivity()).get(TrackViewModel.class);

    speedChart = getView().findViewById(R.id.speedChart);
    avgSpeedWithStopsView = getView().findViewById(R.id.avgSpeedWithStops);
    avgSpeedNonStopView = getView().findViewById(R.id.avgSpeedNonStop);
    maxSpeedView = getView().findViewById(R.id.maxSpeed);

    colorBorder = getActivity().getColor(R.color.colorBorder);
    colorBackground = getActivity().getColor(R.color.bg);
    colorPrimary = getActivity().getColor(R.color.colorPrimary);
    colorPrimaryDark = getActivity().getColor(R.color.colorPrimaryDark);

    altitudeChart = getView().findViewById(R.id.altitudeChart);

    minAltitudeView = getView().findViewById(R.id.minAltitude);
    maxAltitudeView = getView().findViewById(R.id.maxAltitude);

    minGradeView = getView().findViewById(R.id.minGrade);
    maxGradeView = getView().findViewById(R.id.maxGrade);

    altitudeColorBorder = getActivity().getColor(R.color.colorBorder);
    altitudeColorPrimaryDark = getActivity().getColor(R.color.colorPrimaryDark);
    altitudeColorBackground = getActivity().getColor(R.color.bg);

    // With zero duration the with-stops average shows 0 instead of dividing by zero.
    avgSpeedWithStopsView.setText(Formats.formatSpeed(
        viewModel.track.duration == 0 ? 0 : viewModel.track.distance / viewModel.track.duration));
    avgSpeedNonStopView.setText(Formats.formatSpeed(viewModel.track.getAverageSpeed()));
    maxSpeedView.setText(Formats.formatSpeed(viewModel.track.fastestPoint.speed));

    speedChart.getDescription().setEnabled(false);
    speedChart.setDrawGridBackground(false);
    speedChart.getLegend().setEnabled(false);

    LineData speedLineData = new LineData();

    // Added in this order, so the running averages come later in the data and are drawn after the
    // per-split lines.
    addSpeedSeries(speedLineData, false, true);
    addSpeedSeries(speedLineData, false, false);
    addSpeedSeries(speedLineData, true, true);
    addSpeedSeries(speedLineData, true, false);

    // speed chart axis
    XAxis xAxis = speedChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
    // Granularity 1 keeps the interval between x labels from dropping below 1.
    xAxis.setGranularity(1f);
    xAxis.setGranularityEnabled(true);
    xAxis.setValueFormatter(new DistanceAxisFormatter());

    AxisBase yAxisLeft = speedChart.getAxisLeft();
    yAxisLeft.setDrawGridLines(true);
    // The speed axis starts at 0 and its label step is at least 5 / 3.6, about 1.39.
    yAxisLeft.setAxisMinimum(0f);
    yAxisLeft.setGranularityEnabled(true);
    yAxisLeft.setGranularity(5f / 3.6f);
    yAxisLeft.setValueFormatter(new SpeedAxisFormatter());

    AxisBase yAxisRight = speedChart.getAxisRight();
    // All speed series use the left axis, so the right axis hides its labels and grid.
    yAxisRight.setDrawLabels(false);
    yAxisRight.setDrawGridLines(false);


    speedChart.setScaleEnabled(false);
    speedChart.setData(speedLineData);
    speedChart.invalidate();



    minAltitudeView.setText(Formats.formatMeters(viewModel.track.lowestPoint.altitude));
    maxAltitudeView.setText(Formats.formatMeters(viewModel.track.highestPoint.altitude));

    // Grades are stored as doubles and narrowed to float for formatting.
    minGradeView.setText(Formats.formatPercentValue((float) viewModel.track.minGradePoint.grade));
    maxGradeView.setText(Formats.formatPercentValue((float) viewModel.track.maxGradePoint.grade));

    altitudeChart.getDescription().setEnabled(false);
    altitudeChart.setDrawGridBackground(false);
    altitudeChart.getLegend().setEnabled(false);

    LineData altitudeLineData = new LineData();

    // First pass finds the lowest cumulative elevation relative to the start, the start itself (0)
    // included. With no splits, min stays 0 and both loops add nothing.
    float min = 0f;
    float height = 0f;
    for (int i = 0; i < viewModel.track.splits.length; i++) {
      Split split = viewModel.track.splits[i];
      height += split.elevation_difference;
      min = Math.min(min, height);
    }

    ArrayList<Entry> trackAltitudeEntries = new ArrayList<>();
    ArrayList<Entry> trackGradeEntries = new ArrayList<>();
    // Starting at lowestPoint.altitude minus that minimum puts the lowest cumulative point at the
    // track's lowest altitude: differences +10, -30 and +5 give a minimum of -20, so with a lowest
    // altitude of 100 the start is 120 and the entries are 130, 100, 105.
    height = viewModel.track.lowestPoint.altitude - min;
    float distance = 0f;
    float maxGrade = Float.MIN_VALUE;
    for (int i = 0; i < viewModel.track.splits.length; i++) {
      Split split = viewModel.track.splits[i];
      distance += split.distance;
      height += split.elevation_difference;

      // Grade is the split's elevation change as a percentage of its length: a rise of 12 over 400
      // gives 3.
      float grade = 100.0f * split.elevation_difference / split.distance;
      maxGrade = Math.max(maxGrade, grade);

      float altitude = height;
      // Splits holding the track's extreme points take the exact highest or lowest altitude, as
      // the grade extremes do below, so the curves reach the summary values.
      if (split.containsMaxElevation)
        altitude = viewModel.track.highestPoint.altitude;
      else if (split.containsMinElevation)
        altitude = viewModel.track.lowestPoint.altitude;

      trackAltitudeEntries.add(new Entry(distance, altitude));

      if (split.containsMaxGrade)
        grade = (float) viewModel.track.maxGradePoint.grade;
      else if (split.containsMinGrade)
        grade = (float) viewModel.track.minGradePoint.grade;

      trackGradeEntries.add(new Entry(distance, grade));
    }

    LineDataSet trackAltitudeDataSet = new LineDataSet(trackAltitudeEntries, null);
    trackAltitudeDataSet.setColor(altitudeColorBorder);
    trackAltitudeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
    trackAltitudeDataSet.setLineWidth(0f);
    trackAltitudeDataSet.setDrawValues(false);

    trackAltitudeDataSet.setDrawCircles(false);
    trackAltitudeDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    trackAltitudeDataSet.setDrawFilled(true);
    // The fill runs down to a fixed y of -10000 instead of the chart's default fill line, below
    // the altitude axis minimum for any data above -9950.
    trackAltitudeDataSet.setFillFormatter(new FixedOffsetProvider());
    trackAltitudeDataSet.setFillColor(altitudeColorBorder);

    // Altitude must be added first and grade second; getDataSetByIndex(0) and (1) below read them
    // back by that position.
    altitudeLineData.addDataSet(trackAltitudeDataSet);

    LineDataSet trackGradeDataSet = new LineDataSet(trackGradeEntries, null);
    trackGradeDataSet.setColor(altitudeColorPrimaryDark);
    // Grade uses the right axis, so its percent scale is independent of the altitude scale on the
    // left.
    trackGradeDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
    trackGradeDataSet.setLineWidth(2f);
    trackGradeDataSet.setDrawValues(false);

    trackGradeDataSet.setDrawCircles(false);
    trackGradeDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

    altitudeLineData.addDataSet(trackGradeDataSet);

    XAxis altitudeXAxis = altitudeChart.getXAxis();
    altitudeXAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
    altitudeXAxis.setGranularity(1f);
    altitudeXAxis.setGranularityEnabled(true);
    // Half a unit past the last entry keeps the final point off the chart's edge.
    altitudeXAxis.setAxisMaximum(altitudeLineData.getXMax() + 0.5f);

    altitudeXAxis.setValueFormatter(new DistanceAxisFormatter());

    AxisBase altitudeAxis = altitudeChart.getAxisLeft();
    altitudeAxis.setDrawGridLines(false);
    altitudeAxis.setGranularity(5f / 3.6f);

    altitudeAxis.setGranularityEnabled(true);
    altitudeAxis.setValueFormatter(new AltitudeAxisFormatter());
    ILineDataSet altitudeSet = altitudeLineData.getDataSetByIndex(0);
    if (altitudeSet != null) {
      // calcMinMax refreshes the set's cached y range before it is read.
      altitudeSet.calcMinMax();

      // Pads the range by 50 on each side and forces it at least 100 wide: lower 20, upper 90
      // becomes upper 120. The negated comparison also widens when the difference is NaN.
      float lower = altitudeSet.getYMin() - 50f;
      float upper = altitudeSet.getYMax() + 50f;
      if (!(100f < upper - lower)) {
        upper = lower + 100f;
      }

      altitudeAxis.setAxisMinimum(lower);
      altitudeAxis.setAxisMaximum(upper);
    }

    YAxis gradeAxis = altitudeChart.getAxisRight();
    gradeAxis.setDrawGridLines(true);
    gradeAxis.setValueFormatter(new GradeAxisFormatter());
    gradeAxis.setTextColor(altitudeColorPrimaryDark);
    // A zero line in the background colour marks level ground on the grade axis.
    gradeAxis.setDrawZeroLine(true);
    gradeAxis.setZeroLineWidth(2f);
    gradeAxis.setZeroLineColor(altitudeColorBackground);

    ILineDataSet gradeSet = altitudeLineData.getDataSetByIndex(1);
    if (gradeSet != null) {
      gradeSet.calcMinMax();

      // Same padding rule as the altitude axis, with 5 on each side and a minimum width of 10:
      // grades from -2 to 3 give an axis from -7 to 8.
      float lower = gradeSet.getYMin() - 5f;
      float upper = gradeSet.getYMax() + 5f;
      if (!(10f < upper - lower)) {
        upper = lower + 10f;
      }

      gradeAxis.setAxisMinimum(lower);
      gradeAxis.setAxisMaximum(upper);
    }

    altitudeChart.setScaleEnabled(false);
    altitudeChart.setData(altitudeLineData);
    // invalidate after setData makes the chart redraw with the new data.
    altitudeChart.invalidate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.track_charts, container, false);
  }
}
