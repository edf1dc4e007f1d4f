package app.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.map.storage.Formats;

import com.github.mikephil.charting.charts.LineChart;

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

  public class SpeedAxisFormatter extends f1.e_2 {

    @Override
    public String a(float value) {
      return Formats.formatSpeed(value);
    }
  }

  public class DistanceAxisFormatter extends f1.e_2 {
    @Override
    public String a(float value) {
      return Formats.formatDistance(value);
    }
  }

  /**
   * Adds one speed line, plotted against cumulative distance at the end of each split. trackWide
   * gives the running average to that point: splits of 1000 m in 200 s and 1000 m in 300 s plot 5
   * then 2000 / 500 = 4. Otherwise each split's own speed is plotted.
   */
  public final void addSpeedSeries(e1.g_2 data, boolean trackWide, boolean withStops) {
    ArrayList<e1.f_2> trackSpeedEntries = new ArrayList<>();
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

      // The split holding the fastest point shows that point's speed, so the line peak matches the
      // max-speed text.
      if (!trackWide && split.containsMaxSpeed)
        speed = viewModel.track.fastestPoint.speed;

      trackSpeedEntries.add(new e1.f_2(distance, speed));
    }
    e1.h_2 trackSpeedDataSet = new e1.h_2(trackSpeedEntries, null);
    trackSpeedDataSet.I = false;

    int color;
    // Each of the four flag combinations gets its own colour.
    if (trackWide)
      color = withStops ? colorPrimary : colorPrimaryDark;
    else
      color = withStops ? colorBorder : colorBackground;

    if (trackSpeedDataSet.a_5 == null)
      trackSpeedDataSet.a_5 = new ArrayList<>();
    trackSpeedDataSet.a_5.clear();
    trackSpeedDataSet.a_5.add(color);

    trackSpeedDataSet.j0(trackWide ? 2f : 1f);

    trackSpeedDataSet.A = (!trackWide && !withStops);
    trackSpeedDataSet.x = colorBackground;

    trackSpeedDataSet.B = trackWide || !withStops ? 3 : 1;

    trackSpeedDataSet.j = false;
    trackSpeedDataSet.d = d1.i_2.a_2.LEFT;
    data.a(trackSpeedDataSet);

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

  public class GradeAxisFormatter extends f1.e_2 {
    @Override
    public String a(float value) {
      return Formats.formatPercentValue(value);
    }
  }

  public class AltitudeAxisFormatter extends f1.e_2 {
    @Override
    public String a(float value) {
      return Formats.formatMeters(value);
    }
  }

  /**
   * Ignores both arguments and always returns -10000.
   */
  public class FixedOffsetProvider implements f1.d_2 {
    @Override
    public float a(i1.e_2 dataSet, h1.c_2 axis) {
      return -10000;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    viewModel = o0.n_2.b(getActivity()).a(TrackViewModel.class);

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

    // Zero duration shows 0 rather than dividing by it.
    avgSpeedWithStopsView.setText(Formats.formatSpeed(
        viewModel.track.duration == 0 ? 0 : viewModel.track.distance / viewModel.track.duration));
    avgSpeedNonStopView.setText(Formats.formatSpeed(viewModel.track.getAverageSpeed()));
    maxSpeedView.setText(Formats.formatSpeed(viewModel.track.fastestPoint.speed));

    speedChart.getDescription().a = false;
    speedChart.setDrawGridBackground(false);
    speedChart.getLegend().a = false;

    e1.g_2 speedLineData = new e1.g_2();

    // Adds all four combinations of per-split or track-wide, with or without stops.
    addSpeedSeries(speedLineData, false, true);
    addSpeedSeries(speedLineData, false, false);
    addSpeedSeries(speedLineData, true, true);
    addSpeedSeries(speedLineData, true, false);

    // speed chart axis
    d1.h_2 xAxis = speedChart.getXAxis();
    xAxis.D = 5;
    xAxis.g(1f);
    xAxis.p = true;
    xAxis.f = new DistanceAxisFormatter();

    d1.a_2 yAxisLeft = speedChart.getAxisLeft();
    yAxisLeft.q = true;
    yAxisLeft.f(0f);
    yAxisLeft.p = true;
    yAxisLeft.g(5f / 3.6f);
    yAxisLeft.f = new SpeedAxisFormatter();

    d1.a_2 yAxisRight = speedChart.getAxisRight();
    yAxisRight.s = false;
    yAxisRight.q = false;


    speedChart.setScaleEnabled(false);
    speedChart.setData(speedLineData);
    speedChart.invalidate();



    minAltitudeView.setText(Formats.formatMeters(viewModel.track.lowestPoint.elevation));
    maxAltitudeView.setText(Formats.formatMeters(viewModel.track.highestPoint.elevation));

    minGradeView.setText(Formats.formatPercentValue((float) viewModel.track.minGradePoint.grade));
    maxGradeView.setText(Formats.formatPercentValue((float) viewModel.track.maxGradePoint.grade));

    altitudeChart.getDescription().a = false;
    altitudeChart.setDrawGridBackground(false);
    altitudeChart.getLegend().a = false;

    e1.d_2 altitudeLineData = new e1.g_2();

    // First pass finds the lowest cumulative elevation relative to the start; the start itself (0)
    // is not included. With no splits, min stays at MAX_VALUE and both loops add nothing.
    float min = Float.MAX_VALUE;
    float height = 0f;
    for (int i = 0; i < viewModel.track.splits.length; i++) {
      Split split = viewModel.track.splits[i];
      height += split.elevation_difference;
      min = Math.min(min, height);
    }

    ArrayList<e1.f_2> trackAltitudeEntries = new ArrayList<>();
    ArrayList<e1.f_2> trackGradeEntries = new ArrayList<>();
    // Offsets the start so the lowest cumulative point lands on the track's lowest elevation.
    // Differences +10, -30, +50 with lowest 100: min -20, start 120, points 130, 100, 150.
    height = viewModel.track.lowestPoint.elevation - min;
    float distance = 0f;
    float maxGrade = Float.MIN_VALUE;
    for (int i = 0; i < viewModel.track.splits.length; i++) {
      Split split = viewModel.track.splits[i];
      distance += split.distance;
      height += split.elevation_difference;

      // Grade in percent: 5 m over 100 m gives 5.
      float grade = 100.0f * split.elevation_difference / split.distance;
      maxGrade = Math.max(maxGrade, grade);

      float altitude = height;
      // Splits holding an extreme point show its exact value, so the line matches the min and max
      // text views.
      if (split.containsMaxElevation)
        altitude = viewModel.track.highestPoint.elevation;
      else if (split.containsMinElevation)
        altitude = viewModel.track.lowestPoint.elevation;

      trackAltitudeEntries.add(new e1.f_2(distance, altitude));

      if (split.containsMaxGrade)
        grade = (float) viewModel.track.maxGradePoint.grade;
      else if (split.containsMinGrade)
        grade = (float) viewModel.track.minGradePoint.grade;

      trackGradeEntries.add(new e1.f_2(distance, grade));
    }

    e1.h_2 trackAltitudeDataSet = new e1.h_2(trackAltitudeEntries, null);
    trackAltitudeDataSet.g0(altitudeColorBorder);
    trackAltitudeDataSet.d = d1.i_2.a_2.LEFT;
    trackAltitudeDataSet.j0(0f);
    trackAltitudeDataSet.j = false;

    trackAltitudeDataSet.I = false;
    trackAltitudeDataSet.B = 3;
    trackAltitudeDataSet.A = true;
    trackAltitudeDataSet.H = new FixedOffsetProvider();
    trackAltitudeDataSet.x = altitudeColorBorder;

    // Altitude must be added first and grade second; c(0) and c(1) below read them back by that
    // position.
    altitudeLineData.a(trackAltitudeDataSet);

    e1.h_2 trackGradeDataSet = new e1.h_2(trackGradeEntries, null);
    trackGradeDataSet.g0(altitudeColorPrimaryDark);
    trackGradeDataSet.d = d1.i_2.a_2.RIGHT;
    trackGradeDataSet.j0(2f);
    trackGradeDataSet.j = false;

    trackGradeDataSet.I = false;
    trackGradeDataSet.B = 3;

    altitudeLineData.a(trackGradeDataSet);

    d1.h_2 xAxis2 = altitudeChart.getXAxis();
    xAxis2.D = 5;
    xAxis2.g(1f);
    xAxis2.p = true;
    xAxis2.e(altitudeLineData.c + 0.5f);

    xAxis2.f = new DistanceAxisFormatter();

    d1.a_2 yAxisLeft2 = altitudeChart.getAxisLeft();
    yAxisLeft2.q = false;
    yAxisLeft2.g(5f / 3.6f);

    yAxisLeft2.p = true;
    yAxisLeft2.f = new AltitudeAxisFormatter();
    i1.d_2 ds1 = (i1.e_2) altitudeLineData.c(0);
    if (ds1 != null) {
      ds1.w();

      // Pads the range by 50 on each side and forces it at least 100 wide: upper 20, lower 90
      // becomes lower 120. The negated comparison also widens when the difference is NaN.
      float upper = ds1.C() - 50f;
      float lower = ds1.l() + 50f;
      if (!(100f < lower - upper)) {
        lower = upper + 100f;
      }

      yAxisLeft2.f(upper);
      yAxisLeft2.e(lower);
    }

    d1.i_2 yAxisRight2 = altitudeChart.getAxisRight();
    yAxisRight2.q = true;
    yAxisRight2.f = new GradeAxisFormatter();
    yAxisRight2.e = altitudeColorPrimaryDark;
    yAxisRight2.E = true;
    yAxisRight2.G = m1.g_2.d(2);
    yAxisRight2.F = altitudeColorBackground;

    i1.d_2 ds2 = (i1.e_2) altitudeLineData.c(1);
    if (ds2 != null) {
      ds2.w();

      // Same rule for grade, with padding 5 and minimum width 10.
      float upper = ds2.C() - 5f;
      float lower = ds2.l() + 5f;
      if (!(10f < lower - upper)) {
        lower = upper + 10f;
      }

      yAxisRight2.f(upper);
      yAxisRight2.e(lower);
    }

    altitudeChart.setScaleEnabled(false);
    altitudeChart.setData(altitudeLineData);
    altitudeChart.invalidate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.track_charts, container, false);
  }
}
