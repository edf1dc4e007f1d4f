package themes;

/**
 * The render themes of offline vector maps, each with the path of its XML file.
 */
public enum ThemeType {
    DEFAULT("vtm/default.xml"),
    OSMARENDER("vtm/osmarender.xml"),
    OSMAGRAY("vtm/osmagray.xml"),
    NEWTRON("vtm/newtron.xml"),
    TRONRENDER("vtm/tronrender.xml");

    public final String path;

    ThemeType(String path) {
        this.path = path;
    }
}
