package app.map.render;

import java.util.concurrent.Semaphore;

/**
 * What a layer's renderer draws with: the layer's alpha (scale), the zoom range of its tiles, and
 * a lock the layer releases once its data may be drawn. Writes of scale go under this object's
 * monitor.
 */
public class RenderState {
    public float scale = 1f;
    public int zoomMin;
    public int zoomMax;
    public final Semaphore lock = new Semaphore(0);
}
