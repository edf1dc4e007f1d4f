// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a vertical axis, left or right, with an optional zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    protected boolean mDrawZeroLine;

    protected int mZeroLineColor = Color.GRAY;

    protected float mZeroLineWidth = 1f;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    /**
     * Width in dp.
     */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }
}
