package chart;

import chartdata.BaseChartData;

/**
 * Read access to a chart's Y bounds, data and highlight limits.
 */
public interface ChartDataProvider {
    float getYChartMin();

    float getYChartMax();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();

    BaseChartData getData();
}
