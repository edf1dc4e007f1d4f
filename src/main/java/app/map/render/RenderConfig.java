package app.map.render;

/**
 * Settings a vector layer renders with: the theme's map background colour (zoomLevel), written
 * under this object's monitor.
 */
public class RenderConfig {
    public int zoomLevel;
}
