package app.advice;

/**
 * Helpers for the int-coded enums used by the app: a value is its 1-based position, so value 1 has
 * index 0. Navigation advice: 1 START, 2 BACK, 3 LEFT, 4 FORWARD, 5 RIGHT, 6 FINISH.
 */
public final class AdviceTypes {
    public static final int START = 1;
    public static final int BACK = 2;
    public static final int LEFT = 3;
    public static final int FORWARD = 4;
    public static final int RIGHT = 5;
    public static final int FINISH = 6;

    private static final String[] ADVICE_NAMES = {"START", "BACK", "LEFT", "FORWARD", "RIGHT", "FINISH"};

    /** Folder names of the app's cache numbers (1 offline maps, 2 images). */
    private static final String[] CACHE_NAMES = {"maps", "images"};

    private AdviceTypes() {
    }

    /** 0-based index of an advice value. */
    public static int indexOf(int advice) {
        return advice - 1;
    }

    /** 0-based index of a coded value, e.g. a TrackMe response code. */
    public static int toIndex(int code) {
        return code - 1;
    }

    public static String nameOf(int advice) {
        return ADVICE_NAMES[indexOf(advice)];
    }

    /** Folder name of a cache number. */
    public static String name(int cache) {
        return CACHE_NAMES[cache - 1];
    }
}
