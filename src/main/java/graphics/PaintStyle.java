package graphics;

/**
 * The paint a GraphicsCanvas draws lines and text with.
 */
public interface PaintStyle {
}
