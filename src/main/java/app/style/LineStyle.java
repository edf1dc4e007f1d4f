package app.style;

/** Colour and width of a drawn line; fillAlpha is the opacity of the area it encloses. */
public final class LineStyle {
    public final int color;
    public final float width;
    public final float fillAlpha;

    public LineStyle(int color, float width, float fillAlpha) {
        this.color = color;
        this.width = width;
        this.fillAlpha = fillAlpha;
    }

    public static final class LineStyleBuilder {
        public int color;
        public float width = 1f;
        public float fillAlpha = 1f;

        public LineStyle build() {
            return new LineStyle(color, width, fillAlpha);
        }
    }
}
