/*
 * write(Track) picks the folder, builds the file name and streams the GPX through write(Track,
 * OutputStream). It closes the stream even when serialization throws. The stream variant emits one
 * trk with a single trkseg holding all points, or one wpt built from the start marker. A track
 * that is neither gets an empty gpx element. writeInfo, writePoint and writeCoordinates all go
 * through text(), which skips empty values, so absent fields produce no element.
 */
package app.fileio;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.oscim.app.App;
import org.xmlpull.v1.XmlSerializer;

import app.track.Track;
import app.track.TrackPoint;

/**
 * Writes a track, or a POI as a waypoint, to a GPX 1.1 file in the app's external files folder,
 * in the form GpxParser reads back: name, desc, link, cmt (the image links), the phone number,
 * and per point lat/lon, ele, time and speed.
 */
public class TrackFileWriter {
    private static final String NS = "http://www.topografix.com/GPX/1/1";

    /**
     * @return the absolute path of the written file
     */
    public String write(Track track) throws IOException {
        File folder = App.appContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (folder == null) folder = App.appContext.getFilesDir();
        File file = new File(folder, fileName(track));
        OutputStream out = new FileOutputStream(file);
        try {
            write(track, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** The export name of the track, with .gpx added when missing. */
    public static String fileName(Track track) {
        String name = !TextUtils.isEmpty(track.fileName) ? track.fileName
                : !TextUtils.isEmpty(track.title) ? track.title : "track";
        // Characters not allowed in file names become underscores, so "Run 1/2: hills" gives "Run
        // 1_2_ hills.gpx".
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // The suffix check ignores case, so "Walk.GPX" is kept as it is.
        return name.toLowerCase(Locale.US).endsWith(".gpx") ? name : name + ".gpx";
    }

    public void write(Track track, OutputStream out) throws IOException {
        // The points and fields are read only after load().
        track.load();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The pattern ends in a literal Z, so the times must be formatted in UTC to match it.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        // An empty prefix makes the GPX namespace the default, so elements are written without a
        // prefix.
        xml.setPrefix("", NS);
        xml.startTag(NS, "gpx");
        xml.attribute(null, "version", "1.1");
        xml.attribute(null, "creator", App.appContext.getPackageName());
        if (track.isTrack) {
            xml.startTag(NS, "trk");
            writeInfo(xml, track);
            xml.startTag(NS, "trkseg");
            for (TrackPoint point : track.trackPoints)
                writePoint(xml, point, dateFormat);
            xml.endTag(NS, "trkseg");
            xml.endTag(NS, "trk");
        } else if (track.startMarker != null) {
            TrackPoint point = track.startMarker.point;
            xml.startTag(NS, "wpt");
            // Coordinates come first because XmlSerializer accepts the lat and lon attributes only
            // before any child element is written.
            writeCoordinates(xml, point, dateFormat);
            writeInfo(xml, track);
            xml.endTag(NS, "wpt");
        }
        xml.endTag(NS, "gpx");
        xml.endDocument();
        xml.flush();
    }

    private static void writeInfo(XmlSerializer xml, Track track) throws IOException {
        text(xml, "name", track.title);
        // cmt carries the image links.
        text(xml, "cmt", track.images);
        text(xml, "desc", track.description);
        if (!TextUtils.isEmpty(track.url)) {
            xml.startTag(NS, "link");
            xml.attribute(null, "href", track.url);
            xml.endTag(NS, "link");
        }
        if (!TextUtils.isEmpty(track.phone)) {
            // The phone number goes into extensions as an href attribute, the form GpxParser reads
            // back.
            xml.startTag(NS, "extensions");
            xml.startTag(NS, "phone");
            xml.attribute(null, "href", track.phone);
            xml.endTag(NS, "phone");
            xml.endTag(NS, "extensions");
        }
    }

    private static void writePoint(XmlSerializer xml, TrackPoint point, SimpleDateFormat dateFormat)
            throws IOException {
        xml.startTag(NS, "trkpt");
        writeCoordinates(xml, point, dateFormat);
        xml.startTag(NS, "extensions");
        text(xml, "speed", number(point.speed));
        xml.endTag(NS, "extensions");
        xml.endTag(NS, "trkpt");
    }

    private static void writeCoordinates(XmlSerializer xml, TrackPoint point, SimpleDateFormat dateFormat)
            throws IOException {
        // Microdegrees become degrees with six decimals, and Locale.US keeps the dot as separator:
        // 52370216 gives "52.370216".
        xml.attribute(null, "lat", String.format(Locale.US, "%.6f", point.latitudeE6 / 1e6));
        xml.attribute(null, "lon", String.format(Locale.US, "%.6f", point.longitudeE6 / 1e6));
        text(xml, "ele", number(point.altitude));
        // A time of 0 means no timestamp, so no time element is written. ele is always written
        // because number() never returns empty.
        if (point.time != 0) text(xml, "time", dateFormat.format(new Date(point.time)));
    }

    /** Plain decimal digits that read back to the same float. */
    private static String number(float value) {
        // Going through Float.toString avoids the extra digits of widening to double and the
        // exponent form: 0.1f gives "0.1" and 1.0E-4f gives "0.0001".
        return new BigDecimal(Float.toString(value)).toPlainString();
    }

    private static void text(XmlSerializer xml, String tag, String text) throws IOException {
        // Null or empty text writes nothing, not even an empty tag.
        if (TextUtils.isEmpty(text)) return;
        xml.startTag(NS, tag);
        xml.text(text);
        xml.endTag(NS, tag);
    }
}
