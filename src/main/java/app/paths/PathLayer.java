package app.paths;

import java.util.ArrayList;
import java.util.List;

import app.geometry.GeoPoint;
import app.geometry.PointD;
import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.layers.MapLayer;
import app.maplayers.MapEngine;
import app.style.LineStyle;

/** A map layer drawing one polyline through its points in the line style. */
public class PathLayer extends MapLayer implements GestureListener {
    public final List<GeoPoint> points = new ArrayList<>();
    public LineStyle lineStyle;
    public final PointD point1 = new PointD();
    public final PointD point2 = new PointD();

    public PathLayer(MapEngine map, LineStyle lineStyle) {
        super(map);
        this.lineStyle = lineStyle;
    }

    /** Redraws the line after its points changed. */
    public void refresh() {
        map.requestRedraw();
    }

    @Override
    public boolean onGesture(GestureEvent event, GestureMotion motion) {
        return false;
    }
}
