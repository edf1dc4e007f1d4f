package app.map.render;

/**
 * Settings a vector layer renders with: the theme's map background colour, written under this
 * object's monitor.
 */
public class RenderConfig {
    public int backgroundColor;
}
