// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a plain View that draws its line series against an x axis and a left and a right y axis.
// It draws lines (curved series as straight ones), fills and the axes' end labels; no touch,
// zoom, animation, legend or description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {

    private final Description mDescription = new Description();

    private final Legend mLegend = new Legend();

    private final XAxis mXAxis = new XAxis();

    private final YAxis mAxisLeft = new YAxis();

    private final YAxis mAxisRight = new YAxis();

    private LineData mData;

    /**
     * True by default here, unlike MPAndroidChart, where the grid background is off until enabled.
     */
    private boolean mDrawGridBackground = true;

    private boolean mScaleEnabled = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    private YAxis axisOf(ILineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    /**
     * Sets each axis to its data's range where no end was given.
     */
    private void calculateAxes() {
        // The y range is the bare data range, with no extra room at top or bottom, unlike
        // MPAndroidChart's y axis, which by default adds ten percent at each end.
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] range = axisOf(set) == mAxisRight ? right : left;
            range[0] = Math.min(range[0], set.getYMin());
            range[1] = Math.max(range[1], set.getYMax());
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(left[0] <= left[1] ? left[0] : 0f, left[0] <= left[1] ? left[1] : 1f);
        mAxisRight.calculate(right[0] <= right[1] ? right[0] : 0f, right[0] <= right[1] ? right[1] : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, left + width, top + height, mPaint);
        }
        // With no data, only the background is drawn, unlike MPAndroidChart, which shows its
        // no-data text.
        if (mData == null || mData.getDataSetCount() == 0 || width <= 0 || height <= 0) {
            return;
        }
        calculateAxes();
        float xMin = mXAxis.mAxisMinimum;
        float xSpan = mXAxis.mAxisMaximum - xMin;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            YAxis axis = axisOf(set);
            float yMin = axis.mAxisMinimum;
            float ySpan = axis.mAxisMaximum - yMin;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            Path path = new Path();
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) / xSpan * width;
                float y = top + height - (e.getY() - yMin) / ySpan * height;
                if (i == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
            }
            if (line != null && line.isDrawFilledEnabled()) {
                // A set without a fill formatter is filled down to its axis minimum here, while in
                // MPAndroidChart a set always has a default formatter.
                float fillValue = line.getFillFormatter() != null
                        ? line.getFillFormatter().getFillLinePosition(set, this) : yMin;
                float fillY = top + height - (fillValue - yMin) / ySpan * height;
                fillY = Math.max(top, Math.min(top + height, fillY));
                Path fill = new Path(path);
                fill.lineTo(lastX, fillY);
                fill.lineTo(firstX, fillY);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(line.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            float lineWidth = line != null ? line.getLineWidth() : 1f;
            if (lineWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line != null ? line.getColor() : Color.BLACK);
                mPaint.setStrokeWidth(lineWidth * density);
                canvas.drawPath(path, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(10 * density);
        mPaint.setColor(Color.BLACK);
        // Only the left axis and the x axis get labels here, and only at their ends;
        // MPAndroidChart also labels the right axis, which is enabled by default.
        if (mAxisLeft.isEnabled()) {
            canvas.drawText(mAxisLeft.formatLabel(mAxisLeft.mAxisMaximum), left, top + 10 * density, mPaint);
            canvas.drawText(mAxisLeft.formatLabel(mAxisLeft.mAxisMinimum), left, top + height, mPaint);
        }
        if (mXAxis.isEnabled()) {
            String label = mXAxis.formatLabel(mXAxis.mAxisMaximum);
            canvas.drawText(label, left + width - mPaint.measureText(label), top + height, mPaint);
        }
    }
}
