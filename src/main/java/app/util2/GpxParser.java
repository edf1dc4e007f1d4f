/*
 * Reads a GPX document with an XML pull parser and turns each trk, rtept or wpt element into a
 * Track, returning them in document order. Start tags open a track or a point and read link, image
 * and phone hrefs. Text events fill whichever field is named by the most recent start tag. End
 * tags either add a point to its track or finish, store and reload the track. Only one track is
 * open at a time, so a trk, rtept or wpt start that appears while one is open is ignored.
 */
package app.util2;

import android.util.Log;

import app.track.Track;
import app.track.TrackPoint;
import app.track.TracksDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GpxParser implements Task {
    public GpxParser(int n){}
    @Override
    public void run() {

    }

    /**
     * A lat or lon that is not a number throws ParseException out of this method, while bad ele,
     * time or speed text is only logged; tracks closed before the failure are already stored in
     * TracksDatabase.
     */
    public List<Track> parseGpx (String fileName, InputStream inputStream)
            throws IOException, ParseException, XmlPullParserException
    {

        // Times in UTC with a literal Z, with or without milliseconds; other forms fail to parse
        // and are logged.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Both patterns are read in UTC, because the literal Z in the pattern does not set a zone
        // by itself; without this, every time would shift by the device offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat secondsFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        secondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Locale.US fixes '.' as the decimal separator, so "47.5" parses the same on devices whose
        // locale uses a comma.
        NumberFormat numberFormat=NumberFormat.getInstance(Locale.US);

        Track track=null;
        List<Track> trackList=new ArrayList<>();
        // Setup the XML parser
        XmlPullParserFactory xmlFactoryObject=XmlPullParserFactory.newInstance();
        XmlPullParser parser=xmlFactoryObject.newPullParser();

        // tag holds the lowercased name of the latest start tag, and TEXT events use it to choose
        // the field their text belongs to.
        String tag="", name="";
        // trackPoint is non-null only between a trkpt start and its end tag.
        TrackPoint trackPoint=null;
        boolean computeSpeed=true;
        // set once a track segment of the current track has ended
        boolean segmentEnded=false;


        // With a null encoding, the parser works out the encoding from the stream itself.
        parser.setInput(inputStream,null);
        int eventType=parser.getEventType();



        while(eventType!=XmlPullParser.END_DOCUMENT){

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    // Lowercasing makes matching case-insensitive, so "TrkPt" is handled as trkpt.
                    tag=parser.getName().toLowerCase();

                    // A trkpt that arrives while no track is open is skipped.
                    if(tag.equals("trkpt") && track!=null)
                    {
                        // coordinates are kept as microdegrees
                        int latitude=(int)Math.round(1e6*numberFormat.parse(parser.getAttributeValue(null,"lat")).doubleValue());
                        // Rounding before the cast matters near zero: lon -0.0000007 gives -0.7,
                        // which rounds to -1, where a plain cast would give 0.
                        int longitude=(int)Math.round(1e6*numberFormat.parse(parser.getAttributeValue(null,"lon")).doubleValue());

                        if(segmentEnded) track.trackPoints.size();
                        // The point is only held here; it joins the track at its end tag, after
                        // its ele, time and speed children have been read.
                        trackPoint=new TrackPoint(latitude,longitude,track);
                    }
                    else if((tag.equals("trk") || tag.equals("rtept") || tag.equals("wpt")) && track==null)
                    {
                        if(tag.equals("trk")) {
                            track = new Track(null, true, false);
                            // computeSpeed is reset only for trk and turns false once any point's
                            // speed parses.
                            computeSpeed=true;
                        }
                        else {
                            // Worked example: lat 47.5 becomes 47500000.
                            int latitude=(int)Math.round(1e6*numberFormat.parse(parser.getAttributeValue(null,"lat")).doubleValue());
                            int longitude=(int)Math.round(1e6*numberFormat.parse(parser.getAttributeValue(null,"lon")).doubleValue());

                            TrackPoint waypoint=new TrackPoint(latitude,longitude,null);
                            track=new Track(waypoint,false,false);
                        }
                        // The track is listed as soon as it opens, so a track cut off by the end
                        // of the document is still returned, unfinished and not stored.
                        track.fileName = fileName;
                        trackList.add(track);
                        // segmentEnded is reset for each new track.
                        segmentEnded=false;
                    }
                    else if(tag.equals("link") && track!=null) {
                        // Any text read while link is still the latest tag replaces this href.
                        track.url=parser.getAttributeValue(null,"href");
                    }
                    else if(tag.equals("image") && track!=null) {
                        track.images=parser.getAttributeValue(null,"href");
                    }
                    else if(tag.equals("phone") && track!=null) {
                        track.phone=parser.getAttributeValue(null,"href");
                    }
                    break;

                case XmlPullParser.TEXT:
                    // Text that follows an end tag is skipped because tag was cleared there; text
                    // inside a child element is matched against that child's name.
                    if(!tag.equals("") && track!=null)  {
                        if(tag.equals("name")) track.title=parser.getText();
                        else if(tag.equals("link")) track.url=parser.getText();
                        else if(tag.equals("cmt")) track.images=parser.getText();
                        else if(tag.equals("desc")) track.description=parser.getText();
                        else if(tag.equals("ele")) {
                            try {
                                float elevation=numberFormat.parse(parser.getText()).floatValue();
                                // Outside a trkpt, ele and time go to track.startMarker.point if
                                // the track has a start marker, and are dropped otherwise.
                                if(trackPoint==null){
                                    if(track.startMarker!=null) {
                                        track.startMarker.point.altitude=elevation;
                                    }
                                } else {
                                    trackPoint.altitude=elevation;
                                }
                            } catch (Exception e) {
                                Log.e("GpxImporter", "error parsing elevation:"+parser.getText());
                            }
                        } else if(tag.equals("time")) {
                            try {
                                String text=parser.getText();
                                // A '.' anywhere in the text selects the millisecond pattern; any
                                // other text is parsed to whole seconds.
                                long time=(text.indexOf('.')<0 ? secondsFormat : dateFormat).parse(text).getTime();
                                if(trackPoint==null){
                                    if(track.startMarker!=null) {
                                        track.startMarker.point.time=time;
                                    }
                                } else {
                                    trackPoint.time=time;
                                }
                            } catch (Exception e) {
                                Log.e("GpxImporter", "error parsing time:"+parser.getText());
                            }
                        } else if(tag.equals("speed") && trackPoint!=null) {
                            try {
                                trackPoint.speed=numberFormat.parse(parser.getText()).floatValue();
                                computeSpeed=false;
                            } catch (Exception e) {
                                Log.e("GpxImporter", "error parsing speed:"+parser.getText());
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name=parser.getName().toLowerCase();
                    // Clearing the point after adding it keeps later ele or time text from being
                    // written into a point that is already stored.
                    if(name.equals("trkpt") && track!=null && trackPoint!=null) {
                        track.addPoint(trackPoint,computeSpeed,false);
                        trackPoint=null;
                    }
                    else if((name.equals("trk") || name.equals("rtept") || name.equals("wpt")) && track!=null) {
                        track.finishTrack(false);
                        TracksDatabase.addTrack(track);
                        TracksDatabase.addTrackPoints(track);
                        track.unload();
                        track.load();
                        track=null;
                    }
                    else if(name.equals("trkseg")) {
                        // This only sets the flag; a new segment does not start a separate track.
                        segmentEnded=true;
                    }
                    // Clearing tag on every end tag stops whitespace between elements from being
                    // taken as the value of the element that just closed.
                    tag="";
                    break;
            }

            // Because the parser advances at the bottom of the loop, the initial START_DOCUMENT
            // event passes through the switch with no effect.
            eventType = parser.next();

        }
        return trackList;
    }

}
