package chart;

import axis.ValueAxis;

import chartdata.AxisChartData;

import transform.ValueTransformer;

/**
 * A chart view that also exposes axis chart data and the visible X range.
 */
public interface ChartViewport extends ChartDataProvider {
    ValueTransformer createRenderer(ValueAxis.Side callback);

    AxisChartData getData();

    float getLowestVisibleX();

    float getHighestVisibleX();
}
