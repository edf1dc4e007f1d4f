/*
 * Observable model of a remote map directory browser: it holds the open folder, the entries listed
 * so far and a status text, and the static helpers notify observers after each change. loadMapList
 * fetches a folder's HTML listing with Jsoup on a background thread, turns each table-row link
 * into a DownloadableMap with a readable name, version date, size and any matching local source,
 * and posts each result to the UI thread. Opening another folder interrupts the running load, so a
 * stale listing stops adding further entries.
 */
package app.maplayers;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.oscim.app.App;

import app.dialogs.ActionRunnable;
import app.dialogs.TaskRunnable2;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import trackthisout_tracky.com.R;

public class  MapDownloader extends Observable {
    public static final String MIRROR_URL_KEY = "mapMirrorUrl";
    public Activity activity;
    public DownloadableMap currentMap;
    public List<DownloadableMap> maps;
    public String status;
    /**
     * Only the most recent load thread is kept; starting another interrupts the previous one.
     */
    public Thread loadThread;

    public MapDownloader(Activity activity) {
        this.activity = activity;
        // The mirror is a setting, with the mapsforge mirror as default.
        String url = PreferenceManager.getDefaultSharedPreferences(activity).getString(MIRROR_URL_KEY,
                "http://ftp-stud.hs-esslingen.de/pub/Mirrors/download.mapsforge.org/maps/v5/");

        // The root folder has a null name, no parent and the mirror base URL as href.
        currentMap = new DownloadableMap(null, null, null, url, null);
        maps = new ArrayList<>();
        status = null;
    }

    public static void setStatus(MapDownloader mapDownloader, String status) {
        mapDownloader.status = status;
        // setChanged must come first, or notifyObservers informs no observer.
        mapDownloader.setChanged();
        mapDownloader.notifyObservers();
    }
    public static void addMap(MapDownloader mapDownloader, DownloadableMap map) {
        mapDownloader.maps.add(map);
        mapDownloader.setChanged();
        mapDownloader.notifyObservers();
    }
    static public void clearMaps(MapDownloader mapDownloader) {
        mapDownloader.status = null;
        mapDownloader.maps.clear();
        mapDownloader.setChanged();
        mapDownloader.notifyObservers();
    }
    /**
     * load the directory at the given url path
     */
    public void loadMapList(final DownloadableMap map) {
        if (map.isMapFile())
            return;
        currentMap = map;

        // Interrupting only sets a flag; the old thread checks it after the fetch, before each
        // link and before reporting errors.
        if (null != loadThread) {
            loadThread.interrupt();
        }
        loadThread = new Thread() {
            @Override
            public void run() {
                final MapDownloader mapDownloader = MapDownloader.this;

                try {
                    Log.d("DownloadableMap", String.format("loadSync %s (parent url: %s)", map.href, map.parent == null ? "none" : map.parent.href));
                    mapDownloader.activity.runOnUiThread(new ActionRunnable(mapDownloader));

                    Document doc = Jsoup.connect(map.href).get();
                    // another folder was opened meanwhile: its listing replaces this one
                    if (isInterrupted())
                        return;
                    List<Element> links = doc.body().select("a[href]");
                    DownloadableMap parent = map.parent;
                    if (null != parent) {
                        // The parent folder is queued to the UI thread before any entry of this
                        // folder.
                        mapDownloader.activity.runOnUiThread(new TaskRunnable2(mapDownloader, parent));
                    }
                    // the first listing entry is skipped
                    boolean skipFirst = true;
                    // Only links whose parent row has table cells count, which drops links outside
                    // the listing table.
                    for (Element link : links)
                        if (!isInterrupted() && 0 < link.parent().select("td").size())
                            if (skipFirst)
                                skipFirst = false;
                            else {
                                String key = link.attr("href");
                                // The key is relative, so this relies on the folder href ending in
                                // a slash.
                                String href = map.href + key;
                                String text= link.text();
                                // Link text ending in "..>" is cut short, so the href key is used
                                // as the name instead.
                                String name = (3 < text.length()) && TextUtils.equals(text.substring(text.length() - 3), "..>") ?
                                        key : text;
                                // A ".map" name is replaced by the key minus its extension, e.g.
                                // "us-texas.map" gives "us-texas".
                                name =  ((4 < name.length()) && TextUtils.equals(name.substring(name.length() - 4).toLowerCase(), ".map")) ?
                                        key.substring(0, key.length() - 4) : name;
                                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                                int i = name.indexOf('-');
                                // Each hyphen becomes a space and the next letter is capitalised:
                                // "Us-texas" becomes "Us Texas".
                                while (0 <= i) {
                                    StringBuilder builder = new StringBuilder(name);
                                    builder.setCharAt(i++, ' ');
                                    if (i < name.length())
                                        builder.setCharAt(i, name.substring(i, i + 1).toUpperCase().charAt(0));
                                    name = builder.toString();
                                    i = name.indexOf('-');
                                }
                                // A leading "us" before a space or slash becomes "US", giving "US
                                // Texas".
                                if (2 < name.length()) {
                                    String prefix = name.substring(0, 2).toLowerCase();
                                    String separator = name.substring(2, 3);
                                    if (TextUtils.equals(prefix, "us") && (TextUtils.equals(separator, " ") || TextUtils.equals(separator, "/"))) {
                                        StringBuilder builder = new StringBuilder(name);
                                        builder.setCharAt(0, 'U');
                                        builder.setCharAt(1, 'S');
                                        name = builder.toString();
                                    }
                                }
                                if ('/' == name.charAt(name.length() - 1))
                                    name = name.substring(0, name.length() - 1);
                                // The third cell holds the date and the fourth the size, each null
                                // when empty or "-"; a row with fewer cells throws, and the catch
                                // below then ends the whole listing.
                                Element tr = link.parent().parent();
                                List<Element> tds = tr.select("td");
                                String cell = tds.get(2).text();
                                String time = (TextUtils.isEmpty(cell) || TextUtils.equals(cell, "-")) ? null : cell;
                                cell = tds.get(3).text();
                                String size = (TextUtils.isEmpty(cell) || TextUtils.equals(cell, "-")) ? null : cell;
                                // The date serves as version key, which isDownloaded compares with
                                // the local map's suffix.
                                DownloadableMap entry = new DownloadableMap(name, time, size, href, map);
                                Log.d("DownloadableMap", String.format("new DownloadableMap %s", entry.toString()));

                                if (entry.isMapFile()) {
                                    MapSource localMap = null;
                                    // The first local source with exactly the same display name is
                                    // taken; folders get none.
                                    for (MapSource source : App.prefs.sortedSources) {
                                        if (TextUtils.equals(source.getName(), name)) {
                                            localMap = source;
                                            break;
                                        }
                                    }
                                    entry.localMap = localMap;
                                }
                                mapDownloader.activity.runOnUiThread(new TaskRunnable2(mapDownloader, entry));

                            }
                } catch (IOException ex) {
                    Log.e("DownloadableMap", "IOException: " + ex.getMessage());
                    String message = App.resources.getString(R.string.no_internet).toUpperCase();
                    // A superseded load reports nothing, so its error cannot overwrite the newer
                    // listing's status.
                    if (!isInterrupted())
                        mapDownloader.activity.runOnUiThread(new UiTask(mapDownloader, message));
                } catch (Exception ex) {
                    Log.e("DownloadableMap", "Exception: " + ex.getMessage());
                    // Other failures report their raw message.
                    String message = ex.getMessage();
                    if (!isInterrupted())
                        mapDownloader.activity.runOnUiThread(new UiTask(mapDownloader, message));
                }
            }
        };
        loadThread.start();

    }
}
