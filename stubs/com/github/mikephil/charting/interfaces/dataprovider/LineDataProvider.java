// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the chart as its fill formatters see it.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
