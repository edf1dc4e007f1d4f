/*
 * Stand-in for the per-frame viewport of the OpenGL map renderer (not available here): the
 * matrices and the map position of the frame.
 */
package b6;

import app.core.MapPosition;
import org.oscim.renderer.GLMatrix;

public class RenderContext {
    public final GLMatrix projection = new GLMatrix();
    public final GLMatrix view = new GLMatrix();
    public final GLMatrix mvp = new GLMatrix();
    public final GLMatrix matrix = new GLMatrix();
    public final MapPosition position = new MapPosition();
}
