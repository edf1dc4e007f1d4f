/*
 * Turns raw values (dates, meters, speeds, seconds, percentages, kilograms) into display or spoken
 * text. The static metric flag chooses between metric and imperial units for the distance and
 * speed methods. Unit labels come from app resources through App.resources, or through
 * LocaleContext in its configured locale for spoken text. Numbers go through String.format with
 * the default locale, and large whole values use the shared numberFormat for digit grouping.
 */
package app.map.storage;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class Formats {
    /**
     * Created once with the default locale at class load, so digit grouping does not follow later
     * changes to the default locale.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public static String formatDateTime(Date time) {
        String date;
        // If the time plus 24 hours falls today, the time was yesterday; for example, yesterday
        // 20:00 plus one day is today 20:00. Any other day gets the medium date style, and the
        // short time style is appended in every case.
        if (DateUtils.isToday(time.getTime()))
            date = App.resources.getString(R.string.today);
        else if (DateUtils.isToday(time.getTime() + DateUtils.DAY_IN_MILLIS))
            date = App.resources.getString(R.string.yesterday);
        else
            date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(time);
        return date + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(time);
    }

    public static float metersPerMile = 1609.344f;
    public static float metersPerYard = 0.9144f;
    public static double kcalPerKj = 0.239006;
    /**
     * Read by formatDistance, spokenDistance, formatMeters and formatSpeed. True selects meters
     * and km/h; false selects yards, miles, feet and mph.
     */
    public static boolean metric = true;

    public static String formatDistance(float meters) {
        if (metric) {
            // The metric bands are: under 10 m, one decimal in meters; under 1 km, whole meters;
            // under 100 km, one decimal in km; above that, grouped whole km. For example, 1234.5
            // gives 1.2 km and 250000 gives 250 km.
            if (meters < 10) {
                return String.format("%.1f m", meters);
            } else if (meters < 1000) {
                return String.format("%.0f m", meters);
            } else if (meters < 100000) {
                return String.format("%.1f km", meters / 1000);
            } else {
                return String.format("%s km", numberFormat.format((long) (meters / 1000)));
            }
        } else {
            float yards = meters / metersPerYard;
            float miles = meters / metersPerMile;
            // The imperial bands test yards first, then miles. For example, 2000 m is about 2187
            // yd, so it falls through to miles, 1.24, printed as 1.2 mi.
            if (yards < 10) {
                return String.format("%.1f yd", yards);
            } else if (yards < 1000) {
                return String.format("%.0f yd", yards);
            } else if (miles < 100) {
                return String.format("%.1f mi", miles);
            } else {
                return String.format("%s mi", numberFormat.format((long) miles));
            }
        }
    }

    public static String spokenDistance(float meters) {
        StringBuilder r = new StringBuilder();
        if (metric) {
            // Truncates to whole meters and splits the value into km and a remainder. For example,
            // 1250 gives 1 with the kilometer unit and 250 with the meters unit, joined by the
            // localized "and" word. Any value under one meter returns an empty string.
            int m = (int) meters;
            int mod = m % 1000;
            int km = m / 1000;
            if (1 == km) {
                r.append(String.format("1 %s", LocaleContext.getLocalizedString(R.string.tts_train_unit_kilometer)));
            } else if (1 < km) {
                r.append(String.format("%d %s", km, LocaleContext.getLocalizedString(R.string.tts_train_unit_kilometers)));
            }

            if (mod > 0) {
                if (r.length() > 0) r.append(String.format(" %s ", LocaleContext.getLocalizedString(R.string.tts_train_unit_and)));
                // Singular and plural units come from separate resources, and the singular is
                // picked only for exactly 1.
                if (1 == mod) {
                    r.append(String.format("1 %s", LocaleContext.getLocalizedString(R.string.tts_train_unit_meter)));
                } else if (1 < mod) {
                    r.append(String.format("%d %s", mod, LocaleContext.getLocalizedString(R.string.tts_train_unit_meters)));
                }
            }
        } else {
            // Computes whole miles, then the leftover meters in whole yards. For example, 2000 m
            // is 1 mile plus 390.656 m, which is 427 yards.
            int miles = (int) (meters / metersPerMile);
            int yards = (int) ((meters - miles*metersPerMile) / metersPerYard);
            if (1 == miles) {
                r.append(String.format("1 %s", LocaleContext.getLocalizedString(R.string.tts_train_unit_mile)));
            } else if (1 < miles) {
                r.append(String.format("%d %s", miles, LocaleContext.getLocalizedString(R.string.tts_train_unit_miles)));
            }
            if (yards > 0) {
                if (r.length() > 0) r.append(String.format(" %s ", LocaleContext.getLocalizedString(R.string.tts_train_unit_and)));
                if (1 == yards) {
                    r.append(String.format("1 %s", LocaleContext.getLocalizedString(R.string.tts_train_unit_yard)));
                } else if (1 < yards) {
                    r.append(String.format("%d %s", yards, LocaleContext.getLocalizedString(R.string.tts_train_unit_yards)));
                }
            }
        }
        return r.toString();
    }

    public static String formatMeters(float meters) {
        if (metric) {
            if (meters < 10) {
                return String.format("%.1f m", meters);
            }
            // From 10 m upward the value is truncated to whole meters and grouped; for example,
            // 12345.7 becomes 12,345 m in a locale that groups with commas.
            return String.format("%s m", numberFormat.format((long) meters));
        } else {
            // Feet are truncated, not rounded: 3 m is 9.84 ft and prints as 9 ft.
            return String.format("%s ft", numberFormat.format((long) (meters / 0.3048f)));
        }
    }

    public static String formatPercentValue(float percent) {
        // Takes a value that is already in percent. The two methods below take a fraction and
        // multiply it by 100; for example, 0.256 gives 26% or 25.6%.
        return String.format("%.1f%%", percent);
    }

    public static String formatPercentWhole(float fraction) {
        return String.format("%.0f%%", fraction * 100);
    }

    public static String formatPercent(float fraction) {
        return String.format("%.1f%%", fraction * 100);
    }

    public static String formatWatts(double watts) { return String.format("%.0f W", watts); }

    public static String formatSpeed(float metersPerSecond) {
        if (metric) {
            // Meters per second times 3.6 gives km/h, so 5 m/s is 18.0 km/h. From 100 upward the
            // decimal is dropped.
            float kmph = metersPerSecond * 3.6f;
            if (kmph < 100) {
                return String.format("%.1f %s", kmph, App.resources.getString(R.string.speedunit_kmh));
            } else if (kmph < Float.MAX_VALUE) {
                return String.format("%.0f %s", kmph, App.resources.getString(R.string.speedunit_kmh));
            }
        } else {
            float mph = metersPerSecond * 2.2369363f;
            if (mph < 100) {
                return String.format("%.1f %s", mph, App.resources.getString(R.string.speedunit_mph));
            } else if (mph < Float.MAX_VALUE) {
                return String.format("%.0f %s", mph, App.resources.getString(R.string.speedunit_mph));
            }
        }
        return "?";
    }

    public static String formatDurationShort(long seconds) {
        // Long.MAX_VALUE stands for an unbounded duration and prints the infinity sign.
        if (Long.MAX_VALUE == seconds) return "\u221E";
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;
        long days = hours / 24;
        hours %= 24;
        // Shows the largest nonzero unit and the unit below it. For example, 3725 s becomes 1 hour
        // 2 minutes with the seconds dropped, and 59 s shows seconds only.
        if (0 == days && 0 == hours && 0 == minutes) {
            return String.format("%d%s", seconds, App.resources.getString(R.string.timeunit_seconds));
        } else if (0 == days && 0 == hours) {
            return String.format("%d%s %d%s", minutes, App.resources.getString(R.string.timeunit_minutes), seconds, App.resources.getString(R.string.timeunit_seconds));
        } else if (0 == days) {
            return String.format("%d%s %d%s", hours, App.resources.getString(R.string.timeunit_hours), minutes, App.resources.getString(R.string.timeunit_minutes));
        } else {
            return String.format("%d%s %d%s", days, App.resources.getString(R.string.timeunit_days), hours, App.resources.getString(R.string.timeunit_hours));
        }
    }


    public static String formatDurationLong(long seconds) {
        if (Long.MAX_VALUE == seconds) return "\u221E";
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;
        long days = hours / 24;
        hours %= 24;
        // Unlike formatDurationShort, this shows every unit from the largest nonzero one down to
        // seconds, so 3725 s keeps its 5 seconds.
        if (0 == days && 0 == hours && 0 == minutes) {
            return String.format("%d%s", seconds, App.resources.getString(R.string.timeunit_seconds));
        } else if (0 == days && 0 == hours) {
            return String.format("%d%s %d%s", minutes, App.resources.getString(R.string.timeunit_minutes), seconds, App.resources.getString(R.string.timeunit_seconds));
        } else if (0 == days) {
            return String.format("%d%s %d%s %d%s", hours, App.resources.getString(R.string.timeunit_hours), minutes, App.resources.getString(R.string.timeunit_minutes), seconds, App.resources.getString(R.string.timeunit_seconds));
        } else {
            return String.format("%d%s %d%s %d%s %d%s", days, App.resources.getString(R.string.timeunit_days), hours, App.resources.getString(R.string.timeunit_hours), minutes, App.resources.getString(R.string.timeunit_minutes), seconds, App.resources.getString(R.string.timeunit_seconds));
        }
    }

    public static String formatMass(double kgs) {
        return String.format("%.1f kg", kgs);
    }
}
