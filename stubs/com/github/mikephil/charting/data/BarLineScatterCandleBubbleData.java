// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the data of a chart with axes.
package com.github.mikephil.charting.data;

public abstract class BarLineScatterCandleBubbleData extends ChartData {
}
