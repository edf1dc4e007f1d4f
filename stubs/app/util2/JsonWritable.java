package app.util2;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Writes itself as JSON.
 */
public interface JsonWritable {
    void writeJson(JsonWriter writer) throws IOException;
}
