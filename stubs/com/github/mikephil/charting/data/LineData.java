// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the line series of a LineChart.
package com.github.mikephil.charting.data;

public class LineData extends BarLineScatterCandleBubbleData {
}
