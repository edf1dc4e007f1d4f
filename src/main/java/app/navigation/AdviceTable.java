/*
 * Maps a bearing in degrees, together with the advice given before, to a turn advice, and keeps
 * the icon, spoken text and repeat interval for each advice. Each row of adviceTable splits -180
 * to 180 into back, left, forward, right and back bands. The band edges differ from row to row, so
 * the same bearing can give different advice depending on the previous one. getAdvice picks the
 * row through AdviceTypes.indexOf and scans it for the first bound the bearing does not exceed.
 */
package app.navigation;

import android.util.Log;

import app.advice.AdviceTypes;

import trackthisout_tracky.com.R;

public class AdviceTable {
    /**
     * ICONS, TEXT_IDS and REPEAT_SECONDS are parallel arrays indexed by advice value 0 to 5.
     */
    public static final int[] ICONS = new int[]{
            R.drawable.nav_start,
            R.drawable.nav_back,
            R.drawable.nav_left,
            R.drawable.nav_forward,
            R.drawable.nav_right,
            R.drawable.nav_finish
    };

    /**
     * Entry 0 holds 0 instead of a string resource, so advice 0 has no spoken text in this table.
     */
    public static final int[] TEXT_IDS = new int[]{
            0,
            R.string.tts_nav_back,
            R.string.tts_nav_left,
            R.string.tts_nav_forward,
            R.string.tts_nav_right,
            R.string.tts_nav_finish
    };

    public static final int[] REPEAT_SECONDS = new int[]{0, 10, 10, 30, 10, 0};

    public float bearing;
    public int advice;
    public AdviceTable(float bearing, int advice){
        this.bearing = bearing;
        this.advice = advice;
    }
    // one row per previous advice; each entry holds an upper bearing bound and its advice
    public final static AdviceTable[][] adviceTable = new AdviceTable[][]{
            new AdviceTable[]{
                    new AdviceTable(-135, AdviceTypes.BACK),
                    new AdviceTable(-45, AdviceTypes.LEFT),
                    new AdviceTable(45, AdviceTypes.FORWARD),
                    new AdviceTable(135, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
            new AdviceTable[]{
                    new AdviceTable(-125, AdviceTypes.BACK),
                    new AdviceTable(-45, AdviceTypes.LEFT),
                    new AdviceTable(45, AdviceTypes.FORWARD),
                    new AdviceTable(125, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
            new AdviceTable[]{
                    new AdviceTable(-145, AdviceTypes.BACK),
                    new AdviceTable(-35, AdviceTypes.LEFT),
                    new AdviceTable(45, AdviceTypes.FORWARD),
                    new AdviceTable(135, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
            new AdviceTable[]{
                    new AdviceTable(-135, AdviceTypes.BACK),
                    new AdviceTable(-55, AdviceTypes.LEFT),
                    new AdviceTable(55, AdviceTypes.FORWARD),
                    new AdviceTable(135, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
            new AdviceTable[]{
                    new AdviceTable(-135, AdviceTypes.BACK),
                    new AdviceTable(-45, AdviceTypes.LEFT),
                    new AdviceTable(35, AdviceTypes.FORWARD),
                    new AdviceTable(145, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
            new AdviceTable[]{
                    new AdviceTable(-135, AdviceTypes.BACK),
                    new AdviceTable(-45, AdviceTypes.LEFT),
                    new AdviceTable(45, AdviceTypes.FORWARD),
                    new AdviceTable(135, AdviceTypes.RIGHT),
                    new AdviceTable(180, AdviceTypes.BACK)
            },
    };
    /**
     * Bearings must lie within -180 to 180. The last bound is 180, and a larger bearing steps past
     * the end of the row with ArrayIndexOutOfBoundsException. A NaN bearing fails the first
     * comparison and yields the row's first advice, BACK. Example with row 0 and bearing 90: the
     * scan skips -135, -45 and 45, stops at 135 and gives RIGHT. In row 3 a bearing of 50 stays
     * FORWARD because that row's forward band reaches 55, while row 0 gives RIGHT.
     */
    public static int getAdvice(float bearing, int previousAdvice){
        // first entry whose bound is not below the bearing
        int index=0;
        // The row is looked up again on every step, so index always refers to the row picked by
        // previousAdvice.
        for (float bound = adviceTable[AdviceTypes.indexOf(previousAdvice)][0].bearing; bound < bearing;
                bound = adviceTable[AdviceTypes.indexOf(previousAdvice)][index].bearing) {
            index++;
        }
        int advice = adviceTable[AdviceTypes.indexOf(previousAdvice)][index].advice;
        Log.d("AdviceType", String.format("advice for bearing %f: %s (prev advice: %s)",bearing, AdviceTypes.nameOf(advice),AdviceTypes.nameOf(previousAdvice)));
        return advice;
    }
}
