/*
 * Extends the data provider with a value-to-pixel transformer per Y axis and the visible X range.
 * It also narrows getData to bar, line, scatter, candle and bubble data.
 */
package chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface ChartViewport extends ChartDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);

    BarLineScatterCandleBubbleData getData();

    float getLowestVisibleX();

    float getHighestVisibleX();
}
