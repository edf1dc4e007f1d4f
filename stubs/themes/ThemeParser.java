/*
 * Stand-in for the render theme parser of the vector map renderer (not available here). A SAX
 * handler that reads only what the app uses: the root's map-background colour and base-text-scale,
 * and one RenderElement per text style that has a size. The Theme is set at the end of the document.
 */
package themes;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import styles.RenderElement;

public class ThemeParser extends DefaultHandler {

    /** Hears each text element as it is parsed. */
    public interface Callback {
        void onElement(RenderElement element);
    }

    public final ThemeType type;
    public final Callback callback;
    public Theme theme;

    private final List<RenderElement> elements = new ArrayList<>();
    private float baseScale = 1f;
    private int background = 0xff000000;

    public ThemeParser(ThemeType type, Callback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName != null && localName.length() > 0 ? localName : qName;
        if ("rendertheme".equals(name)) {
            String bg = attributes.getValue("map-background");
            if (bg != null)
                background = parseColor(bg);
            String scale = attributes.getValue("base-text-scale");
            if (scale != null)
                baseScale = Float.parseFloat(scale);
            return;
        }
        String size = attributes.getValue("size");
        if (size == null)
            size = attributes.getValue("font-size");
        if (size != null && (name.equals("caption") || name.equals("text") || name.equals("style-text")
                || name.equals("pathText"))) {
            RenderElement element = new RenderElement(name, Float.parseFloat(size));
            elements.add(element);
            if (callback != null)
                callback.onElement(element);
        }
    }

    @Override
    public void endDocument() {
        theme = new Theme(elements.toArray(new RenderElement[0]), baseScale, background);
    }

    /** "#rrggbb" (opaque) or "#aarrggbb". */
    static int parseColor(String s) {
        long v = Long.parseLong(s.substring(1), 16);
        if (s.length() == 7)
            v |= 0xff000000L;
        return (int) v;
    }
}
