package org.oscim.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.display.DisplayScale;
import app.maplayers.AndroidMapEngine;
import app.maplayers.MapEngine;

/**
 * Stand-in for the OpenGL map view: a plain View that hosts the map engine, hands it its size
 * and touches, and runs its frame loop on the main thread. Nothing is drawn with OpenGL; the
 * view paints only a plain background.
 */
public class MapView extends View {
    public final AndroidMapEngine engine;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayScale.init(context.getResources().getDisplayMetrics());
        engine = new AndroidMapEngine(this);
        setClickable(true);
    }

    public MapEngine map() {
        return engine;
    }

    public void onResume() {
        engine.setRunning(true);
    }

    public void onPause() {
        engine.setRunning(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        engine.setViewSize(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        engine.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        engine.setRunning(false);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return engine.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffeeeeee);
    }
}
