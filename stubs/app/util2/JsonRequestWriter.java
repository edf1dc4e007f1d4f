package app.util2;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Writes the headers of an HTTP request as JSON.
 */
public final class JsonRequestWriter {
    public static final Object shared = new Object();

    /** Writes "headers" as a list of name and value objects. */
    public static void writeHeaders(JsonWriter writer, Map<?, ?> headers) throws IOException {
        writer.name("headers").beginArray();
        if (headers != null) {
            for (Map.Entry<?, ?> header : headers.entrySet()) {
                writer.beginObject();
                writer.name("name").value(String.valueOf(header.getKey()));
                writer.name("value").value(String.valueOf(header.getValue()));
                writer.endObject();
            }
        }
        writer.endArray();
    }
}
