/*
 * Read access a chart renderer needs: the Y range, the visible-count limit, the highlight distance
 * and the chart's data.
 */
package chart;

import com.github.mikephil.charting.data.ChartData;

public interface ChartDataProvider {
    float getYChartMin();

    float getYChartMax();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();

    ChartData getData();
}
