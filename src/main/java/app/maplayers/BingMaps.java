/*
 * Fetches an imagery set's XML metadata over HTTP and turns its tile URL template and zoom range
 * into a tile source whose formatter builds a quadkey per tile. metadataUrl takes the request base
 * from preferences when a context exists, and getXmlValue is the plain text search the parsing
 * relies on.
 */
package app.maplayers;

import android.preference.PreferenceManager;
import android.text.Html;

import mapcore.MapTile;
import org.oscim.app.App;
import online.UrlTileSource;
import tilesource.TileSourceWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BingMaps {

	public static TileSourceWrapper aerialSource;
	public static TileSourceWrapper roadSource;
	public static TileSourceWrapper hybridSource;

	/**
	 * Preferences key whose value, when present, replaces the default request base in metadataUrl.
	 */
	public static final String METADATA_URL_KEY = "bingMetadataUrl";

	/**
	 * Metadata request URL of one imagery set. The base is a setting whose default is Bing's REST
	 * service.
	 */
	public static String metadataUrl(String imagerySet) {
		String base = "http://dev.virtualearth.net/REST/V1/Imagery/Metadata/";
		if (App.appContext != null)
			base = PreferenceManager.getDefaultSharedPreferences(App.appContext).getString(METADATA_URL_KEY, base);
		return base + imagerySet;
	}

	public static TileSourceWrapper createBingTileSource(String urlMetaDataRequest, final String culture, final String urlSuffix) throws IOException {

		/* Requests the imagery metadata as XML and builds a quadkey tile source
		   from its ImageUrl, ZoomMin and ZoomMax values. */

        String url = urlMetaDataRequest + "?output=xml&key=BING_MAPS_KEY_PLACEHOLDER";


        final URL requestUrl = new URL(url);

        String xml;

        // The class lock lets only one metadata request run at a time across threads; parsing
        // happens after it is released.
        synchronized(BingMaps.class) {

            URLConnection connection = requestUrl.openConnection();
            // Connect timeout 5 s, read timeout 10 s; either one expiring reaches the caller as an
            // IOException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            try {
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                in.close();
                ((HttpURLConnection) connection).disconnect();
            }
            xml = sb.toString();
        }

		String imageUrl = getXmlValue(xml, "ImageUrl");
		String subdomain = "t0";
		imageUrl = imageUrl.replace("{subdomain}", subdomain);
		imageUrl = imageUrl.replace("{culture}", culture);

		// The 9-character quadkey placeholder splits the template: prefix is the text before it,
		// suffix is the text after it plus urlSuffix. A template without it gives q = -1, and
		// substring throws.
		int q = imageUrl.indexOf("{quadkey}");
		final String prefix = imageUrl.substring(0, q);
		final String suffix = imageUrl.substring(q+9, imageUrl.length()) + urlSuffix;

		// Byte.parseByte throws NumberFormatException unless ZoomMin and ZoomMax fit in -128..127.
		byte zoomMin = Byte.parseByte(getXmlValue(xml, "ZoomMin"));
		byte zoomMax = Byte.parseByte(getXmlValue(xml, "ZoomMax"));

		TileSourceWrapper tileSource = new TileSourceWrapper(prefix, "", zoomMin, zoomMax);

		/* custom URL to match QuadKey TMS spec */
		tileSource.urlFormatter = new UrlTileSource.Formatter(){
			@Override
			public String format(UrlTileSource tileSource, MapTile tile) {
				StringBuilder sb = new StringBuilder();

				StringBuilder quadKey = new StringBuilder();
				// One base-4 digit per level, highest bit first: bit i-1 of x adds 1 and of y adds
				// 2. For z=2, x=3, y=1 the digits are '1' then '3', giving "13".
				for (int i = tile.z; i > 0; i--) {
					char digit = '0';
					int b = 1 << (i - 1);
					if ((tile.x & b) != 0)
						digit++;
					if ((b & tile.y) != 0) {
						digit++;
						digit++;
					}
					quadKey.append(digit);
				}

				sb.append(quadKey.toString());
				sb.append(suffix);

				return sb.toString();
			}
		};

		return tileSource;
	}


	/**
	 * Returns the entity-decoded text between the first opening tag and the first closing tag; if
	 * the tag is absent, indexOf gives -1 and substring throws.
	 */
	public static String getXmlValue(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		start += tag.length() + 2;
		int end = xml.indexOf("</" + tag + ">");
		return Html.fromHtml(xml.substring(start, end)).toString();
	}

}
