package app.fileio;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import app.track.Track;
import app.util2.GpxParser;

/**
 * Reads a track file the user picked. Track files are GPX, as TrackFileWriter writes them, so
 * the reading is GpxParser's; its tracks are stored as they are read.
 */
public class TrackFileParser {
    public final int flags;

    public TrackFileParser(int flags) {
        this.flags = flags;
    }

    public List<Track> parse(String fileName, InputStream inputStream)
            throws IOException, ParseException, XmlPullParserException {
        return new GpxParser(flags).parseGpx(fileName, inputStream);
    }
}
