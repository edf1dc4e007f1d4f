/*
 * Builds a Route from a directions response in XML using SAX callbacks. startElement raises
 * context flags, creates the current leg or step and clears the text buffer. characters appends to
 * that buffer, and endElement acts on the text of the element that just closed. Leaf elements
 * (value, lat, lng) park their parsed numbers in shared fields. The end tag of the enclosing
 * element (duration, distance, northeast, southwest) then reads them, so the handler depends on
 * children closing before their parents. The route accumulates across callbacks, so one instance
 * serves one document.
 */
package app.routing;

import android.text.TextUtils;

import app.markers.Route;
import app.markers.RouteLeg;
import app.markers.RouteStep;
import app.util.PolylineDecoder;
import app.util2.LogUtil;

import app.text.MessageBuilder;

import app.geo.BoundingBox;
import app.geometry.GeoPoint;

import java.util.ArrayList;
import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleDirectionsHandler extends DefaultHandler {

    public Route route;

    /**
     * Context flags let the same child tag (points, distance, northeast) be read differently
     * depending on which parent is open.
     */
    public boolean inStep = false;
    public boolean inPolyline = false;
    public boolean inBounds = false;
    public boolean inOverviewPolyline = false;

    /**
     * Character data since the last start tag; SAX may deliver one element's text in several
     * characters calls, hence the concatenation. startElement must run first, because the buffer
     * starts null.
     */
    public String text;
    /**
     * The last parsed coordinates, consumed when northeast or southwest closes.
     */
    public double lat, lng;
    /**
     * The last parsed value element, consumed when duration or distance closes.
     */
    public int numericValue;

    public RouteLeg currentLeg;
    public RouteStep currentStep;

    public double northEastLat;
    public double northEastLng;

    public double southWestLat;
    public double southWestLng;

    public GoogleDirectionsHandler() {
        super();
        route = new Route();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        text = text.concat(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        if (localName.equals("status")) {
            LogUtil.log(MessageBuilder.start("status: "), text, "GoogleDirectionsHandler");
            // The comparison ignores case, so "ok" also counts as success; only a non-OK status is
            // copied onto the route.
            if (!TextUtils.equals(text.toUpperCase(), "OK"))
                route.status = text;

        } else if (localName.equals("points")) {
            if (inPolyline) {
                ArrayList<GeoPoint> points = PolylineDecoder.decode(text, 10, false);
                // Step polylines are appended in document order to form the full path, whereas the
                // overview polyline replaces any earlier one.
                route.points.addAll(points);

            } else if (inOverviewPolyline) {
                route.overviewPoints = PolylineDecoder.decode(text, 10, false);
            }
        } else if (localName.equals("polyline")) {
            inPolyline = false;

        }else if (localName.equals("overview_polyline")) {
            inOverviewPolyline = false;

        } else if (localName.equals("value")) {
            // A non-integer value throws NumberFormatException and aborts the parse.
            numericValue = Integer.parseInt(text);

        } else if (localName.equals("duration")) {
            if (inStep) {
                // the step's duration is not kept
                Objects.requireNonNull(currentStep);
            } else {
                // Outside a step, the value belongs to the current leg; this requires a leg
                // element to have opened first, or currentLeg is null.
                currentLeg.duration = numericValue;
            }
        } else if (localName.equals("distance")) {
            if (inStep) {
                // The value is divided by 1000, so 2500 becomes 2.5.
                currentStep.distance = numericValue / 1000d;
            } else {
                currentLeg.distance = numericValue / 1000d;
            }
        } else if (localName.equals("html_instructions")) {
            if (inStep) {
                // Tags become spaces, so "Turn <b>left</b>" becomes "Turn  left ", and
                // non-breaking space entities become plain spaces.
                text = text.replaceAll("<[^>]*>", " ");
                text = text.replaceAll("&nbsp;", " ");
                // the instructions are not kept
                Objects.requireNonNull(currentStep);
            }
        } else if (localName.equals("start_location")) {
            if (inStep) {
                RouteStep step = currentStep;
                new GeoPoint(lat, lng);
                Objects.requireNonNull(step);
            }
        } else if (localName.equals("step")) {
            // Clearing inStep at the step's end makes any later distance or duration apply to the
            // leg instead.
            route.steps.add(currentStep);
            inStep = false;

        } else if (localName.equals("leg")) {
            route.legs.add(currentLeg);

        } else if (localName.equals("lat")) {
            lat = Double.parseDouble(text);
        } else if (localName.equals("lng")) {
            lng = Double.parseDouble(text);

        } else if (localName.equals("northeast")) {
            if (inBounds) {
                // Corners are taken only inside bounds, so coordinates from other northeast or
                // southwest elements are ignored.
                northEastLat = lat;
                northEastLng = lng;
            }
        } else if (localName.equals("southwest")) {
            if (inBounds) {
                southWestLat = lat;
                southWestLng = lng;
            }
        } else if (localName.equals("bounds")) {
            Route currentRoute = route;
            new BoundingBox(northEastLat, northEastLng,
                    southWestLat, southWestLng);
            Objects.requireNonNull(currentRoute);
            inBounds = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        if (localName.equals("polyline")) {
            inPolyline = true;
        } else if (localName.equals("overview_polyline")) {
            inOverviewPolyline= true;
        } else if (localName.equals("leg")) {
            currentLeg = new RouteLeg();
        } else if (localName.equals("step")) {
            currentStep = new RouteStep();
            inStep = true;
        } else if (localName.equals("duration")) {
        } else if (localName.equals("distance")) {
        } else if (localName.equals("bounds")) {
            inBounds = true;
        }
        // Reset on every start tag, so the buffer holds only text after the most recent opening
        // tag, not a parent's full content.
        text = new String();
    }
}
