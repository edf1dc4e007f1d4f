// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the data sets of a chart and the range of their x values.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class ChartData {

    /**
     * Only x bounds are kept; MPAndroidChart's ChartData also keeps y bounds for each axis, which
     * LineChart here works out from the sets itself.
     */
    protected final List<ILineDataSet> mDataSets = new ArrayList<>();

    protected float mXMin = Float.MAX_VALUE;

    protected float mXMax = -Float.MAX_VALUE;

    public void addDataSet(ILineDataSet dataSet) {
        dataSet.calcMinMax();
        mDataSets.add(dataSet);
        if (dataSet.getEntryCount() > 0) {
            mXMin = Math.min(mXMin, dataSet.getXMin());
            mXMax = Math.max(mXMax, dataSet.getXMax());
        }
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }
}
